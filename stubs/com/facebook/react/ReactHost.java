// Stand-in for React Native (not served by any registry this build reaches): the React host.
// Started once, it creates the ReactApplicationContext and asks every package for its native
// modules and view managers, which it keeps by name, the way JavaScript reaches them
// (NativeModules.<name>, requireNativeComponent).
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactHost {
    private final Context mContext;
    private final List<ReactPackage> mPackages;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager<?>> mViewManagers = new LinkedHashMap<>();
    private ReactApplicationContext mReactContext;

    public ReactHost(Context context, List<ReactPackage> packages) {
        mContext = context;
        mPackages = packages;
    }

    /**
     * Runs only on the first call, synchronously on the caller's thread; React Native's host
     * starts in the background and hands back a task.
     */
    public synchronized ReactApplicationContext start() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mContext);
            for (ReactPackage pkg : mPackages) {
                for (NativeModule module : pkg.createNativeModules(mReactContext)) {
                    mNativeModules.put(module.getName(), module);
                }
                for (ViewManager<?> manager : pkg.createViewManagers(mReactContext)) {
                    mViewManagers.put(manager.getName(), manager);
                }
            }
        }
        return mReactContext;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }

    public Map<String, NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public Map<String, ViewManager<?>> getViewManagers() {
        return mViewManagers;
    }

    public void onHostResume(Activity activity) {
        start().onHostResume(activity);
    }

    public void onHostPause() {
        if (mReactContext != null) mReactContext.onHostPause();
    }
}
