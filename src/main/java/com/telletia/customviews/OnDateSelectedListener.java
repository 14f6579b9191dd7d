/*
 * Callbacks for a chosen start and end date, and a start and end time in hours and minutes.
 */
package com.telletia.customviews;

import com.talmelin.materialcalendarview.CalendarDay;

public interface OnDateSelectedListener {
    void fromDateSelected(CalendarDay calendarDay);
    void toDateSelected(CalendarDay calendarDay);
    void fromTimeSelected(int hours, int minutes);
    void toTimeSelected(int hours, int minutes);
}
