/*
 * Hands React Native an IconSwitcherModule built for the given context and no view managers, so
 * JavaScript reaches the icon code only through module calls.
 */
package com.belbero.calendar.icon

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class IconSwitcherPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(IconSwitcherModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> = emptyList()
}
