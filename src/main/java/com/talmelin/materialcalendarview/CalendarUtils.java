package com.talmelin.materialcalendarview;

import java.util.Calendar;

/**
 * Calendar helpers for the month grid.
 */
public class CalendarUtils {

    /**
     * A Calendar set to today with the time of day cleared.
     */
    public static Calendar getInstance() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
