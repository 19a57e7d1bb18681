/*
 * Reads an active flag from a system property on each call, so a later System.setProperty takes
 * effect at once.
 */
package com.app.env;

public final class Environment {
    private Environment() {}

    /** Active when the JVM system property "com.app.env.Environment" is "true". */
    public static boolean isActive() {
        return Boolean.getBoolean("com.app.env.Environment");
    }
}
