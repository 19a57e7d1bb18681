// Stand-in for React Native (not served by any registry this build reaches): how a module method
// answers JavaScript.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}
