// Stand-in for React Native (not served by any registry this build reaches): a WritableMap backed
// by a HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

public class JavaOnlyMap implements WritableMap {
    private final HashMap<String, Object> mMap = new HashMap<>();

    @Override public void putString(String key, String value) { mMap.put(key, value); }

    @Override public void putBoolean(String key, boolean value) { mMap.put(key, value); }

    @Override public void putInt(String key, int value) { mMap.put(key, value); }

    @Override public HashMap<String, Object> toHashMap() { return new HashMap<>(mMap); }
}
