package com.belbero.calendar

import android.os.Build
import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

  // 设置 AppTheme；super 传 null，不恢复保存的实例状态
  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme has to be set before super.onCreate, so the window is created with AppTheme.
    setTheme(R.style.AppTheme)
    super.onCreate(null)
  }

  /**
   * This must match the component name registered on the JavaScript side, or no root component is
   * found.
   */
  override fun getMainComponentName(): String = "main"

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    // The default delegate is wrapped in Expo's delegate. fabricEnabled decides whether the new
    // renderer is used.
    return ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){})
  }

  /**
  * Align the back button behavior with Android S
  * where moving root activities to background instead of finishing activities.
  */
  override fun invokeDefaultOnBackPressed() {
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
          // moveTaskToBack only succeeds for the root activity of the task. A false result means
          // this activity is not the root.
          if (!moveTaskToBack(false)) {
              // For non-root activities, use the default implementation to finish them.
              super.invokeDefaultOnBackPressed()
          }
          return
      }

      // Use the default back button implementation on Android S and above.
      super.invokeDefaultOnBackPressed()
  }
}
