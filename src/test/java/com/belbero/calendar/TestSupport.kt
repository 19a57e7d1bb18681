/*
 * Shared test helpers. One starts the application's React host the way the activity does, and the
 * other records how a native module settled a promise.
 */
package com.belbero.calendar

import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.bridge.Promise
import org.robolectric.RuntimeEnvironment

/** The app's React host, started the way the activity starts it. */
fun startedHost(): ReactHost =
  (RuntimeEnvironment.getApplication() as ReactApplication).reactHost.also { it.start() }

/** Keeps what a native module answered JavaScript. */
class TestPromise : Promise {
  /**
   * resolve sets value and reject sets code; messages and throwables are dropped, and a later call
   * overwrites an earlier one.
   */
  var value: Any? = null
  var code: String? = null

  override fun resolve(value: Any?) { this.value = value }
  override fun reject(code: String?, message: String?) { this.code = code }
  override fun reject(code: String?, throwable: Throwable?) { this.code = code }
}
