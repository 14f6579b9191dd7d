/*
 * Callback for a calendar widget moving to a different month.
 */
package com.telletia.customviews;

import com.talmelin.materialcalendarview.CalendarDay;

public interface OnMonthChangedListener {

    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
