// Stand-in for the ad SDK (an ad service: not rebuilt): a banner or feed ad that renders its own
// view.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void render();

    View getExpressAdView();

    /** Releases the ad; it shows no view after this. */
    void destroy();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
