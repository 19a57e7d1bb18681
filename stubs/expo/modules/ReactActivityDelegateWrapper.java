// Stand-in for Expo (its Android code is built only by Gradle from npm sources): wraps React
// Native's activity delegate and hands each step on to it.
package expo.modules;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
    private final ReactActivityDelegate mDelegate;

    public ReactActivityDelegateWrapper(Activity activity, boolean isNewArchitectureEnabled,
                                        ReactActivityDelegate delegate) {
        super(activity, delegate.getMainComponentName());
        mDelegate = delegate;
    }

    /**
     * Only forwards; Expo's wrapper also runs each linked module's activity lifecycle listeners
     * around the step.
     */
    @Override public void onCreate(Bundle savedInstanceState) { mDelegate.onCreate(savedInstanceState); }

    @Override public void onResume() { mDelegate.onResume(); }

    @Override public void onPause() { mDelegate.onPause(); }
}
