/*
 * Exposes icon switching to JavaScript as the IconSwitcher module; both methods resolve true on
 * success and reject with a code on any exception. applyDay lives in the companion so the alarm
 * receiver can call it without a React context.
 */
package com.belbero.calendar.icon

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class IconSwitcherModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {

  override fun getName(): String = "IconSwitcher"

  @ReactMethod
  fun setDay(day: Double, promise: Promise) {
    try {
      // Fractions are truncated, so 12.7 selects day 12, while 0 or 32 fall back to day 1 inside
      // applyDay.
      applyDay(ctx, day.toInt())
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("ERR_ICON_SWITCH", e)
    }
  }

  @ReactMethod
  fun scheduleDaily(promise: Promise) {
    try {
      IconScheduler.scheduleNext(ctx)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("ERR_ICON_SCHEDULE", e)
    }
  }

  companion object {
    /**
     * 启用 .Icon<day> 组件，禁用其余 30 个；day 不在 1..31 时按 1 处理。
     */
    fun applyDay(context: Context, day: Int) {
      val safeDay = if (day in 1..31) day else 1
      val pkg = context.packageName
      val pm = context.packageManager

      val targetName = "$pkg.Icon$safeDay"
      // Because the target is enabled before the loop disables the rest, it stays enabled the
      // whole time; DONT_KILL_APP leaves the running process alive.
      pm.setComponentEnabledSetting(
        ComponentName(pkg, targetName),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
      )

      for (d in 1..31) {
        if (d == safeDay) continue
        val name = "$pkg.Icon$d"
        pm.setComponentEnabledSetting(
          ComponentName(pkg, name),
          PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
          PackageManager.DONT_KILL_APP
        )
      }
    }
  }
}
