/*
 * Exposes the ad SDK's interstitial (full-screen video) and rewarded video ads to React Native
 * JavaScript as the native module GromoreAd. JavaScript calls init first; only when the SDK's
 * start callback succeeds does the module mark itself ready and create the shared ad loader. Each
 * load method requests an ad on the main thread and resolves its promise at once, while results
 * arrive later as events on the gromore_interstitial or gromore_reward channel and the ad is kept
 * in a field. Each show method plays the kept ad on the current activity, forwards playback
 * callbacks as events, and clears the field when that ad closes.
 */
package com.belbero.calendar.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class GromoreAdModule extends ReactContextBaseJavaModule {

    private static final String TAG = "GromoreAd";
    private final ReactApplicationContext ctx;
    /**
     * Handler on the main looper. Load and show requests are posted here, so SDK calls and
     * activity access happen on the UI thread rather than on the thread that runs the bridge
     * methods.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Shared state: adNative and initialized are set only by a successful start. interstitialAd
     * and rewardAd each hold at most one showable ad, and any later load replaces it.
     */
    private TTAdNative adNative;
    /**
     * Becomes true only inside the start success callback. A failed start leaves it false, so a
     * later init call tries again.
     */
    private boolean initialized = false;

    private TTFullScreenVideoAd interstitialAd;
    private TTRewardVideoAd rewardAd;
    /**
     * Records whether the ad being shown has confirmed a reward. It is read when that ad closes.
     */
    private boolean rewardEarned = false;

    public GromoreAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.ctx = reactContext;
    }

    @Override
    public String getName() {
        return "GromoreAd";
    }

    /* ============================== RN events ============================== */

    private void emit(String eventName, WritableMap params) {
        // Sends an event to JavaScript through the device event emitter. A failure is only logged,
        // so the SDK callbacks that call this do not throw.
        try {
            ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            Log.e(TAG, "emit fail", e);
        }
    }

    /**
     * Builds an event payload. Each event carries a type string such as cached, show or close, and
     * callers add fields like code and message.
     */
    private WritableMap map(String type) {
        WritableMap m = Arguments.createMap();
        m.putString("type", type);
        return m;
    }

    /* ============================== init =================================== */

    @ReactMethod
    public void init(final String appId, final boolean debug, final Promise promise) {
        // A repeated call after a successful start resolves with success and an
        // already-initialized message, without touching the SDK again.
        if (initialized) {
            WritableMap m = Arguments.createMap();
            m.putBoolean("success", true);
            m.putString("message", "already initialized");
            promise.resolve(m);
            return;
        }
        try {
            // 合规：禁止 SDK 使用应用列表、定位、电话状态和外部存储写入
            TTCustomController customController = new TTCustomController() {
                @Override public boolean alist() { return false; }
                @Override public boolean isCanUseLocation() { return false; }
                @Override public boolean isCanUsePhoneState() { return false; }
                @Override public boolean isCanUseWriteExternal() { return false; }
            };

            // Mediation is turned on and the debug flag comes from JavaScript. The controller
            // above is attached, so its four denials apply to the whole SDK.
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName("勤业日历")
                    .useMediation(true)
                    .debug(debug)
                    .allowShowNotify(true)
                    .supportMultiProcess(false)
                    .titleBarTheme(1)
                    .customController(customController)
                    .build();

            // init only registers the configuration. A false return rejects with INIT_FAIL, and
            // start is never called.
            if (!TTAdSdk.init(ctx, config)) {
                promise.reject("INIT_FAIL", "TTAdSdk.init returned false");
                return;
            }

            // The promise settles inside this callback rather than when init returns, so
            // JavaScript waits for start to finish. On success the loader is built from the
            // application context and reused by every later load.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    initialized = true;
                    adNative = TTAdSdk.getAdManager().createAdNative(ctx);
                    Log.i(TAG, "GroMore SDK started");
                    WritableMap m = Arguments.createMap();
                    m.putBoolean("success", true);
                    // The version field is optional, so any error reading it is ignored and
                    // success still resolves.
                    try { m.putString("sdkVersion", TTAdSdk.getAdManager().getSDKVersion()); } catch (Exception ignore) {}
                    promise.resolve(m);
                }

                @Override
                public void fail(int code, String msg) {
                    Log.e(TAG, "GroMore start fail " + code + " " + msg);
                    // The rejection message joins the code and the text with a colon, e.g.
                    // 4000:some text. initialized stays false.
                    promise.reject("START_FAIL", code + ":" + msg);
                }
            });

        } catch (Exception e) {
            // Catches exceptions thrown synchronously while building the config or calling init or
            // start.
            Log.e(TAG, "init exception", e);
            promise.reject("INIT_EXCEPTION", e.getMessage());
        }
    }

    /* ============================== 插屏 =================================== */

    @ReactMethod
    public void loadInterstitial(final String slotId, final Promise promise) {
        // Load failures never reject. A not-ready SDK resolves with success false, so JavaScript
        // must check the success field.
        if (!ready()) { promise.resolve(failMap("SDK not ready")); return; }
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The slot uses the id passed from JavaScript. Interstitials load muted, while
                    // rewarded ads load with sound.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(slotId)
                            .setOrientation(1)
                            .setMediationAdSlot(new MediationAdSlot.Builder()
                                    .setMuted(true)
                                    .setExtraObject("show_adn_load_error_detail", true)
                                    .build())
                            .build();

                    // These callbacks arrive later. onError emits an error event with the SDK code
                    // and message, and only the cached callback tells JavaScript that an ad has
                    // arrived.
                    adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            Log.e(TAG, "interstitial load fail " + code + " " + message);
                            WritableMap m = map("error");
                            m.putInt("code", code);
                            m.putString("message", message);
                            emit("gromore_interstitial", m);
                        }
                        @Override
                        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                            // The ad is kept here, before caching finishes, so a show call can
                            // succeed even before the cached event is emitted.
                            interstitialAd = ad;
                        }
                        @Override
                        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                            interstitialAd = ad;
                            emit("gromore_interstitial", map("cached"));
                        }
                        @Override
                        public void onFullScreenVideoCached() {}
                    });
                    // Resolves as soon as the request is handed to the SDK. It says nothing about
                    // whether an ad will arrive.
                    promise.resolve(okMap("interstitial requested"));
                } catch (Exception e) {
                    Log.e(TAG, "interstitial load exception", e);
                    promise.resolve(failMap(e.getMessage()));
                }
            }
        });
    }

    @ReactMethod
    public void showInterstitial(final Promise promise) {
        // There is no ready check here. Showing depends only on a kept ad and a current activity,
        // both read on the main thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity act = getCurrentActivity();
                    if (interstitialAd == null || act == null) {
                        promise.resolve(failMap("no interstitial ready"));
                        return;
                    }
                    // This local copy is compared against the field in onAdClose below.
                    final TTFullScreenVideoAd shown = interstitialAd;
                    interstitialAd.setFullScreenVideoAdInteractionListener(
                            new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                @Override public void onAdShow() { emit("gromore_interstitial", map("show")); }
                                @Override public void onAdVideoBarClick() { emit("gromore_interstitial", map("click")); }
                                @Override public void onAdClose() {
                                    emit("gromore_interstitial", map("close"));
                                    // Cleared on close, so each loaded ad is shown at most once.
                                    // The next show needs a new load, unless one was loaded
                                    // while this ad played.
                                    if (interstitialAd == shown) interstitialAd = null;
                                }
                                @Override public void onVideoComplete() { emit("gromore_interstitial", map("complete")); }
                                @Override public void onSkippedVideo() { emit("gromore_interstitial", map("skip")); }
                            });
                    // The promise resolves once playback is requested. The show, close and other
                    // outcomes follow as events.
                    interstitialAd.showFullScreenVideoAd(act);
                    promise.resolve(okMap("interstitial shown"));
                } catch (Exception e) {
                    Log.e(TAG, "interstitial show exception", e);
                    promise.resolve(failMap(e.getMessage()));
                }
            }
        });
    }

    /* ============================== 激励视频 =============================== */

    @ReactMethod
    public void loadReward(final String slotId, final Promise promise) {
        // Same flow as loadInterstitial, but with sound on and results emitted on the
        // gromore_reward channel.
        if (!ready()) { promise.resolve(failMap("SDK not ready")); return; }
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(slotId)
                            .setOrientation(1)
                            .setMediationAdSlot(new MediationAdSlot.Builder()
                                    .setMuted(false)
                                    .setExtraObject("show_adn_load_error_detail", true)
                                    .build())
                            .build();

                    // Works like the interstitial listener. The load callback keeps the ad, the
                    // cached callback also emits cached, and errors emit error with code and
                    // message.
                    adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            Log.e(TAG, "reward load fail " + code + " " + message);
                            WritableMap m = map("error");
                            m.putInt("code", code);
                            m.putString("message", message);
                            emit("gromore_reward", m);
                        }
                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                            rewardAd = ad;
                        }
                        @Override
                        public void onRewardVideoCached(TTRewardVideoAd ad) {
                            rewardAd = ad;
                            emit("gromore_reward", map("cached"));
                        }
                        @Override
                        public void onRewardVideoCached() {}
                    });
                    promise.resolve(okMap("reward requested"));
                } catch (Exception e) {
                    Log.e(TAG, "reward load exception", e);
                    promise.resolve(failMap(e.getMessage()));
                }
            }
        });
    }

    @ReactMethod
    public void showReward(final Promise promise) {
        // Needs a kept reward ad and a current activity. Without either, it resolves with success
        // false.
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity act = getCurrentActivity();
                    if (rewardAd == null || act == null) {
                        promise.resolve(failMap("no reward ready"));
                        return;
                    }
                    final TTRewardVideoAd shown = rewardAd;
                    // Reset on each show so a reward from an earlier ad does not leak into this
                    // ad's close event.
                    rewardEarned = false;
                    // The listener is attached before showRewardVideoAd, so it is in place for
                    // every callback of this playback.
                    rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override public void onAdShow() { emit("gromore_reward", map("show")); }
                        @Override public void onAdVideoBarClick() { emit("gromore_reward", map("click")); }
                        @Override public void onAdClose() {
                            WritableMap m = map("close");
                            // This is true if either onRewardVerify or onRewardArrived confirmed a
                            // reward since this show began.
                            m.putBoolean("rewardEarned", rewardEarned);
                            emit("gromore_reward", m);
                            // An ad loaded while this one played stays ready.
                            if (rewardAd == shown) rewardAd = null;
                        }
                        @Override public void onVideoComplete() { emit("gromore_reward", map("complete")); }
                        @Override public void onVideoError() { emit("gromore_reward", map("playerror")); }

                        // Only a positive verification counts. A false one is only logged, and its
                        // errorCode and errorMsg are not forwarded.
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                                   String rewardName, int errorCode, String errorMsg) {
                            Log.i(TAG, "reward verify=" + rewardVerify);
                            if (rewardVerify) {
                                rewardEarned = true;
                                WritableMap m = map("reward");
                                m.putBoolean("valid", true);
                                m.putInt("amount", rewardAmount);
                                m.putString("name", rewardName);
                                emit("gromore_reward", m);
                            }
                        }

                        @Override public void onSkippedVideo() { emit("gromore_reward", map("skip")); }
                        // A second path to the same flag. A valid arrival also emits a reward
                        // event, but without amount or name, so one ad can produce two reward
                        // events; the rewardEarned field on close summarizes them.
                        @Override public void onRewardArrived(boolean isValid, int rewardType, Bundle extra) {
                            if (isValid) {
                                rewardEarned = true;
                                WritableMap m = map("reward");
                                m.putBoolean("valid", true);
                                emit("gromore_reward", m);
                            }
                        }
                    });
                    rewardAd.showRewardVideoAd(act);
                    promise.resolve(okMap("reward shown"));
                } catch (Exception e) {
                    Log.e(TAG, "reward show exception", e);
                    promise.resolve(failMap(e.getMessage()));
                }
            }
        });
    }

    /* ============================== helpers ================================ */

    private boolean ready() {
        // Both load methods check this; the show methods do not. It needs the flag and loader set
        // by the start callback, plus the SDK's own readiness.
        return initialized && adNative != null && TTAdSdk.isSdkReady();
    }

    /**
     * Load and show both return this shape: a success flag plus a message. In failMap the message
     * is null when the caught exception has none.
     */
    private WritableMap okMap(String msg) {
        WritableMap m = Arguments.createMap();
        m.putBoolean("success", true);
        m.putString("message", msg);
        return m;
    }

    private WritableMap failMap(String msg) {
        WritableMap m = Arguments.createMap();
        m.putBoolean("success", false);
        m.putString("message", msg);
        return m;
    }

    /**
     * Detaches a view from its parent group. A null view, or one whose parent is not a ViewGroup,
     * is left unchanged.
     */
    private void removeFromParent(View v) {
        if (v == null) return;
        ViewParent p = v.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(v);
        }
    }

    /**
     * Empty methods that the JavaScript event emitter can call when subscribing and unsubscribing.
     * Events are sent regardless of them.
     */
    @ReactMethod public void addListener(String eventName) {}
    @ReactMethod public void removeListeners(double count) {}
}
