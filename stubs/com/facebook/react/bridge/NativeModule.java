// Stand-in for React Native (not served by any registry this build reaches).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
