package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarDay;

/**
 * Change how content appears in a day
 */
public interface DayFormatter {

	/**
	 * Implementors are expected to provide approx. 2 characters. These characters
	 * are likely to be used in MaterialCalendarView.
	 */
	@NonNull
	String format(@NonNull CalendarDay day);
	
	/**
	 * Default formatter showing the day of the month
	 */
	public static final DayFormatter DEFAULT = new DateFormatDayFormatter();
	
}
