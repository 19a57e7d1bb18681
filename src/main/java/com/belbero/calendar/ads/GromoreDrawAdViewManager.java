/*
 * React Native view manager that shows one ByteDance native express ad inside a FrameLayout.
 * Setting slotId clears the old ad and starts a load that polls until the view has a width, checks
 * once more for the SDK if it is not ready, requests one ad at that width with automatic height,
 * renders it, attaches the rendered view at its measured height and reports that height in dp to
 * JS as onAdHeightChange. The per-view loadId counter ties these steps together: each new load and
 * each drop bumps it, and older loads then stop or destroy their ad. Failures go to BelberoAdLog
 * and often to a toast.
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
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;
import java.util.Map;

/**
 * GromoreDrawAdViewManager 信息流广告
 */
public class GromoreDrawAdViewManager extends SimpleViewManager<GromoreDrawAdViewManager.AdFrameLayout> {

    private static final String NAME = "GromoreDrawAdView";
    private static final int DEFAULT_HEIGHT_DP = 240;
    /**
     * With the 100 ms retry delay this caps the width wait at about 3 seconds after the first
     * posted check.
     */
    private static final int MAX_WIDTH_TRIES = 30; // 等 view 尺寸就绪的最大轮询次数

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected AdFrameLayout createViewInstance(ThemedReactContext reactContext) {
        // init returns early once a directory is set, so calling it for every view instance is
        // harmless.
        BelberoAdLog.init(reactContext);
        BelberoAdLog.log(NAME, "createViewInstance called @" + System.currentTimeMillis());
        return new AdFrameLayout(reactContext);
    }

    /**
     * Toasts are posted to the React UI queue thread; a failure to post is only logged.
     */
    private void toast(ThemedReactContext ctx, String msg) {
        try {
            ctx.runOnUiQueueThread(new Runnable() {
                @Override public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) { Log.e(NAME, "toast fail", e); }
    }

    @ReactProp(name = "slotId")
    public void setSlotId(AdFrameLayout view, String slotId) {
        BelberoAdLog.log(NAME, "setSlotId slotId=" + slotId + " @ready=" + TTAdSdk.isSdkReady());
        // A null or empty slot id leaves the current ad and any pending load untouched.
        if (slotId == null || slotId.isEmpty()) return;
        view.slotId = slotId;
        view.widthTries = 0;
        // The old creative is removed and destroyed before reloading, so it is gone even if the
        // new load fails.
        view.removeAllViews();
        destroyAd(view);
        loadWhenReady(view);
    }

    @ReactProp(name = "height")
    public void setHeight(AdFrameLayout view, int heightDp) {
        BelberoAdLog.log(NAME, "setHeight heightDp=" + heightDp);
        // Non-positive values are ignored and heightDp keeps its last value, 240 dp by default; it
        // is only the last fallback height in onRenderSuccess and does not trigger a reload.
        if (heightDp <= 0) return;
        view.heightDp = heightDp;
    }

    /**
     * 等 view 布局拿到真实宽度再 load。
     */
    private void loadWhenReady(final AdFrameLayout view) {
        // The cast relies on the view having been built by createViewInstance with a
        // ThemedReactContext.
        final ThemedReactContext ctx = (ThemedReactContext) view.getContext();
        // Each call starts a new load, and an earlier one still waiting stops.
        final int loadId = ++view.loadId;
        view.post(new Runnable() {
            @Override public void run() {
                // A newer slotId or a drop has bumped view.loadId, so this stale wait ends
                // silently.
                if (loadId != view.loadId) return;
                if (view.getWidth() <= 0) {
                    if (view.widthTries < MAX_WIDTH_TRIES) {
                        view.widthTries++;
                        // Reposting the same Runnable keeps its captured loadId, and widthTries
                        // was reset in setSlotId for this load.
                        view.postDelayed(this, 100L);
                    } else {
                        BelberoAdLog.log(NAME, "draw: view 一直无尺寸，放弃等待");
                    }
                    return;
                }
                doLoad(view, ctx);
            }
        });
    }

    private void doLoad(final AdFrameLayout view, final ThemedReactContext ctx) {
        // Captured so the delayed retry and the render callback can tell whether this load is
        // still the latest.
        final int loadId = view.loadId;
        if (!TTAdSdk.isSdkReady()) {
            BelberoAdLog.log(NAME, "draw: SDK not ready, 稍后补载 slotId=" + view.slotId);
            // Only one retry after 1 s: if the SDK is still not ready then, it logs and toasts,
            // and the view stays empty until slotId is set again.
            view.postDelayed(new Runnable() {
                @Override public void run() {
                    if (loadId != view.loadId) return;
                    if (TTAdSdk.isSdkReady()) doLoad(view, ctx);
                    else {
                        BelberoAdLog.log(NAME, "draw: SDK 60s 内仍未就绪");
                        toast(ctx, "信息流:SDK未就绪");
                    }
                }
            }, 1000L);
            return;
        }

        final String slotId = view.slotId;
        final int heightDp = view.heightDp;
        final float density = ctx.getResources().getDisplayMetrics().density;

        try {
            Activity act = ctx.getCurrentActivity();
            // The current Activity is preferred, with the React context used when no Activity is
            // attached.
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(act != null ? act : ctx);
            // 宽度取布局宽度（无则取屏宽），高度由 onRenderSuccess 决定
            int widthDp = Math.round(view.getWidth() / density);
            if (widthDp <= 0) {
                widthDp = Math.round(ctx.getResources().getDisplayMetrics().widthPixels / density);
            }

            BelberoAdLog.log(NAME, "draw: start load slotId=" + slotId
                    + " widthDp=" + widthDp + " heightDp=" + heightDp + " act=" + (act != null));

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(slotId)
                    .setAdCount(1)
                    // 宽度按布局，高度 0 = 自适应
                    .setExpressViewAcceptedSize(widthDp, 0)
                    .build();

            // Of these callbacks only onRenderSuccess compares loadId, so an error from an older
            // load can still toast.
            ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override public void onError(int code, String msg) {
                    BelberoAdLog.log(NAME, "draw load fail " + code + " " + msg);
                    toast(ctx, "信息流加载失败 code=" + code + "\n" + msg);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    try {
                        BelberoAdLog.log(NAME, "draw: onLoad count=" + (ads == null ? 0 : ads.size()));
                        if (ads == null || ads.isEmpty()) {
                            BelberoAdLog.log(NAME, "draw load: empty");
                            toast(ctx, "信息流无填充(empty)");
                            return;
                        }
                        // Only the first ad is used, matching setAdCount(1).
                        final TTNativeExpressAd ad = ads.get(0);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override public void onRenderSuccess(View adView, float width, float height) {
                                BelberoAdLog.log(NAME, "draw: onRenderSuccess w=" + width + " h=" + height);
                                try {
                                    // A newer load or a dropped view makes this ad stale.
                                    if (loadId != view.loadId) { ad.destroy(); return; }
                                    // 优先用 getExpressAdView，为 null 时退回回调传入的 view
                                    View target = adView;
                                    View a = ad.getExpressAdView();
                                    if (a != null) target = a;
                                    if (target == null) {
                                        BelberoAdLog.log(NAME, "draw: adView still null");
                                        return;
                                    }
                                    int wPx = view.getWidth();
                                    // Measuring at the container's exact width with unbounded
                                    // height yields the ad's natural height.
                                    target.measure(
                                            View.MeasureSpec.makeMeasureSpec(wPx, View.MeasureSpec.EXACTLY),
                                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                    int realH = target.getMeasuredHeight();
                                    // Fallback chain: measured height, then the callback height,
                                    // then heightDp. For example, measured 0 and callback height
                                    // 120 at density 3 gives 360 px, reported as 120 dp.
                                    if (realH <= 0) realH = Math.round(height * density);
                                    if (realH <= 0) realH = Math.round(heightDp * density);
                                    // The floor of 1 keeps the reported height positive when
                                    // rounding yields 0, for example 1 px at density 3.
                                    int realHDp = Math.max(1, Math.round(realH / density));
                                    BelberoAdLog.log(NAME, "draw: adaptive realH=" + realH + "px / " + realHDp + "dp");
                                    // Stored only once the ad is current and rendered, so
                                    // destroyAd on a drop or a new slotId releases exactly the ad
                                    // on show.
                                    view.ad = ad;
                                    attachAdView(view, target, realH);
                                    // 通知 JS 广告的真实高度
                                    emitHeight(view, realHDp);
                                } catch (Throwable t) {
                                    BelberoAdLog.log(NAME, "draw: onRenderSuccess exception: " + Log.getStackTraceString(t));
                                }
                            }
                            @Override public void onRenderFail(View adView, String msg, int code) {
                                BelberoAdLog.log(NAME, "draw render fail " + code + " " + msg);
                                toast(ctx, "信息流渲染失败 code=" + code + "\n" + msg);
                            }
                            @Override public void onAdShow(View adView, int type) {}
                            @Override public void onAdClicked(View adView, int type) {}
                        });
                        // 走 SDK 默认渲染
                        ad.render();
                    } catch (Throwable t) {
                        BelberoAdLog.log(NAME, "draw: onLoad exception: " + Log.getStackTraceString(t));
                    }
                }
            });
        } catch (Throwable t) {
            BelberoAdLog.log(NAME, "draw exception: " + Log.getStackTraceString(t));
            toast(ctx, "信息流异常:" + t.getMessage());
        }
    }

    /** 通过 RCTEventEmitter 把真实高度传回 JS（topAdHeightChange） */
    private void emitHeight(AdFrameLayout view, int heightDp) {
        try {
            ReactContext rc = (ReactContext) view.getContext();
            WritableMap event = Arguments.createMap();
            event.putInt("height", heightDp);
            // view.getId() is the React tag, so the event reaches this component's
            // onAdHeightChange prop through the mapping exported below.
            rc.getJSModule(RCTEventEmitter.class)
                    .receiveEvent(view.getId(), "topAdHeightChange", event);
        } catch (Throwable t) {
            BelberoAdLog.log(NAME, "draw: emitHeight exception: " + Log.getStackTraceString(t));
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name topAdHeightChange to the JS prop onAdHeightChange.
        return MapBuilder.of("topAdHeightChange", MapBuilder.of("registrationName", "onAdHeightChange"));
    }

    @Override
    public void onDropViewInstance(AdFrameLayout view) {
        super.onDropViewInstance(view);
        // Bumping loadId before destroying makes an in-flight load destroy its ad on render
        // instead of attaching it to a dropped view.
        view.loadId++;
        destroyAd(view);
    }

    private static void destroyAd(AdFrameLayout view) {
        // Does nothing when no ad is on show, so setSlotId can call it before the first load.
        if (view.ad == null) return;
        view.ad.destroy();
        view.ad = null;
    }

    private void attachAdView(AdFrameLayout view, View adView, int heightPx) {
        try {
            ViewParent p = adView.getParent();
            // A view can have only one parent, so the ad view is detached from any earlier
            // container before addView.
            if (p instanceof ViewGroup) ((ViewGroup) p).removeView(adView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
            // Any earlier ad view is cleared so the container holds only this one child.
            view.removeAllViews();
            view.addView(adView, lp);
            // 父容器与广告 view 都强制布局
            int wPx = view.getWidth();
            // Measuring and laying out by hand gives the ad its final frame right away, at the
            // container width and the chosen height, instead of waiting for a later layout pass.
            adView.measure(View.MeasureSpec.makeMeasureSpec(wPx, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY));
            adView.layout(0, 0, wPx, heightPx);
            view.requestLayout();
            view.invalidate();
            adView.requestLayout();
            adView.invalidate();
            BelberoAdLog.log(NAME, "draw: added adView h=" + heightPx + " layoutW=" + wPx);
        } catch (Throwable t) {
            BelberoAdLog.log(NAME, "draw: attachAdView exception: " + Log.getStackTraceString(t));
        }
    }

    /**
     * Per-instance state shared by the prop setters, the load chain and the drop handler; all of
     * it is read and written on the main thread through posted Runnables and callbacks.
     */
    static class AdFrameLayout extends FrameLayout {
        String slotId = null;
        int heightDp = DEFAULT_HEIGHT_DP;
        /**
         * Counts width polls for the current load and is reset to 0 on each new slotId.
         */
        int widthTries = 0;
        /** Numbers the latest load; an older one's ad is destroyed, not shown. */
        int loadId = 0;
        /** The ad on show, destroyed when it is replaced or the view is dropped. */
        TTNativeExpressAd ad = null;
        AdFrameLayout(Context context) { super(context); }
    }
}
