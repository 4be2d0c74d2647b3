/* Stand-in for the update library's check request (Build and its Builder). */
package com.update;

import android.content.Context;

public class Build {
    final Context context;
    final UpdateLib.EventCallback eventCallback;
    final UpdateLib.CheckListener checkListener;
    final boolean test;

    private Build(Builder builder) {
        this.context = builder.context;
        this.eventCallback = builder.eventCallback;
        this.checkListener = builder.checkListener;
        this.test = builder.test;
    }

    public static class Builder {
        private final Context context;
        private UpdateLib.EventCallback eventCallback;
        private UpdateLib.CheckListener checkListener;
        private boolean test;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEventCallback(UpdateLib.EventCallback callback) {
            this.eventCallback = callback;
            return this;
        }

        public Builder setCheckListener(UpdateLib.CheckListener listener) {
            this.checkListener = listener;
            return this;
        }

        /** Test mode asks the test source instead of the live one. */
        public Builder isTest(boolean test) {
            this.test = test;
            return this;
        }

        public Build build() {
            return new Build(this);
        }
    }
}
