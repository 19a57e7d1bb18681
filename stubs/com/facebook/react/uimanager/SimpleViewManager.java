// Stand-in for React Native (not served by any registry this build reaches): a view manager for a
// view without children from JavaScript.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {}
