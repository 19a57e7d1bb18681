/*
 * Provides a React Native view, GromoreBannerAdView, that loads and shows one banner express ad
 * sized to the view. Setting the slotId or height prop clears the current ad and starts a load.
 * The load waits for the view to get a width, checks that the SDK is ready, requests an ad at the
 * measured width in dp, and attaches it once it renders. A per-view load counter ties every
 * delayed step and SDK callback to the load that started it, so a newer prop change or a dropped
 * view makes older callbacks stop or destroy their ad. Failures are logged and shown as toasts.
 */
package com.belbero.calendar.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.List;

/**
 * 原生 banner：等 View 获得宽度后才调用 loadBannerExpressAd。
 */
public class GromoreBannerAdViewManager extends SimpleViewManager<GromoreBannerAdViewManager.AdFrameLayout> {

    private static final String NAME = "GromoreBannerAdView";
    private static final int DEFAULT_HEIGHT_DP = 50;
    /**
     * Tries are spaced 100 ms apart, so 30 tries make the roughly three seconds noted.
     */
    private static final int MAX_WIDTH_TRIES = 30;  // ~3s

    /**
     * Per-view state. slotId stays null until a non-empty prop arrives, widthTries counts 100
     * ms waits for a width, loadId numbers the latest load, and ad is the ad on show.
     */
    static class AdFrameLayout extends FrameLayout {
        String slotId = null;
        int heightDp = DEFAULT_HEIGHT_DP;
        int widthTries = 0;
        int loadId = 0;
        TTNativeExpressAd ad = null;

        AdFrameLayout(Context c) { super(c); }
    }

    @Override
    public String getName() { return NAME; }

    @Override
    protected AdFrameLayout createViewInstance(ThemedReactContext c) {
        // The log helper receives the view's context before its first log call here.
        BelberoAdLog.init(c);
        BelberoAdLog.log(NAME, "createViewInstance called @" + System.currentTimeMillis());
        return new AdFrameLayout(c);
    }

    /**
     * Posts the toast on the React UI queue thread. A failed post is only logged.
     */
    private void toast(final ThemedReactContext ctx, final String msg) {
        try {
            ctx.runOnUiQueueThread(new Runnable() {
                @Override public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            Log.e(NAME, "toast fail", e);
        }
    }

    @ReactProp(name = "slotId")
    public void setSlotId(final AdFrameLayout view, final String slotId) {
        BelberoAdLog.log(NAME, "setSlotId slotId=" + slotId + " @ready=" + TTAdSdk.isSdkReady());
        // A null or empty slotId is ignored, leaving the current slot and ad in place. Any
        // non-empty id reloads, even one equal to the old id.
        if (slotId == null || slotId.isEmpty()) return;
        view.slotId = slotId;
        view.widthTries = 0;
        // Old content is cleared before the new load starts, so the frame stays empty until the
        // new ad renders.
        view.removeAllViews();
        destroyAd(view);
        loadWhenReady(view);
    }

    @ReactProp(name = "height")
    public void setHeight(final AdFrameLayout view, int heightDp) {
        BelberoAdLog.log(NAME, "setHeight heightDp=" + heightDp);
        // Zero, negative and unchanged heights are ignored. A new height is stored even without a
        // slot and is used once a slotId arrives.
        if (heightDp <= 0 || heightDp == view.heightDp) return;
        view.heightDp = heightDp;
        if (view.slotId == null || view.slotId.isEmpty()) return;
        view.widthTries = 0;
        view.removeAllViews();
        destroyAd(view);
        loadWhenReady(view);
    }

    /**
     * Posts a check that runs after layout. While the width is zero it reposts itself every 100
     * ms, up to MAX_WIDTH_TRIES times, and then gives up with a log entry and no load.
     */
    private void loadWhenReady(final AdFrameLayout view) {
        final ThemedReactContext ctx = (ThemedReactContext) view.getContext();
        // Each call starts a new load, and an earlier one still waiting stops.
        final int loadId = ++view.loadId;
        view.post(new Runnable() {
            @Override public void run() {
                if (loadId != view.loadId) return;
                if (view.getWidth() <= 0) {
                    // widthTries is reset only by the prop setters, so a chain that gave up stays
                    // idle until slotId or height changes.
                    if (view.widthTries < MAX_WIDTH_TRIES) {
                        view.widthTries++;
                        view.postDelayed(this, 100);
                    } else {
                        BelberoAdLog.log(NAME, "banner: view 一直无尺寸，放弃等待");
                    }
                    return;
                }
                doLoad(view, ctx);
            }
        });
    }

    /**
     * Reads the current loadId without raising it, so every callback of this load shares the id
     * that loadWhenReady set.
     */
    private void doLoad(final AdFrameLayout view, final ThemedReactContext ctx) {
        final int loadId = view.loadId;
        // If the SDK is not ready, this checks once more after 1000 ms. If it is ready then, the
        // load restarts here; otherwise the failure is logged and toasted, with no further retry.
        if (!TTAdSdk.isSdkReady()) {
            BelberoAdLog.log(NAME, "banner: SDK not ready, 稍后补载 slotId=" + view.slotId);
            view.postDelayed(new Runnable() {
                @Override public void run() {
                    if (loadId != view.loadId) return;
                    if (TTAdSdk.isSdkReady()) {
                        doLoad(view, ctx);
                    } else {
                        BelberoAdLog.log(NAME, "banner: SDK 60s 内仍未就绪");
                        toast(ctx, "banner:SDK未就绪");
                    }
                }
            }, 1000);
            return;
        }
        final String slotId = view.slotId;
        // Slot id and height are copied now, so later prop changes do not alter this load; those
        // changes start their own load instead.
        final int heightDp = view.heightDp;
        final float density = ctx.getResources().getDisplayMetrics().density;

        try {
            // 优先用 Activity 作为 Context；拿不到则退回 ThemedReactContext
            Activity act = ctx.getCurrentActivity();
            Context adCtx = (act != null) ? act : ctx;
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(adCtx);

            // 先取实测宽度，再做 dp 换算；fallback 到屏幕宽度
            int rawW = view.getWidth();
            // Converts pixels to dp for the SDK. For example, a 1080 px wide view at density 2.75
            // gives 392.7, rounded to 393 dp.
            int widthDp = Math.round(rawW / density);
            if (widthDp <= 0) {
                widthDp = Math.round(ctx.getResources().getDisplayMetrics().widthPixels / density);
            }
            BelberoAdLog.log(NAME, "banner: start load slotId=" + slotId +
                " widthDp=" + widthDp + " heightDp=" + heightDp + " act=" + (act != null));

            // Requests a single ad at the measured width and the height prop, both in dp.
            AdSlot slot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .build();

            // onError and an empty result only log and toast. The frame keeps what it shows, which
            // after a prop change is nothing.
            ttAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                @Override public void onError(int code, String message) {
                    BelberoAdLog.log(NAME, "banner load fail " + code + " " + message);
                    toast(ctx, "banner加载失败 code=" + code + "\n" + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    try {
                        BelberoAdLog.log(NAME, "banner: onLoad count=" + (ads == null ? 0 : ads.size()));
                        if (ads == null || ads.isEmpty()) {
                            BelberoAdLog.log(NAME, "banner load: empty");
                            toast(ctx, "banner无填充(empty)");
                            return;
                        }
                        // Only the first ad in the list is used. It is attached only after it
                        // renders.
                        final TTNativeExpressAd ad = ads.get(0);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override public void onAdClicked(View v, int type) {}
                            @Override public void onAdShow(View v, int type) {}
                            @Override public void onRenderFail(View v, String message, int code) {
                                BelberoAdLog.log(NAME, "banner render fail " + code + " " + message);
                                toast(ctx, "banner渲染失败 code=" + code + "\n" + message);
                            }
                            @Override public void onRenderSuccess(View v, float width, float height) {
                                BelberoAdLog.log(NAME, "banner: onRenderSuccess w=" + width + " h=" + height);
                                try {
                                    // A newer load or a dropped view makes this ad stale.
                                    if (loadId != view.loadId) { ad.destroy(); return; }
                                    View adView = ad.getExpressAdView();
                                    // Falls back to the view passed to the callback when the ad
                                    // returns none.
                                    if (adView == null) adView = v;
                                    if (adView == null) {
                                        BelberoAdLog.log(NAME, "banner: adView still null");
                                        return;
                                    }
                                    // Converts the height back to pixels: 50 dp at density 2.75 is
                                    // 137.5, rounded to 138 px.
                                    int heightPx = Math.round(heightDp * density);
                                    // The ad is stored before it is attached, so the next prop
                                    // change or a view drop destroys it.
                                    view.ad = ad;
                                    attachAdView(view, adView, heightPx);
                                } catch (Throwable t) {
                                    BelberoAdLog.log(NAME, "banner: onRenderSuccess exception: " + Log.getStackTraceString(t));
                                }
                            }
                        });
                        // The ad is attached only from onRenderSuccess, not here.
                        ad.render();
                    } catch (Throwable t) {
                        BelberoAdLog.log(NAME, "banner: onLoad exception: " + Log.getStackTraceString(t));
                    }
                }
            });
        } catch (Throwable t) {
            BelberoAdLog.log(NAME, "banner exception: " + Log.getStackTraceString(t));
            toast(ctx, "banner异常:" + t.getMessage());
        }
    }

    /**
     * Raising loadId marks every pending wait, retry and render callback of this view as stale. A
     * render that finishes later then destroys its own ad.
     */
    @Override
    public void onDropViewInstance(AdFrameLayout view) {
        super.onDropViewInstance(view);
        view.loadId++;
        destroyAd(view);
    }

    /**
     * Does nothing when no ad is kept. Otherwise it destroys the ad and clears the field, so the
     * ad is not destroyed twice.
     */
    private static void destroyAd(AdFrameLayout view) {
        if (view.ad == null) return;
        view.ad.destroy();
        view.ad = null;
    }

    /**
     * Moves the rendered ad view into the frame at full width and the given pixel height. It first
     * detaches the view from any parent it already has, since a view can have only one parent.
     */
    private void attachAdView(final AdFrameLayout view, View adView, int heightPx) {
        try {
            ViewParent p = adView.getParent();
            if (p instanceof ViewGroup) ((ViewGroup) p).removeView(adView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx);
            view.removeAllViews();
            view.addView(adView, lp);

            // 显式测量+布局一次，避免 banner 在 0 尺寸
            int w = view.getWidth();
            adView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                           View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY));
            adView.layout(0, 0, w, heightPx);

            // 强制重绘
            view.requestLayout();
            view.invalidate();
            adView.requestLayout();
            adView.invalidate();
            BelberoAdLog.log(NAME, "banner: added adView h=" + heightPx + " layoutW=" + w);
        } catch (Throwable t) {
            BelberoAdLog.log(NAME, "banner: attachAdView exception: " + Log.getStackTraceString(t));
        }
    }
}
