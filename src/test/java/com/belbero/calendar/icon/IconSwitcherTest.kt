/*
 * Checks the launcher icon switcher. setDay leaves exactly one of the Icon1 to Icon31 aliases
 * enabled. scheduleDaily leaves one alarm for the next day's 00:02, and when that alarm fires the
 * receiver switches to the current day and sets the alarm again. The module comes from a started
 * React host, and alarms are read from Robolectric's alarm manager.
 */
package com.belbero.calendar.icon

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.belbero.calendar.R
import com.belbero.calendar.TestPromise
import com.belbero.calendar.startedHost
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class IconSwitcherTest {
  private val app = RuntimeEnvironment.getApplication()
  private val module = startedHost().nativeModules["IconSwitcher"] as IconSwitcherModule
  private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

  /**
   * Counts only aliases set explicitly to ENABLED, so aliases still in their default state are not
   * listed.
   */
  private fun enabledDays() = (1..31).filter {
    app.packageManager.getComponentEnabledSetting(ComponentName(app, "com.belbero.calendar.Icon$it")) ==
      PackageManager.COMPONENT_ENABLED_STATE_ENABLED
  }

  /**
   * Days are passed as Double, the type React Native uses for JavaScript numbers.
   */
  private fun setDay(day: Double): Any? = TestPromise().also { module.setDay(day, it) }.value

  private fun scheduleDaily(): Any? = TestPromise().also { module.scheduleDaily(it) }.value

  /**
   * The next day at 00:02 local time, in epoch millis; the alarms below must fire at exactly this
   * instant.
   */
  private fun tomorrowAt0002() =
    LocalDate.now().plusDays(1).atTime(LocalTime.of(0, 2)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

  @Test
  fun setDayEnablesThatDaysLauncherAliasOnly() {
    assertEquals(true, setDay(5.0))
    assertEquals(listOf(5), enabledDays())
    val launcher = app.packageManager.queryIntentActivities(
      Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0)
    // Only Icon5 appears as a launcher entry, so no other alias stays visible.
    assertEquals(listOf("com.belbero.calendar.Icon5"), launcher.map { it.activityInfo.name })
    assertEquals(R.mipmap.ic_launcher_day5, launcher[0].activityInfo.icon)
  }

  @Test
  fun setDayTruncatesAndTreatsDaysOutside1To31AsDay1() {
    // 17.9 is cut to 17, not rounded to 18.
    setDay(17.9)
    assertEquals(listOf(17), enabledDays())
    for (day in listOf(0.0, 32.0, -3.0, Double.NaN)) {
      // Each case sets day 20 first, so ending on day 1 shows a real change rather than a value
      // left from the last case.
      setDay(20.0)
      setDay(day)
      assertEquals("day $day", listOf(1), enabledDays())
    }
  }

  @Test
  fun scheduleDailyLeavesOneExactAlarmAtTheNextDays0002ForTheReceiver() {
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    assertEquals(true, scheduleDaily())
    // After two calls there is still only one alarm: the second call replaces the first.
    assertEquals(true, scheduleDaily())
    val alarm = alarms.scheduledAlarms.single()
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
    assertEquals(tomorrowAt0002(), alarm.triggerAtMs)
    assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
    assertEquals(IconSwitchReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)
  }

  @Test
  fun scheduleDailyIsInexactWithoutTheExactAlarmPermission() {
    ShadowAlarmManager.setCanScheduleExactAlarms(false)
    scheduleDaily()
    // Without the exact-alarm permission the alarm is still set, but with a heuristic window.
    assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarms.scheduledAlarms.single().windowLengthMs)
  }

  @Test
  fun theDailyAlarmSwitchesToTodaysIconAndSetsTheNextAlarm() {
    val today = LocalDate.now().dayOfMonth
    // This picks a day that is never today: today 31 gives 1 and today 5 gives 6, so the switch
    // can be seen.
    setDay((today % 31 + 1).toDouble())
    scheduleDaily()
    alarms.fireAlarm(alarms.scheduledAlarms.single())
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(today), enabledDays())
    // The fired alarm is gone, and exactly one new alarm is set for the next 00:02.
    assertEquals(tomorrowAt0002(), alarms.scheduledAlarms.single().triggerAtMs)
  }
}
