/*
 * Couples a PickDateView, a MonthView and a TimePickerView stacked vertically, with at most one of
 * the two pickers shown at a time. Focusing a from or to date field sets the shared
 * MonthView.isFoucsStart flag and opens the grid; focusing a time field opens the time wheels. Day
 * taps go to dayPicked, which updates selectedFrom and selectedTo, the grid's range and the date
 * fields, then reports to the OnDateSelectedListener. Times are applied only after OK, on the next
 * onTimeChange call. OnShowDayViewListener hears each show and hide.
 */
package com.telletia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.MonthView;
import com.talmelin.materialcalendarview.Nullable;
import com.talmelin.materialcalendarview.OnPickDayPickerButtons;

/**
 * Holiday range picker: the from/to fields of a PickDateView on top, and below them either the
 * month grid (while a date field is being picked) or a TimePickerView (while a time field is).
 * Picks update the PickDateView and are reported to the OnDateSelectedListener.
 */
public class MaterialCalendarView extends LinearLayout {

    public interface OnShowDayViewListener {
        void onShow();

        void onHide();
    }

    private PickDateView pickDateView;
    private MonthView monthView;
    private TimePickerView timePickerView;

    private OnDateSelectedListener onDateSelectedListener;
    private OnShowDayViewListener onShowDayViewListener;

    /**
     * Fallback month for showMonth when no end of the range is set yet.
     */
    private CalendarDay todayDate;
    private CalendarDay selectedFrom;
    private CalendarDay selectedTo;
    /**
     * Tells onTimeChange whether the wheels belong to the from field or the to field.
     */
    private boolean isTimeFrom;
    /**
     * Set by OK and cleared by the next applied onTimeChange or by showTime.
     */
    private boolean isTimeOk;

    public MaterialCalendarView(Context context) {
        super(context);
        init(context);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        pickDateView = new PickDateView(context);
        monthView = new MonthView(context);
        timePickerView = new TimePickerView(context);
        addView(pickDateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(timePickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both pickers start hidden until a field is focused.
        monthView.setVisibility(GONE);
        timePickerView.setVisibility(GONE);

        pickDateView.setCallback(new OnPickDayPickerButtons() {
            @Override
            public void onPickButtonFrom(CalendarDay calendarDay) {
                // The pick buttons only move the grid to another month. They neither show the grid
                // nor change the selection.
                monthView.setMonth(calendarDay);
            }

            @Override
            public void onPickButtonTo(CalendarDay calendarDay) {
                monthView.setMonth(calendarDay);
            }

            @Override
            public void onFoucusFrom() {
                // The flag is static, so it is shared by every MonthView and decides which end the
                // next tap sets.
                MonthView.isFoucsStart = true;
                showMonth(selectedFrom);
            }

            @Override
            public void onFoucusFromTime(int hour, int minute) {
                showTime(true, hour, minute);
            }

            @Override
            public void onFoucusTo() {
                MonthView.isFoucsStart = false;
                // Opens on the end's month, or the start's if there is no end, or today's if
                // neither is set.
                showMonth(selectedTo != null ? selectedTo : selectedFrom);
            }

            @Override
            public void onFoucusToTime(int hour, int minute) {
                showTime(false, hour, minute);
            }
        });

        monthView.setOnDayClickListener(new MonthView.OnDayClickListener() {
            @Override
            public void onDayClicked(CalendarDay day) {
                dayPicked(day);
            }
        });

        timePickerView.setOnTimeChangeListener(new TimePickerView.OnTimePickerViewListener() {
            @Override
            public void onClickOk() {
                // OK does not apply the time itself. The value arrives with the following
                // onTimeChange call.
                isTimeOk = true;
            }

            @Override
            public void onClickCancel() {
                // Cancel hides the pickers without touching the fields or the listener.
                hidePickers();
            }

            /** Called on every wheel move; only the call that follows OK is applied. */
            @Override
            public void onTimeChange(int[] timesetting) {
                if (!isTimeOk) {
                    return;
                }
                // Cleared first so later wheel moves are ignored until OK is pressed again.
                isTimeOk = false;
                hidePickers();
                if (isTimeFrom) {
                    pickDateView.setFromTime(timesetting[0], timesetting[1]);
                    if (onDateSelectedListener != null) {
                        onDateSelectedListener.fromTimeSelected(timesetting[0], timesetting[1]);
                    }
                } else {
                    pickDateView.setToTime(timesetting[0], timesetting[1]);
                    if (onDateSelectedListener != null) {
                        onDateSelectedListener.toTimeSelected(timesetting[0], timesetting[1]);
                    }
                }
            }
        });
    }

    /**
     * A start after the chosen end moves the end to the same day. The grid closes once both ends
     * are set, else it waits for the end.
     */
    private void dayPicked(CalendarDay day) {
        // Example: with the end at day 10, picking a start of 12 moves the end to 12. The flag
        // then turns false and the grid stays open, so the next tap sets the end.
        boolean isStart = MonthView.isFoucsStart;
        if (isStart) {
            setSelectedDate(day, true);
            setPickerViewStartDate(day);
            if (onDateSelectedListener != null) {
                onDateSelectedListener.fromDateSelected(day);
            }
            boolean endMoved = selectedTo != null && selectedTo.isBefore(day);
            if (endMoved) {
                pickTo(day);
            }
            // The flag is read again here. It stays true only when an existing end was left as it
            // was, which is the case that closes the grid.
            if (MonthView.isFoucsStart && selectedTo != null && !endMoved) {
                hidePickers();
            } else {
                MonthView.isFoucsStart = false;
            }
        } else {
            // An end pick is not compared with the start. If the end is earlier, updateRange marks
            // only the start.
            pickTo(day);
            hidePickers();
        }
    }

    /**
     * The range and grid are updated first, then the field text, then the listener.
     */
    private void pickTo(CalendarDay day) {
        setSelectedDate(day, false);
        setPickerViewEndDate(day);
        if (onDateSelectedListener != null) {
            onDateSelectedListener.toDateSelected(day);
        }
    }

    private void showMonth(@Nullable CalendarDay day) {
        timePickerView.setVisibility(GONE);
        // If neither the day nor today is set, the grid keeps whatever month it last showed.
        CalendarDay shown = day != null ? day : todayDate;
        if (shown != null) {
            monthView.setMonth(shown);
        }
        monthView.setVisibility(VISIBLE);
        if (onShowDayViewListener != null) {
            onShowDayViewListener.onShow();
        }
    }

    private void showTime(boolean isFrom, int hour, int minute) {
        isTimeFrom = isFrom;
        // Clears any earlier OK so that it cannot apply to this new time field.
        isTimeOk = false;
        monthView.setVisibility(GONE);
        // The wheels are set before they appear, so they open on the field's current time.
        timePickerView.setCurrentHourMinute(hour, minute);
        timePickerView.setVisibility(VISIBLE);
        if (onShowDayViewListener != null) {
            onShowDayViewListener.onShow();
        }
    }

    private void hidePickers() {
        // onHide is reported even when both pickers were already hidden.
        monthView.setVisibility(GONE);
        timePickerView.setVisibility(GONE);
        if (onShowDayViewListener != null) {
            onShowDayViewListener.onHide();
        }
    }

    public PickDateView getPickDateView() {
        return pickDateView;
    }

    /**
     * Set before any time is shown: it decides the wheels and the text format of the times.
     */
    public void setHourFormat(boolean is24Format) {
        // Both views take the format, so the field text and the wheels agree.
        pickDateView.setHourFormat(is24Format);
        timePickerView.setHourFormat(is24Format);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnShowDayViewListener(OnShowDayViewListener listener) {
        onShowDayViewListener = listener;
    }

    /**
     * Days before today cannot be picked.
     */
    public void setTodayDate(CalendarDay today) {
        todayDate = today;
        // The minimum is set before the month, so the rebuild that setMonth triggers already
        // disables past days and the previous button.
        monthView.setMinimumDate(today);
        monthView.setMonth(today);
    }

    public void setPickerViewStartDate(CalendarDay day) {
        // Updates only the field text. The range and the listener are left alone.
        pickDateView.setSelectedDayFrom(day);
    }

    public void setPickerViewEndDate(CalendarDay day) {
        pickDateView.setSelectedDayTo(day);
    }

    /**
     * Sets the start or the end of the marked range without reporting it. A null start clears the
     * start and the date texts (the end text is shown again).
     */
    public void setSelectedDate(@Nullable CalendarDay day, boolean isStart) {
        if (isStart) {
            selectedFrom = day;
            if (day == null) {
                // clearDate clears both texts, so an existing end is written back right after.
                pickDateView.clearDate();
                if (selectedTo != null) {
                    pickDateView.setSelectedDayTo(selectedTo);
                }
            }
        } else {
            selectedTo = day;
        }
        // The grid's range is refreshed after a change to either end, including a cleared one.
        monthView.setRange(selectedFrom, selectedTo);
    }
}
