// Stand-in for the ad SDK (an ad service: not rebuilt): init and start make the SDK ready; every
// load then delivers one placeholder ad (PlaceholderAd), which shows and renders at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;

public final class TTAdSdk {
    private static TTAdConfig sConfig;
    private static boolean sReady;

    private TTAdSdk() {}

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** Refuses a config without an app id. */
    public static boolean init(Context context, TTAdConfig config) {
        if (config.appId == null || config.appId.isEmpty()) return false;
        sConfig = config;
        return true;
    }

    public static void start(Callback callback) {
        if (sConfig == null) {
            callback.fail(4000, "init first");
            return;
        }
        sReady = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override public TTAdNative createAdNative(Context context) { return new AdNative(context); }

        // A fixed text here; the SDK reports its own version number.
        @Override public String getSDKVersion() { return "stand-in"; }
    };

    /** A load without a code id fails, as a request for no slot does; any other delivers one ad. */
    private static final class AdNative implements TTAdNative {
        private final Context mContext;

        AdNative(Context context) { mContext = context; }

        /**
         * The stub calls back at once, on the caller's thread, with one local ad; the SDK loads
         * over the network and calls back later, or with an error.
         */
        @Override public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            if (noCodeId(slot)) { listener.onError(40006, "code id is empty"); return; }
            PlaceholderAd ad = new PlaceholderAd(mContext, slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        }

        @Override public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            if (noCodeId(slot)) { listener.onError(40006, "code id is empty"); return; }
            PlaceholderAd ad = new PlaceholderAd(mContext, slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        }

        @Override public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            loadNativeExpressAd(slot, listener);
        }

        @Override public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            if (noCodeId(slot)) { listener.onError(40006, "code id is empty"); return; }
            listener.onNativeExpressAdLoad(Collections.singletonList(new PlaceholderAd(mContext, slot)));
        }

        private static boolean noCodeId(AdSlot slot) {
            return slot.codeId == null || slot.codeId.isEmpty();
        }
    }
}
