package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats the label of one calendar day through a DateFormat. The pattern "d" gives the day of the
 * month without padding, so the 5th shows as "5".
 */
public class DateFormatDayFormatter implements DayFormatter {

	private final DateFormat dateFormat;
	
	/**
	 * Default constructor
	 * <p>Uses the default locale, falling back to English for Chinese locales.</p>
	 * <p>Sets format to 'd'</p>
	 */
	public DateFormatDayFormatter() {
		Locale lan = Locale.getDefault();
		// Locale.equals is an exact match, so only zh_CN, zh and zh_TW switch to English. Other
		// Chinese variants, such as zh_HK, keep the default locale.
		if(lan.equals(Locale.CHINA) || 
				lan.equals(Locale.CHINESE) ||
				lan.equals(Locale.TRADITIONAL_CHINESE)) 
		{
			lan = Locale.ENGLISH;
		}
		dateFormat = new SimpleDateFormat("d", lan);
	}
	
	/**
	 * 
	 * @param format The format used to format day label
	 */
	public DateFormatDayFormatter(@NonNull DateFormat format) {
		// A null format is stored as given, and format() then throws NullPointerException.
		dateFormat = format;
	}
	
    @Override
	@NonNull
	public String format(@NonNull CalendarDay day) {
		return dateFormat.format(day.getDate());
	}
	
}
