/* Stand-in for the Firebase Cloud Messaging RemoteMessage: the data payload and the optional
 * notification payload, whose title and body the callers read as a() and b(). */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** A message with the given data; title and body make the notification part (both null: none). */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = Collections.unmodifiableMap(data == null ? new HashMap<String, String>() : new HashMap<>(data));
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The title. */
        public String a() {
            return title;
        }

        /** The body. */
        public String b() {
            return body;
        }
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + data + ", notification=" + (notification == null ? null
                : "{title=" + notification.title + ", body=" + notification.body + "}") + "}";
    }
}
