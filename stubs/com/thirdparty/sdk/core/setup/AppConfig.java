/* Stand-in for the third-party SDK's setup config (AppConfig and its Builder): keeps the values
 * given. Mode 999 is the test mode (the app passes it for debug builds). */
package com.thirdparty.sdk.core.setup;

public class AppConfig {
    public static final int MODE_TEST = 999;

    private final String apiKey;
    private final String appId;
    private final String channelId;
    private final int mode;

    private AppConfig(Builder builder) {
        this.apiKey = builder.apiKey;
        this.appId = builder.appId;
        this.channelId = builder.channelId;
        this.mode = builder.mode;
    }

    public int getMode() {
        return mode;
    }

    public static class Builder {
        private String apiKey;
        private String appId;
        private String channelId;
        private int mode;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public AppConfig build() {
            return new AppConfig(this);
        }
    }
}
