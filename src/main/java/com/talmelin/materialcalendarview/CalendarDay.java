/*
 * Holds a year, a 0-based month and a day as a value with equality, hashing and ordering, and
 * turns it into a Date at local midnight through CalendarUtils. Values are stored as given, and
 * nothing checks that the day exists in that month.
 */
package com.talmelin.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * An immutable calendar day. The month is 0-based, as in java.util.Calendar.
 */
public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Midnight of this day in the default time zone.
     */
    public Date getDate() {
        Calendar calendar = CalendarUtils.getInstance();
        // Calendar is lenient by default, so an out-of-range month or day rolls over. The time
        // fields stay zero from CalendarUtils.getInstance.
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    public boolean isBefore(CalendarDay other) {
        return compareTo(other) < 0;
    }

    public boolean isAfter(CalendarDay other) {
        return compareTo(other) > 0;
    }

    /**
     * Orders by year, then month, then day. For example, 2024-0-31 against 2024-1-1 stops at the
     * month: 0 < 1 gives -1. A null other throws.
     */
    private int compareTo(CalendarDay o) {
        if (year != o.year) return year < o.year ? -1 : 1;
        if (month != o.month) return month < o.month ? -1 : 1;
        return day < o.day ? -1 : (day == o.day ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay that = (CalendarDay) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        // Packs the fields as decimal digits: 2024, 5, 17 gives 20240517. Equal days always hash
        // alike, which keeps this consistent with equals.
        return (year * 10000) + (month * 100) + day;
    }

    @Override
    public String toString() {
        return "CalendarDay{" + year + "-" + month + "-" + day + "}";
    }
}
