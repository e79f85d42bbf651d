// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: the SDK's
// configuration. The stand-in needs the app id; the other options shape the real SDK's own
// pages, notifications, downloads and logs, which the stand-in doesn't have.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;

    String getAppId() {
        return appId;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
