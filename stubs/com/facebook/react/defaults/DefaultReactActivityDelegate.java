// Stand-in for React Native (not served by any registry this build reaches). Only one renderer
// exists here, so fabricEnabled changes nothing.
package com.facebook.react.defaults;

import android.app.Activity;

import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
    public DefaultReactActivityDelegate(Activity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
    }
}
