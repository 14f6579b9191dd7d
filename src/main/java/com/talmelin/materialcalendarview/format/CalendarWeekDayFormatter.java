package com.talmelin.materialcalendarview.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * Short week day names ("Mon", "Tue", ...) from a Calendar in the default locale.
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

	private final Calendar calendar;

	public CalendarWeekDayFormatter(Calendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public CharSequence format(int dayOfWeek) {
		synchronized (calendar) {
			calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
			return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
		}
	}
}
