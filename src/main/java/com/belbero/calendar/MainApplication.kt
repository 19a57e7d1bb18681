/*
 * Builds the React Native host for the app and starts React Native and Expo when the process
 * starts. The host is created lazily from the autolinked package list plus the app's ad,
 * icon-switcher and widget-bridge packages. Expo's lifecycle dispatcher receives both the
 * application create event and configuration changes.
 */
package com.belbero.calendar

import android.app.Application
import android.content.res.Configuration

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.belbero.calendar.ads.GromoreAdPackage
import com.belbero.calendar.icon.IconSwitcherPackage
import com.belbero.calendar.widget.WidgetBridgePackage

import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  /**
   * Built only on first access; the three app packages are appended after the autolinked ones, so
   * the factory receives both sets.
   */
  override val reactHost: ReactHost by lazy {
    val packages = PackageList(this).packages
    packages.add(GromoreAdPackage())
    packages.add(IconSwitcherPackage())
    packages.add(WidgetBridgePackage())
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList = packages,
    )
  }

  override fun onCreate() {
    super.onCreate()
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
