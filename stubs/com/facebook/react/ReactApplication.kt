// Stand-in for React Native (not served by any registry this build reaches): an Application that
// owns the React host.
package com.facebook.react

interface ReactApplication {
  val reactHost: ReactHost
}
