// Stand-in for React Native (not served by any registry this build reaches): a map handed to
// JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    HashMap<String, Object> toHashMap();
}
