/*
 * Loads the stored widget payload and parses it afresh on every read.
 */
package com.belbero.calendar.widget

import android.content.Context
import org.json.JSONObject

// Kotlin 读取 WidgetBridgeModule.write 存下的 payload。
object WidgetStore {
  /**
   * The stored payload, or null when nothing was written or it is not a JSON object.
   */
  fun read(context: Context): JSONObject? {
    val json = context.getSharedPreferences("belbero_widget", Context.MODE_PRIVATE)
      .getString("payload", null) ?: return null
    // Any parse failure, such as plain text or a JSON array, becomes null, so callers treat it the
    // same as no payload.
    return try { JSONObject(json) } catch (e: Exception) { null }
  }
}
