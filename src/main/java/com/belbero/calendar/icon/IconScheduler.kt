/*
 * Arms one wake-up alarm that sends IconSwitchReceiver's switch action, and the receiver calls
 * scheduleNext again, so each firing arms the next one.
 */
package com.belbero.calendar.icon

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import java.util.Calendar

/**
 * 用 AlarmManager 每天 00:02 触发"切到当日图标"的广播。
 */
object IconScheduler {

  private const val REQ = 448

  fun scheduleNext(context: Context) {
    val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val intent = Intent(context, IconSwitchReceiver::class.java).apply {
      action = IconSwitchReceiver.ACTION_SWITCH
    }
    // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
    // a new alarm replaces any pending one instead of adding another.
    val pi = PendingIntent.getBroadcast(
      context,
      REQ,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // The target is always the next calendar day: a call at 23:59 on the 5th gives 00:02 on the
    // 6th, and a call at 00:01 on the 6th gives 00:02 on the 7th.
    val cal = Calendar.getInstance().apply {
      add(Calendar.DAY_OF_YEAR, 1)
      set(Calendar.HOUR_OF_DAY, 0)
      set(Calendar.MINUTE, 2)
      set(Calendar.SECOND, 0)
      set(Calendar.MILLISECOND, 0)
    }

    // API 31+ 需要 SCHEDULE_EXACT_ALARM；没权限时降级为非精确
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pi)
      } else {
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pi)
      }
    } catch (e: SecurityException) {
      am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pi)
    }
  }
}
