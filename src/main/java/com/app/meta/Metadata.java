/*
 * Declares an annotation whose one element, value, is an int array, so both @Metadata(3) and
 * @Metadata({1, 2}) compile.
 */
package com.app.meta;

/** Numbers attached to a class. */
public @interface Metadata {
    int[] value();
}
