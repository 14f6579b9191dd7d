package com.talmelin.materialcalendarview;

/**
 * Indicates that the specified method parameter, method return value,
 * local variable or field can be null.
 */
public @interface Nullable {
}
