package com.talmelin.materialcalendarview;

import android.graphics.drawable.Drawable;

/**
 * What a DayViewDecorator may change on a day: its background and whether it can be picked.
 */
public class DayViewFacade {

    private final DayView dayView;

    DayViewFacade(DayView dayView) {
        this.dayView = dayView;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        dayView.setBackground(drawable);
    }

    public void setDaysDisabled(boolean disabled) {
        dayView.setEnabled(!disabled);
    }
}
