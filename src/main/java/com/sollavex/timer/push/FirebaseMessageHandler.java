/*
 * Routes a Firebase RemoteMessage by the "type" entry of its data payload, after copying every
 * data entry into a Bundle that later steps reuse as intent extras. For "notification" with a
 * notification payload, it builds a one-shot tap intent to MainActivity and posts a custom-layout
 * notification. When the data holds an "icon" URL, that image is first loaded as a 42dp bitmap
 * through AsyncRunner, with the launcher icon as fallback. "strategy" bundles go to
 * FirebasePushManager, and "inappsdialog" bundles are broadcast. Messages without data, or with an
 * empty or unmatched type, are dropped.
 */
package com.sollavex.timer.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.firebase.messaging.RemoteMessage;
import com.sollavex.timer.LeApplication;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.async.AsyncRunner;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.ImageUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.TimeUtil;

import java.util.Map;

public class FirebaseMessageHandler {

    /**
     * The holder class is initialized on the first getInstance call, so exactly one handler is
     * built then and reused.
     */
    private static class SingletonHolder {
        private static FirebaseMessageHandler instance = new FirebaseMessageHandler();
    }
    private FirebaseMessageHandler() {
    }

    public static FirebaseMessageHandler getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The application context is read once, when the singleton is built, and serves every intent,
     * broadcast and notification call below.
     */
    private Context context = LeApplication.getInstance();

    /**
     * Only the data payload decides what happens: a message carrying just a notification payload
     * and no data entries does nothing here.
     */
    public void handleMessage(RemoteMessage remoteMessage) {
        Bundle bundle = new Bundle();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.debug("VcFirebaseMessaging", "Firebase push Message data payload: " + remoteMessage.getData());
            Map<String, String> map = remoteMessage.getData();
            // Each data entry becomes a string extra with the same key, so "type", "icon" and the
            // rest reach MainActivity or FirebasePushManager unchanged.
            for (String key : map.keySet()) {
                bundle.putString(key, map.get(key));
            }

            // Determine the message type.
            String type = map.get("type");
            // A missing or empty type ends handling, and a type matching no case falls out of the
            // switch silently.
            if (!TextUtils.isEmpty(type)) {
                switch(type) {
                    case "notification":
                        // Check if message contains a notification payload.
                        if (remoteMessage.getNotification() != null) {
                            LogUtil.debug("VcFirebaseMessaging", "Firebase push Message Notification Body: " + remoteMessage.getNotification().b());
                            showNotification(remoteMessage.getNotification(), bundle);
                        }
                        break;
                    case "strategy":
                        // The manager parses this bundle again into its own message model and
                        // applies its version check there.
                        FirebasePushManager.getInstance().handleMessage(context, bundle);
                        break;
                    case "inappsdialog":
                        // Ask to close all activities except the main one, passing the message along.
                        Intent intent = new Intent("action_close_all_activitys_except_main");
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                        break;
                }
            }
        }
    }

    private void showNotification(final RemoteMessage.Notification notification, final Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP, a MainActivity already in the task is brought forward and the activities
        // above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) intent.putExtras(bundle);

        // Every message uses request code 0. FLAG_ONE_SHOT lets the tap fire only once; FLAG_UPDATE_CURRENT
        // puts this message's extras into a pending intent an earlier untapped message left.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The cast holds because every bundle value was put as a String from the data map.
        if (bundle != null && !TextUtils.isEmpty((String) bundle.get("icon"))) {
            // The notification is built inside the load callbacks, so it appears only once the
            // image has loaded or failed; failure falls back to the launcher icon.
            AsyncRunner.post(new Runnable() {
                @Override
                public void run() {
                    String iconUrl = (String) bundle.get("icon");
                    ImageUtil.loadBitmap(context, iconUrl, DensityUtil.dpToPx(42.0F), DensityUtil.dpToPx(42.0F), new ImageUtil.ImageLoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            buildNotification(notification, pendingIntent, bitmap);
                        }

                        @Override
                        public void onFailed() {
                            buildNotification(notification, pendingIntent, null);
                        }
                    });
                }
            });
        } else {
            buildNotification(notification, pendingIntent, null);
        }
    }

    /**
     * Fills the custom layout with notification.a() as title, notification.b() as description and
     * the current hour and minute, then posts it with the default sound.
     */
    private void buildNotification(RemoteMessage.Notification notification, PendingIntent intent, Bitmap bitmap) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        contentView.setTextViewText(R.id.tv_title, notification.a());
        contentView.setTextViewText(R.id.tv_desc, notification.b());
        contentView.setTextViewText(R.id.tv_time, TimeUtil.getCurrentHourMinute());
        if (bitmap == null) {
            // A null bitmap covers both the no-icon path and a failed load.
            contentView.setImageViewResource(R.id.iv_icon, R.mipmap.ic_launcher);
        } else {
            contentView.setImageViewBitmap(R.id.iv_icon, bitmap);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id "firebase" must match the channel created below for the notification to
        // show on API 26 and up.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "firebase")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContent(contentView)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(intent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // API 26 and later require a channel; creating one that already exists per message keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("firebase", "message", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // A fixed id means each new push replaces the previous notification instead of stacking.
        int notificationId = 0;
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }
}
