/*
 * Renders the home screen mini widget from the JSON snapshot returned by WidgetStore.read, looking
 * up today's entry under days by its yyyy-MM-dd key. onUpdate and onAppWidgetOptionsChanged both
 * go through build. build scales font sizes from the widget height, fills four rows with text and
 * colours, and attaches deep-link click intents made by routePi. Missing data falls back to grey
 * placeholder text, and an error while building one widget is swallowed without stopping the
 * others.
 */
package com.belbero.calendar.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.widget.RemoteViews

import com.belbero.calendar.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * 1×1 极简小组件：只显示 日期 / 农历 / 账单 / 代办。
 *
 * 点击路由：
 *   整个根布局 + 日期/农历 → calendar
 *   账单行                → bill
 *   代办行                → tasks
 */
class TodayMiniWidgetProvider : AppWidgetProvider() {

  companion object {
    private const val KEY_MIN_HEIGHT = AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
    private const val KEY_MAX_HEIGHT = AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
    private const val SCHEME = "wx_app_id_placeholder"

    // 颜色
    private val C_TEXT   = 0xFF3E3A33.toInt()  // 主文字
    private val C_TEXT2  = 0xFF6B5B3E.toInt()  // 副文字
    private val C_TEXT3  = 0xFF9E9E9E.toInt()  // 灰文字（空态）
    private val C_BILL   = 0xFFD95C41.toInt()  // 支出红
  }

  /**
   * The store is read once and shared by every id; a failure on one id is caught so the remaining
   * ids still update.
   */
  override fun onUpdate(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
    val payload = WidgetStore.read(ctx)
    for (id in ids) {
      try {
        mgr.updateAppWidget(id, build(ctx, payload, optionsOf(mgr, id)))
      } catch (_: Exception) {}
    }
  }

  // 尺寸变化回调
  override fun onAppWidgetOptionsChanged(ctx: Context, mgr: AppWidgetManager, id: Int, newOptions: Bundle) {
    try {
      // Uses the new options bundle directly, so the font sizes follow the resized height.
      mgr.updateAppWidget(id, build(ctx, WidgetStore.read(ctx), newOptions))
    } catch (_: Exception) {}
  }

  /**
   * Returns null on failure, which widgetHeightDp turns into the 60dp baseline.
   */
  private fun optionsOf(mgr: AppWidgetManager, id: Int): Bundle? =
    try { mgr.getAppWidgetOptions(id) } catch (_: Exception) { null }

  // 当前显示方向的高度（dp）：横屏优先 min_height，竖屏优先 max_height（1..300）；都没有时为 60
  private fun widgetHeightDp(ctx: Context, options: Bundle?): Float {
    if (options == null) return 60f
    val isLandscape = ctx.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
    val minH = options.getInt(KEY_MIN_HEIGHT, 0)
    val maxH = options.getInt(KEY_MAX_HEIGHT, 0)
    // In portrait, min 40 and max 110 give 110, while in landscape the same values give 40. A max
    // of 400 with a min of 0 falls to 0 here and then to 60.
    val h = when {
      isLandscape && minH > 0 -> minH
      !isLandscape && maxH in 1..300 -> maxH
      minH > 0 -> minH
      maxH in 1..300 -> maxH
      else -> 0
    }
    return if (h > 0) h.toFloat() else 60f
  }

  // 按高度缩放字号：基线 60dp → ×1.0，限制在 0.85–1.4
  private fun applyScale(ctx: Context, rv: RemoteViews, options: Bundle?) {
    val dp = widgetHeightDp(ctx, options)
    // At 90dp the scale is 1 + 30/60 × 0.7 = 1.35, so the date is 20.25dp. At 120dp the result
    // would be 1.7 and is capped at 1.4, and 40dp gives about 0.77, which is raised to 0.85.
    val scale = (1f + (dp - 60f) / 60f * 0.70f).coerceIn(0.85f, 1.4f)
    rv.setTextViewTextSize(R.id.mini_date,   TypedValue.COMPLEX_UNIT_DIP, 15f * scale)
    rv.setTextViewTextSize(R.id.mini_lunar,  TypedValue.COMPLEX_UNIT_DIP, 15f * scale)
    rv.setTextViewTextSize(R.id.mini_bill_label, TypedValue.COMPLEX_UNIT_DIP, 13f * scale)
    rv.setTextViewTextSize(R.id.mini_bill,   TypedValue.COMPLEX_UNIT_DIP, 14f * scale)
    rv.setTextViewTextSize(R.id.mini_todo_label, TypedValue.COMPLEX_UNIT_DIP, 13f * scale)
    rv.setTextViewTextSize(R.id.mini_todo,   TypedValue.COMPLEX_UNIT_DIP, 13f * scale)
  }

  private fun build(ctx: Context, payload: JSONObject?, options: Bundle?): RemoteViews {
    val rv = RemoteViews(ctx.packageName, R.layout.widget_today_mini)
    applyScale(ctx, rv, options)
    // Locale.US keeps the digits ASCII so the key matches the payload's date keys; the date
    // follows the device's default time zone.
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    val day = payload?.optJSONObject("days")?.optJSONObject(today)

    if (day == null) {
      rv.setTextViewText(R.id.mini_date, today)
      rv.setTextColor(R.id.mini_date, C_TEXT)
      rv.setTextViewText(R.id.mini_lunar, "农历 —")
      rv.setTextColor(R.id.mini_lunar, C_TEXT2)
      rv.setTextViewText(R.id.mini_bill, "¥0")
      rv.setTextColor(R.id.mini_bill, C_TEXT3)
      rv.setTextViewText(R.id.mini_todo, "0 件")
      rv.setTextColor(R.id.mini_todo, C_TEXT3)
      bindClick(ctx, rv)
      return rv
    }

    // Row 1 · 日期
    val solar = day.optString("solar", "")
    val weekName = day.optString("week", "")
    // With both fields present the row reads solar, a space, then week; an empty solar falls back
    // to today's yyyy-MM-dd date and ignores week.
    val dateText = when {
      solar.isEmpty() -> today
      weekName.isEmpty() -> solar
      else -> "$solar $weekName"
    }
    rv.setTextViewText(R.id.mini_date, dateText)
    rv.setTextColor(R.id.mini_date, C_TEXT)

    // Row 2 · 农历
    val lunar = day.optString("lunarBig", "")
    rv.setTextViewText(R.id.mini_lunar, if (lunar.isEmpty()) "农历 —" else "农历 $lunar")
    rv.setTextColor(R.id.mini_lunar, C_TEXT2)

    // Row 3 · 账单：有金额染红，否则灰
    val expenseRaw = day.optString("expense", "")
    val hasExpense = isRealAmount(expenseRaw)
    if (hasExpense) {
      rv.setTextViewText(R.id.mini_bill, "¥$expenseRaw")
      rv.setTextColor(R.id.mini_bill, C_BILL)
    } else {
      // 无账单 · 显示 ¥0 · 灰
      rv.setTextViewText(R.id.mini_bill, "¥0")
      rv.setTextColor(R.id.mini_bill, C_TEXT3)
    }

    // Row 4 · 代办：已完成/总数
    val total = day.optInt("taskTotal", 0)
    val done = day.optInt("taskDone", 0)
    // A total of zero or less shows 0 件 whatever taskDone holds; otherwise both counts are shown
    // as given, for example 2/5.
    if (total <= 0) {
      rv.setTextViewText(R.id.mini_todo, "0 件")
      rv.setTextColor(R.id.mini_todo, C_TEXT3)
    } else {
      rv.setTextViewText(R.id.mini_todo, "$done/$total")
      rv.setTextColor(R.id.mini_todo, C_TEXT2)
    }
    bindClick(ctx, rv)
    return rv
  }

  private fun isRealAmount(v: String): Boolean {
    if (v.isEmpty()) return false
    // The character 万 is removed before parsing, so "1.2万" counts and is shown unchanged as ¥1.2万,
    // while "0", "-3" or non-numeric text make the row show a grey ¥0.
    return try { v.replace("万", "").toDouble() > 0 } catch (_: Exception) { false }
  }

  private fun bindClick(ctx: Context, rv: RemoteViews) {
    try {
      // The bill and task rows fall back to the calendar intent when their own intent cannot be
      // built.
      val calPi = routePi(ctx, "calendar")
      val billPi = routePi(ctx, "bill") ?: calPi
      val tasksPi = routePi(ctx, "tasks") ?: calPi
      // 整个根布局 + 日期/农历 → calendar
      rv.setOnClickPendingIntent(R.id.mini_root, calPi)
      rv.setOnClickPendingIntent(R.id.mini_date, calPi)
      rv.setOnClickPendingIntent(R.id.mini_lunar, calPi)
      // 账单行 → bill
      rv.setOnClickPendingIntent(R.id.mini_bill_label, billPi)
      rv.setOnClickPendingIntent(R.id.mini_bill, billPi)
      // 代办行 → tasks
      rv.setOnClickPendingIntent(R.id.mini_todo_label, tasksPi)
      rv.setOnClickPendingIntent(R.id.mini_todo, tasksPi)
    } catch (_: Exception) {}
  }

  /**
   * The request code is the same for a given route on every build, so rebuilding the widget
   * updates that route's existing PendingIntent; NEW_TASK is required to start an activity from
   * outside an activity context.
   */
  private fun routePi(ctx: Context, route: String): PendingIntent? = try {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("$SCHEME://$route")).apply {
      setPackage(ctx.packageName)
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
    PendingIntent.getActivity(
      ctx,
      route.hashCode() + 4096,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  } catch (_: Exception) {
    null
  }
}
