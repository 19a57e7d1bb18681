/*
 * Renders the home-screen "today" widget from a JSON payload and keeps it current. onUpdate,
 * option changes and the widget's own tick broadcasts all go through buildViews. buildViews reads
 * the day object under the current yyyy-MM-dd key, fills texts and colours, scales font sizes to
 * the widget height and wires tap targets to deep-link routes. scheduleTick registers an hourly
 * inexact alarm plus a one-shot wake-up just after next midnight. Each tick calls scheduleTick
 * again, which re-arms the midnight alarm. The payload is read once per refresh and shared by all
 * instances.
 */
package com.belbero.calendar.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.widget.RemoteViews
import com.belbero.calendar.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

// 今日卡：日期/星期、农历、时辰吉凶、民俗、账单金额、待办概览、宜/忌。
// 点日期区 → 日历；各卡片区 → 各自页面。每小时及次日 00:01 定时刷新。
class TodayWidgetProvider : AppWidgetProvider() {

  /**
   * Every host update also re-arms the alarms, so they are restored whenever an update arrives. A
   * failure on one id is swallowed so the remaining ids are still drawn.
   */
  override fun onUpdate(context: Context, mgr: AppWidgetManager, appWidgetIds: IntArray) {
    val payload = WidgetStore.read(context)
    for (id in appWidgetIds) {
      try { mgr.updateAppWidget(id, buildViews(context, payload, optionsOf(mgr, id))) } catch (e: Exception) {}
    }
    scheduleTick(context)
  }

  override fun onAppWidgetOptionsChanged(context: Context, mgr: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
    // 桌面缩放即时重绘（按新尺寸重算可用高度）
    try { mgr.updateAppWidget(appWidgetId, buildViews(context, WidgetStore.read(context), newOptions)) } catch (e: Exception) {}
  }

  override fun onEnabled(context: Context) { super.onEnabled(context); scheduleTick(context) }
  override fun onDisabled(context: Context) { super.onDisabled(context); cancelTick(context) }

  /**
   * super.onReceive dispatches the standard widget broadcasts to onUpdate and the other callbacks.
   * Only the custom tick action is handled here: it redraws all instances and re-arms both alarms,
   * since the midnight alarm fires only once.
   */
  override fun onReceive(context: Context, intent: Intent) {
    super.onReceive(context, intent)
    if (intent.action == ACTION_TICK) { refreshAll(context); scheduleTick(context) }
  }

  companion object {
    private const val SCHEME = "wx0000000000000000"  // 主应用深链 scheme
    private const val ACTION_TICK = "com.belbero.calendar.widget.TICK"
    private const val REQ_REPEAT = 20897
    private const val REQ_MIDNIGHT = 20898

    /**
     * Both alarms send this same explicit broadcast. They stay separate PendingIntents only
     * through their different request codes, which is what lets cancelTick remove each one.
     */
    private fun tickIntent(ctx: Context) = Intent(ctx, TodayWidgetProvider::class.java).setAction(ACTION_TICK)
    private fun repeatPi(ctx: Context): PendingIntent = PendingIntent.getBroadcast(ctx, REQ_REPEAT, tickIntent(ctx),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    private fun midnightPi(ctx: Context): PendingIntent = PendingIntent.getBroadcast(ctx, REQ_MIDNIGHT, tickIntent(ctx),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    private fun scheduleTick(ctx: Context) {
      try {
        // Setting an alarm with a PendingIntent equal to an existing one replaces it, so repeated
        // calls do not pile up alarms. Each call also pushes the hourly alarm's first fire to 5
        // minutes from now.
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // 1h 重复(跟随时辰) + 次日 00:01 RTC_WAKEUP(翻日校正)
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5 * 60_000L, AlarmManager.INTERVAL_HOUR, repeatPi(ctx))
        // Adding a day before setting 00:01:00.000 local time means a call at 23:59 targets the
        // following 00:01, never a moment already past.
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, 1); cal.set(Calendar.HOUR_OF_DAY, 0); cal.set(Calendar.MINUTE, 1); cal.set(Calendar.SECOND, 0); cal.set(Calendar.MILLISECOND, 0)
        // One-shot and allowed to fire during idle; the next one is scheduled when this tick
        // reaches onReceive.
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, midnightPi(ctx))
      } catch (e: Exception) {}
    }
    private fun cancelTick(ctx: Context) {
      try { val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager; am.cancel(repeatPi(ctx)); am.cancel(midnightPi(ctx)) } catch (e: Exception) {}
    }

    // ── 调色板 ──
    private const val C_TEXT = 0xFF3E3A33.toInt()
    private const val C_TEXT2 = 0xFF6B5B3E.toInt()
    private const val C_TEXT3 = 0xFF9E9E9E.toInt()
    private const val C_TEXT4 = 0xFFA89A7C.toInt()
    private const val C_PRIMARY = 0xFFCC0000.toInt()
    private const val C_BLACK = 0xFF000000.toInt()
    private const val C_YI = 0xFF2E7D32.toInt()      // 宜：深绿
    private const val C_JI = 0xFFC62828.toInt()      // 忌：深红
    private const val C_BILL = 0xFFD95C41.toInt()    // 账单卡内金额
    private const val C_FOLK = 0xFFC0392B.toInt()

    /**
     * Same per-id loop as onUpdate, but it looks the instances up itself because tick broadcasts
     * carry no widget ids. Returns early when none are placed.
     */
    private fun refreshAll(ctx: Context) {
      try {
        val mgr = AppWidgetManager.getInstance(ctx)
        val ids = mgr.getAppWidgetIds(ComponentName(ctx, TodayWidgetProvider::class.java))
        if (ids == null || ids.isEmpty()) return
        val payload = WidgetStore.read(ctx)
        for (id in ids) {
          try { mgr.updateAppWidget(id, buildViews(ctx, payload, optionsOf(mgr, id))) } catch (e: Exception) {}
        }
      } catch (e: Exception) {}
    }

    /** 12时辰：实时时辰 + 吉凶。返回 ("子时 23-1 吉", isLuck) */
    private fun currentHour(): Pair<String, Boolean> {
      val cal = Calendar.getInstance()
      val hh = cal.get(Calendar.HOUR_OF_DAY)
      val sz = arrayOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")
      val hr = arrayOf("23-1", "1-3", "3-5", "5-7", "7-9", "9-11", "11-13", "13-15", "15-17", "17-19", "19-21", "21-23")
      // Maps the hour to one of 12 two-hour slots starting at 23:00: hours 23 and 0 give 0, hours
      // 1 and 2 give 1, hours 21 and 22 give 11.
      val idx = ((hh + 1) % 24) / 2
      // Re-expresses today's local calendar date as UTC midnight, so the difference from
      // 1900-01-01 is an exact multiple of 86,400,000 ms, unaffected by DST or the local offset.
      val utc = GregorianCalendar(TimeZone.getTimeZone("UTC")); utc.clear(); utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
      val off = utc.timeInMillis; utc.clear(); utc.set(1900, Calendar.JANUARY, 1)
      // 当日地支序号（以 1900-01-01 为基准）
      val dayIdx = ((((off - utc.timeInMillis) / 86400000L).toInt() + 10) % 12 + 12) % 12
      // Days whose dayIdx differs by 6 share the same table entry. idxFix rotates the slot by that
      // entry, and the slot is lucky when the rotated value is in the fixed set. Example: dayIdx 2
      // gives entry 0, so idxFix equals idx, and slot 0 is lucky.
      val zhiIdx6 = intArrayOf(8, 10, 0, 2, 4, 6)[dayIdx % 6]
      val idxFix = ((12 - zhiIdx6) % 12 + idx) % 12
      val luck = idxFix in intArrayOf(0, 1, 4, 5, 7, 10)
      return Pair("${sz[idx]}时 ${hr[idx]}${if (luck) " 吉" else " 凶"}", luck)
    }

    // ── widget 按尺寸缩放 ──────────────────────────────────────────
    // 以 132dp 高为基准：日期 26dp、星期/金额 16dp、左栏与正文 14dp、待办 13dp；
    // 缩放系数随可用高度线性变化，夹在 0.85–1.9。
    private const val KEY_MIN_HEIGHT = AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
    private const val KEY_MAX_HEIGHT = AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT

    private fun optionsOf(mgr: AppWidgetManager, id: Int): Bundle? {
      return try { mgr.getAppWidgetOptions(id) } catch (e: Exception) { null }
    }

    /** 可用高度（dp）：按 orientation 选 min/max
     *   - 横屏：优先 minH，回落 maxH（仅 1..420）/ 132 兜底
     *   - 竖屏：优先 maxH（仅 1..420），回落 minH / 132 兜底
     *   不夹；夹取由 applyScale 做。 */
    private fun widgetHeightDp(ctx: Context, options: Bundle?): Float {
      // With no options bundle, the 132 dp base is used, which gives scale 1.0.
      if (options == null) return 132f
      val landscape = ctx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
      val minH = options.getInt(KEY_MIN_HEIGHT, 0)
      val maxH = options.getInt(KEY_MAX_HEIGHT, 0)
      var effectiveH = 0
      // Example: minH 110 and maxH 180 give 180 in portrait and 110 in landscape. A maxH outside
      // 1..420, such as 500, is ignored, so portrait falls back to minH.
      if (landscape) {
        when {
          minH > 0       -> effectiveH = minH
          maxH in 1..420 -> effectiveH = maxH
        }
      } else {
        when {
          maxH in 1..420 -> effectiveH = maxH
          minH > 0       -> effectiveH = minH
        }
      }
      return if (effectiveH > 0) effectiveH.toFloat() else 132f
    }

    private fun applyScale(ctx: Context, rv: RemoteViews, options: Bundle?) {
      val minScale = 0.85f
      val maxScale = 1.90f

      val avail = widgetHeightDp(ctx, options)
      // Linear in height with slope 0.9 per 132 dp: 132 dp gives 1.0, 264 dp gives 1.9 (the upper
      // clamp) and 110 dp gives 0.85 (the lower clamp). Anything below 110 dp stays at 0.85.
      val hScale = ((avail - 132f) / 132f * 0.9f + 1f).coerceIn(minScale, maxScale)

      rv.setTextViewTextSize(R.id.tv_date, TypedValue.COMPLEX_UNIT_DIP, 26f * hScale)
      rv.setTextViewTextSize(R.id.tv_week, TypedValue.COMPLEX_UNIT_DIP, 16f * hScale)
      for (id in LEFT_IDS) rv.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_DIP, 14f * hScale)
      for (id in BODY_IDS) rv.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_DIP, 14f * hScale)
      for (id in TODO_IDS) rv.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_DIP, 13f * hScale)
      rv.setTextViewTextSize(R.id.tv_bill, TypedValue.COMPLEX_UNIT_DIP, 16f * hScale)
    }

    /**
     * Every build starts from a fresh layout, so every text, colour, size and click intent must be
     * set each time. The early return for missing day data sets each of them too.
     */
    private fun buildViews(ctx: Context, payload: JSONObject?, options: Bundle? = null): RemoteViews {
      val rv = RemoteViews(ctx.packageName, R.layout.widget_today)
      applyScale(ctx, rv, options)

      // 实时时辰/吉凶
      val (hourText, hourLuck) = currentHour()
      rv.setTextViewText(R.id.tv_hour, hourText)
      rv.setTextColor(R.id.tv_hour, if (hourLuck) C_PRIMARY else C_BLACK)

      // Uses the device's default time zone with ASCII digits; the payload's days map must use
      // this key format, or the empty branch is taken.
      val todayKey = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
      val day = payload?.optJSONObject("days")?.optJSONObject(todayKey)
      if (day == null) {
        // 无当日数据：日期用 todayKey 兜底，农历「—」，金额 0，待办 0 件，宜忌空
        rv.setTextViewText(R.id.tv_date, todayKey); rv.setTextColor(R.id.tv_date, C_TEXT)
        rv.setTextViewText(R.id.tv_week, "")
        rv.setTextViewText(R.id.tv_lunar, "农历 —"); rv.setTextColor(R.id.tv_lunar, C_TEXT2)
        rv.setTextViewText(R.id.tv_folk, "今日无民俗"); rv.setTextColor(R.id.tv_folk, C_TEXT3)
        rv.setTextViewText(R.id.tv_bill, "¥0"); rv.setTextColor(R.id.tv_bill, C_TEXT3)
        rv.setTextViewText(R.id.tv_yi, ""); rv.setTextViewText(R.id.tv_ji, "")
        bindTaskSummary(rv, 0, 0)
        bindClicks(ctx, rv)
        return rv
      }

      // optString returns the default for absent keys; an empty solar string falls back to
      // todayKey.
      val dateText = day.optString("solar", ""); val weekText = day.optString("week", "")
      rv.setTextViewText(R.id.tv_date, if (dateText.isNotEmpty()) dateText else todayKey)
      rv.setTextColor(R.id.tv_date, C_TEXT)
      rv.setTextViewText(R.id.tv_week, weekText); rv.setTextColor(R.id.tv_week, C_TEXT2)
      // 民俗行：今日民俗；缺则「明天 …」；都没有则「今日无民俗」
      val folk = day.optString("folk", ""); val folkNote = day.optString("folkNote", ""); val folkTmr = day.optString("folkTomorrow", "")
      if (folk.isNotEmpty()) { rv.setTextViewText(R.id.tv_folk, folk); rv.setTextColor(R.id.tv_folk, C_FOLK) }
      else if (folkTmr.isNotEmpty()) { rv.setTextViewText(R.id.tv_folk, "明天 $folkTmr"); rv.setTextColor(R.id.tv_folk, C_TEXT2) }
      else { rv.setTextViewText(R.id.tv_folk, "今日无民俗"); rv.setTextColor(R.id.tv_folk, C_TEXT3) }

      // 账单金额：缺失/为 0 → 灰「¥0」；有实数 → 显示金额
      val expense = day.optString("expense", "")
      bindBill(rv, expense)

      // 农历行：「农历 」+ lunarBig，缺则「农历 —」
      val lunar = day.optString("lunarBig", "")
      rv.setTextViewText(R.id.tv_lunar, if (lunar.isNotEmpty()) "农历 $lunar" else "农历 —")
      rv.setTextColor(R.id.tv_lunar, C_TEXT2)

      // 宜 / 忌 — 最多 3 项
      val yi = clipItems(day.optString("yi", ""), 3); val ji = clipItems(day.optString("ji", ""), 3)
      rv.setTextViewText(R.id.tv_yi, yi); rv.setTextColor(R.id.tv_yi, C_YI)
      rv.setTextViewText(R.id.tv_ji, ji); rv.setTextColor(R.id.tv_ji, C_JI)

      // 待办：完成数 / 总数
      val tTotal = day.optInt("taskTotal", 0); val tDone = day.optInt("taskDone", 0)
      bindTaskSummary(rv, tTotal, tDone)

      bindClicks(ctx, rv)
      return rv
    }

    private fun routePi(ctx: Context, route: String): PendingIntent? {
      return try {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse("$SCHEME://$route")).setPackage(ctx.packageName)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        PendingIntent.getActivity(ctx, route.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
      } catch (e: Exception) { null }
    }

    // 各区域点击路由；子路由取不到时回落 calendar
    private fun bindClicks(ctx: Context, rv: RemoteViews) {
      try {
        // calendar is resolved first because every other route falls back to it.
        val calPi = routePi(ctx, "calendar")
        val almPi = routePi(ctx, "almanac") ?: calPi
        val billPi = routePi(ctx, "bill") ?: calPi
        val tasksPi = routePi(ctx, "tasks") ?: calPi
        // 日期区 + 左栏 → calendar
        for (id in CLICK_IDS) rv.setOnClickPendingIntent(id, calPi)
        // 农历/时辰/民俗 → almanac
        for (id in ALMANAC_IDS) rv.setOnClickPendingIntent(id, almPi)
        // 账单卡 → bill（label + 数字）
        rv.setOnClickPendingIntent(R.id.row_bill, billPi)
        // The row, the label and the number all carry the same intent, so a tap anywhere on the
        // card opens bill whichever view receives it.
        rv.setOnClickPendingIntent(R.id.tv_bill_label, billPi)
        rv.setOnClickPendingIntent(R.id.tv_bill, billPi)
        // 宜/忌行（含同行标签）→ almanac
        rv.setOnClickPendingIntent(R.id.row_yi, almPi)
        rv.setOnClickPendingIntent(R.id.tv_yi_label, almPi)
        rv.setOnClickPendingIntent(R.id.tv_yi, almPi)
        rv.setOnClickPendingIntent(R.id.row_ji, almPi)
        rv.setOnClickPendingIntent(R.id.tv_ji_label, almPi)
        rv.setOnClickPendingIntent(R.id.tv_ji, almPi)
        // 待办任务概览卡 → tasks（label + 数量）
        for (id in TODO_CLICK_IDS) rv.setOnClickPendingIntent(id, tasksPi)
      } catch (e: Exception) {}
    }

    // ── 待办行：total<=0 → 灰「0 件」；否则「done/total」──
    private fun bindTaskSummary(rv: RemoteViews, total: Int, done: Int) {
      // Example: total 5 and done 2 show "2/5" in the darker colour. A total of 0 or less shows
      // grey "0 件" whatever done is.
      if (total <= 0) { rv.setTextViewText(R.id.tv_todo, "0 件"); rv.setTextColor(R.id.tv_todo, C_TEXT3) }
      else { rv.setTextViewText(R.id.tv_todo, "${done}/$total"); rv.setTextColor(R.id.tv_todo, C_TEXT2) }
    }

    // ── 账单卡 金额行 ──
    private fun bindBill(rv: RemoteViews, expense: String) {
      // The string is shown as given, so "1.2万" displays as "¥1.2万"; isRealAmount only decides the
      // colour and whether "¥0" is substituted.
      if (isRealAmount(expense)) { rv.setTextViewText(R.id.tv_bill, "¥$expense"); rv.setTextColor(R.id.tv_bill, C_BILL) }
      else { rv.setTextViewText(R.id.tv_bill, "¥0"); rv.setTextColor(R.id.tv_bill, C_TEXT3) }
    }

    // ── 宜/忌截到 n 项（按空格分隔）──
    private fun clipItems(s: String, n: Int): String {
      if (s.isEmpty()) return s
      // Empty pieces from repeated spaces are dropped before counting. Within the limit, the
      // original string is returned unchanged, spaces included. Example: "A B C D" with n=3 gives
      // "A B C".
      val parts = s.split(" ").filter { it.isNotEmpty() }
      return if (parts.size <= n) s else parts.take(n).joinToString(" ")
    }

    // ── 判定"真有消费"：空/0/0万/无法解析 都算无消费 ──
    private fun isRealAmount(v: String): Boolean {
      if (v.isEmpty()) return false
      // Strips 万 before parsing: "3.5万" gives 3.5 and true, "0万" gives 0 and false, and "12元"
      // fails to parse and gives false. Negative values also count as no expense.
      try { return v.replace("万", "").toDouble() > 0 } catch (e: Exception) { return false }
    }

    // 控件 id 分组：点击路由与字号缩放共用
    private val CLICK_IDS = intArrayOf(R.id.widget_root, R.id.col_left, R.id.row_date, R.id.tv_date, R.id.tv_week)
    private val ALMANAC_IDS = intArrayOf(R.id.tv_lunar, R.id.tv_hour, R.id.tv_folk)
    private val LEFT_IDS = intArrayOf(R.id.tv_lunar, R.id.tv_hour, R.id.tv_folk)
    private val BODY_IDS = intArrayOf(R.id.tv_bill_label, R.id.tv_yi_label, R.id.tv_yi, R.id.tv_ji_label, R.id.tv_ji)
    private val TODO_IDS = intArrayOf(R.id.tv_todo_label, R.id.tv_todo)
    private val TODO_CLICK_IDS = intArrayOf(R.id.row_todo, R.id.tv_todo_label, R.id.tv_todo)
  }
}
