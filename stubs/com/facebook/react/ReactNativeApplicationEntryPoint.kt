// Stand-in for React Native (not served by any registry this build reaches). The real entry point
// loads React Native's native libraries; the stand-in has none, so loading is a no-op.
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {}
}
