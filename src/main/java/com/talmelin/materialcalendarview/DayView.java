/*
 * A checkable, centred text cell that shows one CalendarDay through DayFormatter.DEFAULT, turns
 * bold when checked and fades when disabled; MonthView and DayViewFacade drive both states.
 */
package com.talmelin.materialcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.talmelin.materialcalendarview.format.DayFormatter;

/**
 * One day label of the month grid. Checked marks the start or end of the range.
 */
public class DayView extends CheckedTextView {

    private CalendarDay date;

    public DayView(Context context, CalendarDay day) {
        super(context);
        setGravity(Gravity.CENTER);
        setDay(day);
    }

    public void setDay(CalendarDay day) {
        // The date is kept so click handlers and range marking can read it back from the view.
        date = day;
        setText(DayFormatter.DEFAULT.format(day));
    }

    public CalendarDay getDate() {
        return date;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // 0.3 matches the faded look MonthView gives its disabled previous-month button.
        setAlpha(enabled ? 1f : 0.3f);
    }
}
