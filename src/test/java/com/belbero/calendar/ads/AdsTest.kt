/*
 * Drives the ad module and the banner and feed view managers through the live React host of a
 * newly opened MainActivity, with the ad SDK's static state reset first. Every call gets a
 * TestPromise, and then the main looper is drained so posted answers and events land before the
 * asserts. Events are read back from the calls the React context recorded toward JavaScript, and
 * the view tests also read the log file the views write.
 */
package com.belbero.calendar.ads

import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belbero.calendar.MainActivity
import com.belbero.calendar.TestPromise
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AdsTest {
  private lateinit var activity: MainActivity
  private val host get() = (activity.application as ReactApplication).reactHost
  private val module get() = host.nativeModules["GromoreAd"] as GromoreAdModule
  private val density get() = activity.resources.displayMetrics.density

  @Before
  fun openTheAppWithAFreshSdkAndLog() {
    // Both keep static state, which outlives one test's application.
    ReflectionHelpers.setStaticField(TTAdSdk::class.java, "sConfig", null)
    ReflectionHelpers.setStaticField(TTAdSdk::class.java, "sReady", false)
    ReflectionHelpers.setStaticField(BelberoAdLog::class.java, "dir", null)
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  }

  /**
   * idleFor moves the main looper clock forward and runs every task due by then. Zero runs only
   * what is already due, while the banner waits need one to four simulated seconds.
   */
  private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
  /**
   * Draining right after the call lets a resolve or event posted to the main thread land before
   * the caller reads it.
   */
  private fun call(method: (Promise) -> Unit) = TestPromise().also { method(it); idle() }
  /**
   * Requires a resolved WritableMap: a rejection leaves value null, and the cast then fails the
   * test instead of letting it pass quietly.
   */
  private fun answer(method: (Promise) -> Unit) = (call(method).value as WritableMap).toHashMap()
  private fun init() = answer { module.init("5001", false, it) }
  private fun events(name: String) = host.currentReactContext.jsCalls
    .filter { it.method == "emit" && it.args[0] == name }.map { (it.args[1] as WritableMap).toHashMap() }

  private fun themed() = ThemedReactContext(host.currentReactContext, activity)
  private val banners get() = host.viewManagers["GromoreBannerAdView"] as GromoreBannerAdViewManager
  private val feeds get() = host.viewManagers["GromoreDrawAdView"] as GromoreDrawAdViewManager
  private fun adLog() = File(File(activity.getExternalFilesDir(null) ?: activity.filesDir, "adlog"), "ad.log")

  @Test
  fun initStartsTheSdkOnceAndRejectsARefusedInit() {
    // The refused init runs while the SDK is still fresh: an empty app id must reject with
    // INIT_FAIL. A second init resolves without starting the SDK again.
    assertEquals("INIT_FAIL", call { module.init("", false, it) }.code)
    assertEquals(mapOf("success" to true, "sdkVersion" to "stand-in"), init())
    assertEquals(mapOf("success" to true, "message" to "already initialized"), init())
  }

  @Test
  fun interstitialLoadsShowsOnceAndReportsItsEvents() {
    // Loading before init resolves with success false rather than rejecting, so JavaScript has to
    // check the flag.
    assertEquals(mapOf("success" to false, "message" to "SDK not ready"), answer { module.loadInterstitial("i1", it) })
    init()
    assertEquals(true, answer { module.loadInterstitial("i1", it) }["success"])
    assertEquals(true, answer { module.showInterstitial(it) }["success"])
    assertEquals(listOf("cached", "show", "complete", "close"), events("gromore_interstitial").map { it["type"] })
    assertEquals(mapOf("success" to false, "message" to "no interstitial ready"), answer { module.showInterstitial(it) })
  }

  @Test
  fun rewardVideoReportsTheRewardAndCloseWithRewardEarned() {
    assertEquals("SDK not ready", answer { module.loadReward("r1", it) }["message"])
    init()
    answer { module.loadReward("r1", it) }
    answer { module.showReward(it) }
    val events = events("gromore_reward")
    assertEquals(listOf("cached", "show", "reward", "complete", "close"), events.map { it["type"] })
    // The close event comes last and carries rewardEarned true, after the reward event.
    assertEquals(true, events.last()["rewardEarned"])
    assertEquals("no reward ready", answer { module.showReward(it) }["message"])
    // JavaScript preloads the next ad while one plays: its close keeps both the reward and that ad.
    answer { module.loadReward("r2", it) }
    // There is no drain here, so the r3 load below goes out before the show's posted callbacks
    // run, as a load during playback would.
    module.showReward(TestPromise())
    answer { module.loadReward("r3", it) }
    assertEquals(true, events("gromore_reward").last()["rewardEarned"])
    assertEquals(true, answer { module.showReward(it) }["success"])
  }

  @Test
  fun anEmptySlotReportsAnErrorEvent() {
    init()
    answer { module.loadInterstitial("", it) }
    // The load itself answers normally, and the failure appears as exactly one event of type
    // error.
    assertEquals("error", events("gromore_interstitial").single()["type"])
  }

  @Test
  fun bannerWaitsForAWidthThenHoldsTheAdAtItsHeight() {
    init()
    val view = banners.createView(11, themed())
    banners.setSlotId(view, "b1"); banners.setHeight(view, 60)
    idle()
    // Before it is attached the view has no width, so even after idling no ad view is added.
    assertEquals(0, view.childCount)
    activity.setContentView(view)
    idle(1)
    // The height is given in dp and held in pixels. At density 2.0, a height of 60 gives 120 px,
    // both in the layout params and after layout.
    assertEquals(Math.round(60 * density), view.getChildAt(0).layoutParams.height)
    assertEquals(Math.round(60 * density), view.getChildAt(0).height)
    // There is exactly one start-load line, so waiting for a width and then loading does not load
    // twice.
    assertEquals(1, adLog().readLines().count { it.contains("banner: start load") })
    val shown = view.ad
    banners.setSlotId(view, "b2")
    idle(1)
    // Switching the slot clears the shown ad's expressAdView, and dropping the view clears the
    // current one.
    assertNull(shown.expressAdView)
    val next = view.ad
    banners.onDropViewInstance(view)
    assertNull(next.expressAdView)
  }

  @Test
  fun bannerRules() {
    val view = banners.createView(11, themed())
    // A width of 0 leaves the view without a size, so within four seconds the banner stops waiting
    // and logs that it gave up.
    activity.setContentView(view, ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
    banners.setHeight(view, 80)
    banners.setSlotId(view, "b1")
    idle(4)
    assertTrue(adLog().readText().contains("banner: view 一直无尺寸，放弃等待"))
    view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Setting the same slot again after a real width retries. Without init, the banner toasts that
    // the SDK is not ready and adds nothing.
    banners.setSlotId(view, "b1")
    idle(2)
    assertEquals("banner:SDK未就绪", ShadowToast.getTextOfLatestToast())
    assertEquals(0, view.childCount)
    init()
    banners.setSlotId(view, "")
    idle(2)
    assertEquals(0, view.childCount)
    banners.setSlotId(view, "b1")
    idle(1)
    assertEquals(Math.round(80 * density), view.getChildAt(0).layoutParams.height)
  }

  @Test
  fun feedHoldsTheAdAtItsOwnHeightAndTellsJavaScript() {
    init()
    val view = feeds.createView(12, themed())
    activity.setContentView(view)
    feeds.setSlotId(view, "d1")
    idle(1)
    val ad = view.getChildAt(0)
    // The feed takes its layout height from the ad's own minimum height, not from a height set by
    // JavaScript.
    assertEquals(ad.minimumHeight, ad.layoutParams.height)
    val event = host.currentReactContext.jsCalls.single { it.method == "receiveEvent" }.args
    assertEquals(listOf(12, "topAdHeightChange"), event.take(2))
    // The event goes to view tag 12 with the height in dp, rounded: 300 px at density 2.0 gives
    // 150.
    assertEquals(mapOf("height" to Math.round(ad.minimumHeight / density)), (event[2] as WritableMap).toHashMap())
    assertEquals(mapOf("registrationName" to "onAdHeightChange"), feeds.exportedCustomDirectEventTypeConstants["topAdHeightChange"])
    val shown = view.ad
    feeds.setSlotId(view, "d2")
    idle(1)
    // Same release rule as the banner: a slot change clears the old ad, and dropping the view
    // clears the current one.
    assertNull(shown.expressAdView)
    val next = view.ad
    feeds.onDropViewInstance(view)
    assertNull(next.expressAdView)
  }

  @Test
  fun bothViewsLogTheirStepsBesideOneStartMarker() {
    init()
    activity.setContentView(feeds.createView(12, themed()).also { feeds.setSlotId(it, "d1") })
    banners.createView(11, themed())
    idle(1)
    val dir = adLog().parentFile!!
    // Two views log into one folder, but only one _start_ marker file exists.
    assertEquals(1, dir.list()!!.count { it.startsWith("_start_") })
    val lines = adLog().readLines()
    // Every line must be a millisecond time, then the view's tag in brackets, then text. A line in
    // any other shape fails the test.
    assertTrue(lines.all { Regex("""\d\d:\d\d:\d\d\.\d{3} \[Gromore(Banner|Draw)AdView] .+""").matches(it) })
    assertTrue(lines.any { it.contains("[GromoreDrawAdView] draw: added adView") })
    assertTrue(lines.any { it.contains("[GromoreBannerAdView] createViewInstance called") })
  }
}
