// Stand-in for React Native (not served by any registry this build reaches): the new-architecture
// switches that the app reads and sets.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  @JvmStatic var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE
  @JvmStatic val fabricEnabled: Boolean = true
}
