package com.app.meta;

/** Version numbers attached to a class. */
public @interface Metadata {
    int[] value();
}
