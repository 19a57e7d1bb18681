// Stand-in for the ad SDK (an ad service: not rebuilt): what an ad request asks for. The stand-in
// reads the code id and the accepted size.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    final String codeId;
    final float acceptedWidthDp;
    final float acceptedHeightDp;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        acceptedWidthDp = b.acceptedWidthDp;
        acceptedHeightDp = b.acceptedHeightDp;
    }

    public static class Builder {
        private String codeId;
        private float acceptedWidthDp;
        private float acceptedHeightDp;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }

        /**
         * Orientation, ad count and mediation options are dropped in this stub; the SDK's builder
         * keeps them in the request.
         */
        public Builder setOrientation(int orientation) { return this; }

        public Builder setAdCount(int count) { return this; }

        public Builder setMediationAdSlot(MediationAdSlot slot) { return this; }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            acceptedWidthDp = widthDp;
            acceptedHeightDp = heightDp;
            return this;
        }

        public AdSlot build() { return new AdSlot(this); }
    }
}
