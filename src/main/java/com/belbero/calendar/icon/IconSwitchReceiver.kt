/*
 * Handles the daily alarm by switching the launcher icon to the current day of month and then
 * arming the next alarm, each in its own try so a failed switch still reschedules.
 */
package com.belbero.calendar.icon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.util.Calendar

class IconSwitchReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent?) {
    try {
      val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
      IconSwitcherModule.applyDay(context, day)
    } catch (e: Exception) {
      // 应用失败不能让 receiver 崩——否则后续就不会再续约了
    }
    try {
      IconScheduler.scheduleNext(context)
    } catch (e: Exception) {
      // 续约失败时忽略
    }
  }

  companion object {
    const val ACTION_SWITCH = "com.belbero.calendar.ICON_SWITCH"
  }
}
