// Stand-in for androidplayer's PropertyAction (eftimoff), which no registry serves.
// Written from SettingsActivity.animateSampleOne: a builder of target values for one view,
// played with the platform's ObjectAnimator.
package com.eftimoff.androidplayer.actions.property;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class PropertyAction {

    private final View view;
    private final List<PropertyValuesHolder> values;
    private final Interpolator interpolator;
    private final int duration;

    private PropertyAction(Builder builder) {
        view = builder.view;
        values = new ArrayList<>(builder.values);
        interpolator = builder.interpolator;
        duration = builder.duration;
    }

    public static Builder newPropertyAction(View view) {
        return new Builder(view);
    }

    /** An animator that takes the view from where it is to the values set on the builder. */
    public Animator createAnimator() {
        // Unlike the androidplayer library, where the builder's values are where the view starts
        // before it animates back to its own state, this stub animates from the view's current
        // state toward those values.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                values.toArray(new PropertyValuesHolder[0]));
        anim.setDuration(duration);
        if (interpolator != null) {
            anim.setInterpolator(interpolator);
        }
        return anim;
    }

    public static class Builder {
        private final View view;
        private final List<PropertyValuesHolder> values = new ArrayList<>();
        private Interpolator interpolator;
        private int duration = 300;

        private Builder(View view) {
            this.view = view;
        }

        public Builder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder translationY(float translationY) {
            values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translationY));
            return this;
        }

        public Builder alpha(float alpha) {
            values.add(PropertyValuesHolder.ofFloat(View.ALPHA, alpha));
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public PropertyAction build() {
            return new PropertyAction(this);
        }
    }
}
