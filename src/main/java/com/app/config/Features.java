/*
 * Reads a global feature switch from the system properties afresh on every call, with no cached
 * state.
 */
package com.app.config;

public final class Features {
    private Features() {}

    /** On when the JVM system property "com.app.config.Features" is "true". */
    public static boolean isEnabled() {
        // Boolean.getBoolean ignores case, so "TRUE" counts too, and an unset property reads as
        // false.
        return Boolean.getBoolean("com.app.config.Features");
    }
}
