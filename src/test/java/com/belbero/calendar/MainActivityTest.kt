/*
 * Checks that MainActivity opens with its manifest theme and is wired into the app's React host,
 * and how a back press behaves on the default SDK and on API 30. Robolectric's setup() takes each
 * activity through create, start and resume. The second test overwrites Build.VERSION.SDK_INT and
 * restores it afterwards.
 */
package com.belbero.calendar

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

  @Test
  fun opensFromManifestWithAppThemeAndTheHostHoldsAllThreePackages() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val app = activity.application as MainApplication
    assertEquals(R.style.AppTheme, shadowOf(activity).callGetThemeResId())
    assertEquals("main", activity.reactActivityDelegate.mainComponentName)
    val host = app.reactHost
    // The names must match exactly, so a package that adds or drops a module or view manager fails
    // here.
    assertEquals(setOf("GromoreAd", "IconSwitcher", "BelberoWidget"), host.nativeModules.keys)
    assertEquals(setOf("GromoreBannerAdView", "GromoreDrawAdView"), host.viewManagers.keys)
    // The same instance, not just an equal one: the host must track the resumed activity.
    assertSame(activity, host.currentReactContext.currentActivity)
  }

  @Test
  fun backPressFinishesOnCurrentSdkAndMovesTheRootTaskBackOnApi30() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // On the default SDK, back finishes the activity and leaves the task where it is.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
    assertFalse(shadowOf(activity).isTaskMovedToBack)

    val sdk = Build.VERSION.SDK_INT
    // VERSION_CODES.R is API 30. The finally block restores the real SDK_INT so that later tests
    // do not run as API 30.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      val root = Robolectric.buildActivity(MainActivity::class.java).setup().get()
      root.onBackPressed()
      assertTrue(shadowOf(root).isTaskMovedToBack)
      assertFalse(root.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }
}
