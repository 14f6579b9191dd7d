package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Format the title based on a DateFormat instance.
 */
public class DateFormatTitleFormatter implements TitleFormatter {
	/**
	 * Every title is formatted through this one instance.
	 */
	private final DateFormat dateFormat;

	/**
	 * Default constructor
	 * <p>Uses the default locale, falling back to English for Chinese locales.</p>
	 * <p>Sets format to 'MMMM yyyy'</p>
	 */
	public DateFormatTitleFormatter() {
		Locale lan = Locale.getDefault();
		// Only these three exact locales fall back to English. Other Chinese variants keep the
		// default locale.
		if(lan.equals(Locale.CHINA) || 
				lan.equals(Locale.CHINESE) ||
				lan.equals(Locale.TRADITIONAL_CHINESE)) 
		{
			lan = Locale.ENGLISH;
		}
		// This gives the full month name and the four-digit year, in the chosen locale's language.
		dateFormat = new SimpleDateFormat("MMMM yyyy", lan);
	}
	
	/**
	 *
	 * @param format The date format
	 */
	public DateFormatTitleFormatter(DateFormat format) {
		// Nothing checks for null here. A null format makes format() throw NullPointerException.
		dateFormat = format;
	}

	@Override
	public CharSequence format(CalendarDay day) {
		return dateFormat.format(day.getDate());
	}
}
