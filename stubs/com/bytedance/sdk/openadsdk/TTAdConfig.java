// Stand-in for the ad SDK (an ad service: not rebuilt): the SDK's settings. The stand-in reads the
// app id.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) { this.appId = appId; }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder appName(String appName) { return this; }

        public Builder useMediation(boolean useMediation) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public Builder titleBarTheme(int theme) { return this; }

        public Builder customController(TTCustomController controller) { return this; }

        /**
         * Only the app id is kept; the SDK's builder also applies the name, debug and other
         * settings.
         */
        public TTAdConfig build() { return new TTAdConfig(appId); }
    }
}
