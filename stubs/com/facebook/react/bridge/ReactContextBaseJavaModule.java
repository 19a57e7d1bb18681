// Stand-in for React Native (not served by any registry this build reaches): a native module that
// knows the host's context.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    public final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
