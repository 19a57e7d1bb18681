/*
 * Each time React Native asks, this builds a new GromoreAdModule for the given context and two new
 * view managers.
 */
package com.belbero.calendar.ads;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the "GromoreAd" module and the banner and feed ad views.
 */
public class GromoreAdPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new GromoreAdModule(reactContext));
    }

    @Override
    public List<ViewManager<?>> createViewManagers(ReactApplicationContext reactContext) {
        // The explicit type argument makes asList return List<ViewManager<?>>, the declared return
        // type, rather than a list of the two classes' common type.
        return Arrays.<ViewManager<?>>asList(new GromoreBannerAdViewManager(), new GromoreDrawAdViewManager());
    }
}
