// Stand-in for React Native (not served by any registry this build reaches): runs the React host
// for its activity; while the activity is resumed, the host's context knows it as the current
// Activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected ReactHost getReactHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactHost();
    }

    /**
     * Starts the host only; React Native's delegate also makes the main component's root view the
     * activity's content.
     */
    public void onCreate(Bundle savedInstanceState) {
        getReactHost().start();
    }

    public void onResume() {
        getReactHost().onHostResume(mActivity);
    }

    public void onPause() {
        getReactHost().onHostPause();
    }
}
