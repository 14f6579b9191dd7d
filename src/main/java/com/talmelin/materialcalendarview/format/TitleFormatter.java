package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarDay;

/**
 * Change how title is set for the calendar.
 */
public interface TitleFormatter {

	/**
	 * Implementers are expected to format the data passed as params
	 *
	 * @param day The instance to format
	 * @return A decorated description of the instance
	 */
	public CharSequence format(CalendarDay day);
}
