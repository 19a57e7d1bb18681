/*
 * Exposes a React Native module that stores the JS-built widget payload in private
 * SharedPreferences and then asks both widget providers to redraw. write stores the JSON and
 * triggers refresh, then resolves the promise with true, or rejects it with the exception.
 */
package com.belbero.calendar.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

// JS → Kotlin: 写 SharedPreferences 后广播刷新 widget。
class WidgetBridgeModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
  /**
   * Name under which JS code finds this module.
   */
  override fun getName() = "BelberoWidget"

  // 用 commit() 同步落盘
  @ReactMethod
  fun write(json: String, promise: Promise) {
    try {
      val sp = ctx.getSharedPreferences("belbero_widget", Context.MODE_PRIVATE)
      // The broadcast below goes out only after the new payload has been stored.
      sp.edit().putString("payload", json).commit()
      refresh(ctx)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("ERR_WIDGET_WRITE", e)
    }
  }

  companion object {
    // 刷新今日卡与迷你卡
    // ACTION_APPWIDGET_UPDATE 广播：由 AppWidgetManager 反查 ids 发给各 provider
    fun refresh(context: Context) {
      refreshFor(context, TodayWidgetProvider::class.java)
      refreshFor(context, TodayMiniWidgetProvider::class.java)
    }

    /**
     * Sends nothing when the provider has no placed instances. Errors are swallowed, so one
     * provider failing does not stop the other or reject the write.
     */
    private fun refreshFor(context: Context, cls: Class<*>) {
      try {
        val mgr = AppWidgetManager.getInstance(context) ?: return
        val ids = mgr.getAppWidgetIds(ComponentName(context, cls))
        if (ids == null || ids.isEmpty()) return
        // 显式指向目标 provider 的更新广播
        val intent = Intent(context, cls)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
      } catch (e: Exception) {}
    }
  }
}
