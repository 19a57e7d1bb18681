/*
 * Checks the today card and the mini card end to end. module.write stores a JSON payload, and
 * every placed widget redraws from the entry under today's ISO date. Each text, colour, text size,
 * click link and clock alarm is then asserted. Writes drain the main looper so redraws land before
 * the asserts.
 */
package com.belbero.calendar.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.belbero.calendar.MainActivity
import com.belbero.calendar.R
import com.belbero.calendar.TestPromise
import com.belbero.calendar.startedHost
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
  private val app = RuntimeEnvironment.getApplication()
  private val widgets = shadowOf(AppWidgetManager.getInstance(app))
  private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
  private val module = startedHost().nativeModules["BelberoWidget"] as WidgetBridgeModule
  /**
   * LocalDate.toString gives yyyy-MM-dd, the key under "days" that the widgets look up and show
   * when no date text is given.
   */
  private val todayKey = LocalDate.now().toString()
  private val density = app.resources.displayMetrics.density

  @Before
  fun explicitBroadcastsReachOnlyTheirProvider() {
    // Robolectric also hands an explicit broadcast to every receiver whose filter takes its action,
    // so the mini provider would redraw the today widgets; Android hands it to the named one only.
    shadowOf(app).registeredReceivers.filter { it.broadcastReceiver is AppWidgetProvider }.forEach { it.intentFilter = IntentFilter() }
  }

  /**
   * createWidget places a widget for the provider and layout and returns its id. Placing a today
   * widget also sets its clock alarms.
   */
  private fun today() = widgets.createWidget(TodayWidgetProvider::class.java, R.layout.widget_today)
  private fun mini() = widgets.createWidget(TodayMiniWidgetProvider::class.java, R.layout.widget_today_mini)
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()
  private fun payload(vararg fields: Pair<String, Any>) =
    JSONObject().put("days", JSONObject().put(todayKey, JSONObject(mapOf(*fields)))).toString()

  private fun write(json: String): Any? = TestPromise().also { module.write(json, it); idle() }.value
  private fun view(widget: Int, id: Int) = widgets.getViewFor(widget).findViewById<TextView>(id)!!
  private fun text(widget: Int, id: Int) = view(widget, id).text.toString()
  /**
   * textSize is in pixels; dividing by density gives dp, which equals sp at the default font
   * scale.
   */
  private fun dp(widget: Int, id: Int) = view(widget, id).textSize / density

  /**
   * yi holds four terms although the widget shows three, and taskDone and taskTotal become "2/5".
   */
  private val fullDay = arrayOf<Pair<String, Any>>("solar" to "12月16日", "week" to "周三", "lunarBig" to "冬月初七",
    "folk" to "腊八", "folkTomorrow" to "小年", "expense" to "12.5", "yi" to "祭祀 出行 嫁娶 开市",
    "ji" to "动土 安葬", "taskTotal" to 5, "taskDone" to 2)

  @Test
  fun writeStoresThePayloadAndRedrawsEveryPlacedWidget() {
    // Three widgets are placed before writing, and each write redraws all of them, not just the
    // newest.
    val todays = listOf(today(), today()); val small = mini()
    assertEquals(true, write(payload("lunarBig" to "冬月初七")))
    todays.forEach { assertEquals("农历 冬月初七", text(it, R.id.tv_lunar)) }
    assertEquals("农历 冬月初七", text(small, R.id.mini_lunar))
    write(payload("lunarBig" to "冬月初八"))
    todays.forEach { assertEquals("农历 冬月初八", text(it, R.id.tv_lunar)) }
    assertEquals("农历 冬月初八", text(small, R.id.mini_lunar))
  }

  @Test
  fun todayWidgetShowsTheDaysValues() {
    val w = today()
    write(payload(*fullDay))
    assertEquals("12月16日", text(w, R.id.tv_date)); assertEquals("周三", text(w, R.id.tv_week))
    assertEquals("农历 冬月初七", text(w, R.id.tv_lunar)); assertEquals("腊八", text(w, R.id.tv_folk))
    // A non-zero bill gets the ¥ prefix and this accent colour; the fallback bill is grey instead.
    assertEquals("¥12.5", text(w, R.id.tv_bill)); assertEquals(0xFFD95C41.toInt(), view(w, R.id.tv_bill).currentTextColor)
    assertEquals("祭祀 出行 嫁娶", text(w, R.id.tv_yi)); assertEquals("动土 安葬", text(w, R.id.tv_ji))
    assertEquals("2/5", text(w, R.id.tv_todo))
    assertEquals(listOf("账单", "宜", "忌", "待办"),
      listOf(R.id.tv_bill_label, R.id.tv_yi_label, R.id.tv_ji_label, R.id.tv_todo_label).map { text(w, it) })
  }

  @Test
  fun miniWidgetShowsDateWeekLunarBillAndTasks() {
    val w = mini()
    write(payload(*fullDay))
    assertEquals(listOf("12月16日 周三", "农历 冬月初七", "¥12.5", "2/5"),
      listOf(R.id.mini_date, R.id.mini_lunar, R.id.mini_bill, R.id.mini_todo).map { text(w, it) })
    // With only solar, the mini date is the date alone; with only week, it falls back to the ISO
    // key and drops the week.
    write(payload("solar" to "12月16日"))
    assertEquals("12月16日", text(w, R.id.mini_date))
    write(payload("week" to "周三"))
    assertEquals(todayKey, text(w, R.id.mini_date))
  }

  @Test
  fun withoutTodayBothWidgetsShowPlaceholders() {
    val w = today(); val m = mini()
    // Nothing written, an empty object, a payload without today's date and text that is not JSON
    // all end in the same fallback texts.
    for (json in listOf(null, "{}", """{"days":{"2000-01-01":{"lunarBig":"x"}}}""", "not json")) {
      if (json != null) write(json)
      assertEquals(listOf(todayKey, "农历 —", "¥0", "0 件", "今日无民俗"),
        listOf(R.id.tv_date, R.id.tv_lunar, R.id.tv_bill, R.id.tv_todo, R.id.tv_folk).map { text(w, it) })
      assertEquals(0xFF9E9E9E.toInt(), view(w, R.id.tv_bill).currentTextColor)
      assertEquals(listOf(todayKey, "农历 —", "¥0", "0 件"),
        listOf(R.id.mini_date, R.id.mini_lunar, R.id.mini_bill, R.id.mini_todo).map { text(m, it) })
    }
  }

  @Test
  fun billYiJiTasksAndFolkRules() {
    val w = today(); val m = mini()
    // 1.5万 keeps its unit, while zero, 0万, negatives, non-numbers and empty text all show ¥0. Each
    // input doubles as the assert message, so a failure names the case.
    for ((expense, shown) in listOf("1.5万" to "¥1.5万", "0" to "¥0", "0万" to "¥0", "-3" to "¥0", "abc" to "¥0", "" to "¥0")) {
      write(payload("expense" to expense))
      assertEquals(expense, shown, text(w, R.id.tv_bill)); assertEquals(expense, shown, text(m, R.id.mini_bill))
    }
    write(payload("yi" to "a  b", "ji" to "a b c d e", "taskTotal" to 0, "taskDone" to 3, "folkTomorrow" to "小年"))
    // A double space between two terms is left as it is, while five terms are cut to three.
    assertEquals("a  b", text(w, R.id.tv_yi)); assertEquals("a b c", text(w, R.id.tv_ji))
    // A zero total shows the count form even when three tasks are done.
    assertEquals("0 件", text(w, R.id.tv_todo)); assertEquals("0 件", text(m, R.id.mini_todo))
    // With nothing for today, tomorrow's folk day is shown after the word for tomorrow.
    assertEquals("明天 小年", text(w, R.id.tv_folk))
    write(payload("taskTotal" to 2, "taskDone" to 3))
    // Done above total is shown as is, e.g. "3/2". With no folk entry for either day, the no-folk
    // text appears.
    assertEquals("3/2", text(w, R.id.tv_todo)); assertEquals("今日无民俗", text(w, R.id.tv_folk))
  }

  private fun resize(widget: Int, minH: Int, maxH: Int) {
    // updateAppWidgetOptions sends the options-changed broadcast, so the provider redraws at the
    // new height.
    AppWidgetManager.getInstance(app).updateAppWidgetOptions(widget, Bundle().apply {
      putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minH); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxH)
    })
  }

  @Test
  fun textScalesWithTheHeightTheLauncherSends() {
    val w = today(); val m = mini()
    assertEquals(26f, dp(w, R.id.tv_date), 0.01f); assertEquals(15f, dp(m, R.id.mini_date), 0.01f)
    // Portrait prefers the max height: 264dp is the today card's cap (1.9), 90dp gives the mini 1.35.
    resize(w, 100, 264); resize(m, 50, 90)
    assertEquals(26f * 1.9f, dp(w, R.id.tv_date), 0.01f); assertEquals(16f * 1.9f, dp(w, R.id.tv_bill), 0.01f)
    assertEquals(15f * 1.35f, dp(m, R.id.mini_date), 0.01f)
    // A max height past 420 (today) or 300 (mini) falls back to the min height, floored at 0.85.
    resize(w, 100, 500); resize(m, 40, 301)
    assertEquals(26f * 0.85f, dp(w, R.id.tv_date), 0.01f); assertEquals(15f * 0.85f, dp(m, R.id.mini_date), 0.01f)
    // A zero min height does not matter in portrait: max 200 is within the mini's 300 limit and
    // gives 1.4.
    resize(m, 0, 200)
    assertEquals(15f * 1.4f, dp(m, R.id.mini_date), 0.01f)
    // "+land" switches the resources to landscape, where the min height decides: 198 gives the
    // today card 1.45, and 75 gives the mini 1.175.
    RuntimeEnvironment.setQualifiers("+land")
    resize(w, 198, 264); resize(m, 75, 90)
    assertEquals(26f * 1.45f, dp(w, R.id.tv_date), 0.01f); assertEquals(15f * 1.175f, dp(m, R.id.mini_date), 0.01f)
    // In landscape, a min height of 0 keeps the base size, scale 1, whatever the max.
    resize(w, 0, 500)
    assertEquals(26f, dp(w, R.id.tv_date), 0.01f)
  }

  @Test
  fun eachAreaOpensMainActivityWithItsDeepLink() {
    val w = today(); val m = mini()
    // The routes are date and roots to calendar, hour and yi/ji to almanac, bill row to bill, and
    // the to-do count to tasks, each link asserted exactly.
    val routes = listOf(w to R.id.tv_date to "wx0000000000000000://calendar", w to R.id.widget_root to "wx0000000000000000://calendar",
      w to R.id.tv_hour to "wx0000000000000000://almanac", w to R.id.tv_yi to "wx0000000000000000://almanac",
      w to R.id.tv_ji_label to "wx0000000000000000://almanac", w to R.id.row_bill to "wx0000000000000000://bill",
      w to R.id.tv_todo to "wx0000000000000000://tasks", m to R.id.mini_root to "wx_app_id_placeholder://calendar",
      m to R.id.mini_lunar to "wx_app_id_placeholder://calendar", m to R.id.mini_bill_label to "wx_app_id_placeholder://bill",
      m to R.id.mini_todo to "wx_app_id_placeholder://tasks")
    for ((area, link) in routes) {
      // performClick fires the pending intent set on that view. nextStartedActivity takes the
      // intent off the queue, so each pass sees only its own intent.
      widgets.getViewFor(area.first).findViewById<android.view.View>(area.second)!!.performClick()
      val started = shadowOf(app).nextStartedActivity
      assertEquals(link, started.dataString)
      assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
    }
  }

  @Test
  fun hourShowsTheCurrentShichenWithItsLuck() {
    val w = today()
    val now = LocalDateTime.now()
    val branches = "子丑寅卯辰巳午未申酉戌亥"
    // Two-hour periods start at odd hours: 23:xx and 00:xx give index 0, and 13:xx and 14:xx give
    // 7.
    val hour = (now.hour + 1) % 24 / 2
    // 1949-10-01 was a 甲子 day; the 青龙 hour of a day follows its branch: 子午→申, 丑未→戌, 寅申→子 …
    val dayBranch = Math.floorMod(ChronoUnit.DAYS.between(LocalDate.of(1949, 10, 1), now.toLocalDate()), 12L).toInt()
    // Day branches six apart share one 青龙 hour; for example, day branch 0 maps to 申, index 8.
    val qinglong = branches.indexOf("申戌子寅辰午"[dayBranch % 6])
    // With 青龙 at 8, hour 8 gives offset 0 and is 吉, and hour 10 gives offset 2 and is 凶. floorMod
    // turns hour 2's offset of -6 into 6, which is 凶.
    val lucky = Math.floorMod(hour - qinglong, 12) in setOf(0, 1, 4, 5, 7, 10)
    // Index 0 gives "23-1" and index 8 gives "15-17", because each period starts an hour before
    // the even hour.
    val range = "${(hour * 2 + 23) % 24}-${hour * 2 + 1}"
    assertEquals("${branches[hour]}时 $range ${if (lucky) "吉" else "凶"}", text(w, R.id.tv_hour))
    assertEquals(if (lucky) 0xFFCC0000.toInt() else 0xFF000000.toInt(), view(w, R.id.tv_hour).currentTextColor)
  }

  private fun tickAlarms() = alarms.scheduledAlarms.filter {
    shadowOf(it.operation).savedIntent.component?.className == TodayWidgetProvider::class.java.name
  }

  @Test
  fun todayClockArmsOnEnableTicksRedrawAndDisableCancels() {
    val w = today()
    // Placing the widget sets two alarms: an hourly repeating ELAPSED_REALTIME alarm and an
    // RTC_WAKEUP alarm for the next 00:01.
    val (hourly, midnight) = tickAlarms().partition { it.type == AlarmManager.ELAPSED_REALTIME }
    assertEquals(AlarmManager.INTERVAL_HOUR, hourly.single().intervalMs)
    assertEquals(LocalDate.now().plusDays(1).atTime(LocalTime.of(0, 1)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
      midnight.single { it.type == AlarmManager.RTC_WAKEUP }.triggerAtMs)
    // This writes the store directly instead of through module.write, so only the alarm can cause
    // the redraw checked below.
    app.getSharedPreferences("belbero_widget", Context.MODE_PRIVATE).edit()
      .putString("payload", payload("lunarBig" to "腊月初一")).commit()
    alarms.fireAlarm(midnight.single())
    idle()
    assertEquals("农历 腊月初一", text(w, R.id.tv_lunar))
    // After firing, the midnight alarm is set again, so two tick alarms remain.
    assertEquals(2, tickAlarms().size)
    // The broadcast is explicit, and because of @Before it reaches only this provider; disabling
    // must cancel both alarms.
    app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, TodayWidgetProvider::class.java))
    idle()
    assertTrue(tickAlarms().isEmpty())
  }
}
