// Stand-in for the ad SDK (an ad service: not rebuilt): mediation options of a request; the stand-
// in has no mediation.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    public static class Builder {
        /**
         * These options are dropped here; the SDK's request carries them.
         */
        public Builder setMuted(boolean muted) { return this; }

        public Builder setExtraObject(String key, Object value) { return this; }

        public MediationAdSlot build() { return new MediationAdSlot(); }
    }
}
