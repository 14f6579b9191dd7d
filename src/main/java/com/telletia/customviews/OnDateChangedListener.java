package com.telletia.customviews;

import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.Nullable;
import com.talmelin.materialcalendarview.format.NonNull;

/**
 * Callbacks for the selected date and for the start and end of a range. The date may be null.
 */
public interface OnDateChangedListener {

    /**
     * Called when the selected date changes
     *
     * @param widget the calendar
     * @param date the day selected, can be null
     */
    void onDateChanged(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date);

    /**
     * Same contract as onDateChanged, applied to the start of a range.
     */
    void onStartDateChanged(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date);

    void onEndDateChanged(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date);
}
