// Stand-in for React Native (not served by any registry this build reaches): marks an interface
// that JavaScript implements.
package com.facebook.react.bridge;

public interface JavaScriptModule {}
