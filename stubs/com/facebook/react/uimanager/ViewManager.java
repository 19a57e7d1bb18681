// Stand-in for React Native (not served by any registry this build reaches): creates the native
// view behind a JavaScript component; the view's id is its React tag, which view events are
// addressed to.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * Sets only the id; React Native's also applies the initial props and hooks up event emitters.
     */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /** Called once the view has left the screen for good. */
    public void onDropViewInstance(T view) {}

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
