// Stand-in for the ad SDK (an ad service: not rebuilt): the one ad that every load delivers. Shown,
// it plays through at once (show, reward for a reward video, complete), and the user's close
// follows on the main thread; rendered, it is a plain coloured view of the accepted size, or, where
// the accepted height is 0 (adaptive), 9/16 of the width. Destroyed, it lets its view go.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class PlaceholderAd implements TTFullScreenVideoAd, TTRewardVideoAd, TTNativeExpressAd {
    private static final int COLOR = 0xFF4A90D9;
    private final Context mContext;
    private final AdSlot mSlot;
    private FullScreenVideoAdInteractionListener mFullScreenListener;
    private RewardAdInteractionListener mRewardListener;
    private ExpressAdInteractionListener mExpressListener;
    private View mView;

    PlaceholderAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    @Override public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) { mFullScreenListener = l; }

    /**
     * Unlike the SDK, which plays a video and reports each step as it happens, this stub fires
     * every callback at once and posts only the close.
     */
    @Override public void showFullScreenVideoAd(Activity activity) {
        if (mFullScreenListener == null) return;
        mFullScreenListener.onAdShow();
        mFullScreenListener.onVideoComplete();
        new Handler(Looper.getMainLooper()).post(mFullScreenListener::onAdClose);
    }

    @Override public void setRewardAdInteractionListener(RewardAdInteractionListener l) { mRewardListener = l; }

    @Override public void showRewardVideoAd(Activity activity) {
        if (mRewardListener == null) return;
        mRewardListener.onAdShow();
        mRewardListener.onRewardVerify(true, 1, "reward", 0, null);
        mRewardListener.onVideoComplete();
        new Handler(Looper.getMainLooper()).post(mRewardListener::onAdClose);
    }

    @Override public void setExpressInteractionListener(ExpressAdInteractionListener l) { mExpressListener = l; }

    /**
     * The SDK renders the fetched ad content and reports back later; this stub builds a plain
     * coloured view at once.
     */
    @Override public void render() {
        float widthDp = mSlot.acceptedWidthDp;
        float heightDp = mSlot.acceptedHeightDp > 0 ? mSlot.acceptedHeightDp : widthDp * 9 / 16;
        mView = new View(mContext);
        mView.setBackgroundColor(COLOR);
        mView.setMinimumHeight(Math.round(heightDp * mContext.getResources().getDisplayMetrics().density));
        if (mExpressListener != null) mExpressListener.onRenderSuccess(mView, widthDp, heightDp);
    }

    @Override public View getExpressAdView() { return mView; }

    @Override public void destroy() { mView = null; }
}
