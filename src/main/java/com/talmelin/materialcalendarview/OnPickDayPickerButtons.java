/*
 * Callback for a from/to picker: reports the picked start and end days, and focus changes, some
 * with an hour and minute.
 */
package com.talmelin.materialcalendarview;

public interface OnPickDayPickerButtons {
    public void onPickButtonFrom(CalendarDay calendarDay);

    public void onPickButtonTo(CalendarDay calendarDay);

    public void onFoucusFrom();

    public void onFoucusFromTime(int hour, int minute);

    public void onFoucusTo();

    public void onFoucusToTime(int hour, int minute);
}
