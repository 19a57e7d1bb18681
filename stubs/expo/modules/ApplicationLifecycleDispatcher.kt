// Stand-in for Expo (its Android code is built only by Gradle from npm sources): hands the
// Application's lifecycle to the Expo modules' listeners. No Expo module with such a listener is
// linked here, so there is none to call.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  @JvmStatic
  fun onApplicationCreate(application: Application) {}

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
