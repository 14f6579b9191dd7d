package com.talmelin.materialcalendarview.format;

/**
 * Marker annotation for non-null values
 */
public @interface NonNull {
}
