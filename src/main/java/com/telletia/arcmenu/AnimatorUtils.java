/*
 * Wraps PropertyValuesHolder.ofFloat for the rotation and translation properties of a View, so
 * callers can pass keyframe values directly.
 */
package com.telletia.arcmenu;

import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * View property holders for ObjectAnimator.ofPropertyValuesHolder.
 */
public class AnimatorUtils {

    /**
     * Values are keyframes in degrees, animated in the order given.
     */
    public static PropertyValuesHolder rotation(float... values) {
        return PropertyValuesHolder.ofFloat(View.ROTATION, values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat(View.TRANSLATION_X, values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, values);
    }
}
