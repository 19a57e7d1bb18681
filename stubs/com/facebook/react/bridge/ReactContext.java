// Stand-in for React Native (not served by any registry this build reaches): the context that
// native code shares with JavaScript. A call on a JavaScript module (an event emitted, a view
// event) is kept in order in getJSCalls(), which is where JavaScript would receive it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /** One call from native code into a JavaScript module. */
    public static final class JSCall {
        public final String method;
        public final List<Object> args;

        JSCall(String method, Object[] args) {
            this.method = method;
            this.args = args == null ? List.of() : Arrays.asList(args);
        }
    }

    private final List<JSCall> mJSCalls = new ArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    synchronized (mJSCalls) {
                        mJSCalls.add(new JSCall(method.getName(), args));
                    }
                    return null;
                });
    }

    public List<JSCall> getJSCalls() {
        synchronized (mJSCalls) {
            return new ArrayList<>(mJSCalls);
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Only records the activity; React Native's context also tells its registered lifecycle
     * listeners, which this stub has no way to add.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostPause() {
        mCurrentActivity = null;
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
