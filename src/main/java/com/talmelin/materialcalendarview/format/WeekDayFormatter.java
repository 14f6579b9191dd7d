package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarUtils;

/**
 * Format days of the week
 */
public interface WeekDayFormatter {
	/**
	 * Implementors are expected to provide approx. 2 characters. These characters
	 * are likely to be used in MaterialCalendarView via a row of views.
	 */
	public CharSequence format(int dayOfWeek);
	
	/**
	 * This is created once, when the interface is first initialised, and every user of DEFAULT
	 * shares it.
	 */
	public static final WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());
}
