// Stand-in for React Native (not served by any registry this build reaches).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {}

    /** JavaScript's DeviceEventEmitter, where NativeEventEmitter listeners receive events. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
