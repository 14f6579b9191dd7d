/*
 * A compound view for choosing start and end dates and times. It inflates four text fields and
 * turns taps on them into calls on an OnPickDayPickerButtons callback, and it shows the dates and
 * times that callers pass back through the setters. Dates are held as CalendarDay values and shown
 * as day, month and year text by getDateString. Times are held as separate hour and minute ints,
 * shown through a 12- or 24-hour formatter and read back as four-digit strings. setHourFormat
 * affects only times set after it, and taps reach the caller only once setCallback has been
 * called.
 */
package com.telletia.customviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telletia.rt310i.R;
import com.talmelin.materialcalendarview.CalendarDay;
import com.talmelin.materialcalendarview.OnPickDayPickerButtons;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PickDateView extends LinearLayout
{
    /**
     * Picks sdf24 or sdf12 in getDateSDF; changing it does not reformat text already in the time
     * fields.
     */
    private boolean is24Format = false;
    /**
     * Start and end times stored by setFromTime and setToTime; they start at 0, so the time
     * getters return "0000" and the focus callbacks receive 0, 0 until a time is set.
     */
    private int fromHour = 0;
    private int fromMinute = 0;
    private int toHour = 0;
    private int toMinute = 0;
    private EditText fromTextBtn;
    private EditText toTextBtn;
    private EditText fromTimeBtn;
    private EditText toTimeBtn;

    /**
     * Receives tap and date-set events; while it is null, taps still hide the keyboard but nothing
     * else happens.
     */
    private OnPickDayPickerButtons callback;
    /**
     * Captured once during layout setup and used only to open both date dialogs on that day.
     */
    private Date date;
    private Calendar devCalender;

    private DatePickerDialog datePickerDialogFrom;
    private DatePickerDialog datePickerDialogTo;
    private Context mContext;
    /**
     * Built in each constructor after initializeLayout, so nothing run during layout setup may
     * format a time.
     */
    private SimpleDateFormat sdf24;
    private SimpleDateFormat sdf12;

    /**
     * Last chosen start day; it is null until a dialog or setSelectedDayFrom sets it, and a tap
     * re-sends it to the callback only when it is non-null.
     */
    private CalendarDay selectedDayFrom;
    private CalendarDay selectedDayTo;


    public PickDateView(Context context) {
        super(context);
        mContext = context;
        initializeLayout();
        sdf24 = new SimpleDateFormat("HH:mm");
        sdf12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    }

    public PickDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initializeLayout();
        sdf24 = new SimpleDateFormat("HH:mm");
        sdf12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    }

    public PickDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initializeLayout();
        sdf24 = new SimpleDateFormat("HH:mm");
        sdf12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    }

    /**
     * Inflates the layout into this view, finds the four fields and attaches touch listeners that
     * forward taps to the callback; outside the layout editor it then hides the keyboard and
     * builds the two date dialogs.
     */
    private void initializeLayout() {
        date = new Date();
        devCalender = Calendar.getInstance(TimeZone.getDefault());
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.pick_date_controll_layout, this, true);
        fromTextBtn = (EditText)findViewById(R.id.from_date_editText);
        fromTimeBtn = (EditText)findViewById(R.id.from_time_editText);
        fromTextBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Passes the event to the field's own handling first, so its normal touch
                // behaviour still runs even though the listener returns true and consumes the
                // event.
                view.onTouchEvent(motionEvent);
                // Only the finger-up event counts as a tap, so the callback fires once per touch
                // rather than for every move event.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (callback != null) {
                        callback.onFoucusFrom();
                        if (selectedDayFrom != null)
                            callback.onPickButtonFrom(selectedDayFrom);
                    }
                }
                fromTextBtn.setFocusable(true);
                // Runs on every event of the touch, so the soft keyboard does not stay open over a
                // field whose value is picked rather than typed.
                hideSoftInputFromWindow(view);
                return true;
            }
        });
        fromTimeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (callback != null) {
                        // Hands the stored start time to the callback so the caller's time picker
                        // can open on it.
                        callback.onFoucusFromTime(fromHour, fromMinute);
                    }
                }
                hideSoftInputFromWindow(view);
                return true;
            }
        });
        toTextBtn = (EditText)findViewById(R.id.to_date_editText);
        toTimeBtn = (EditText)findViewById(R.id.to_time_editText);
        toTextBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (callback != null) {
                        callback.onFoucusTo();
                        if (selectedDayTo != null)
                            callback.onPickButtonTo(selectedDayTo);
                    }
                }
                toTextBtn.setFocusable(true);
                hideSoftInputFromWindow(view);
                return true;
            }
        });
        toTimeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (callback != null) {
                        callback.onFoucusToTime(toHour, toMinute);
                    }
                }
                hideSoftInputFromWindow(view);
                return true;
            }
        });
        // The layout editor preview skips the keyboard calls and dialog creation, so only a
        // running app builds the dialogs.
        if (!this.isInEditMode()) {
            if (fromTextBtn != null) {
                hideSoftInputFromWindow(fromTextBtn);
                hideSoftInputFromWindow(toTextBtn);
            }

            datePickerDialogFrom = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The dialog's zero-based month is passed to CalendarDay unchanged.
                    selectedDayFrom = new CalendarDay(year, monthOfYear, dayOfMonth);
                    fromTextBtn.setText(getDateString(selectedDayFrom));
                    if (callback != null) {
                        callback.onPickButtonFrom(selectedDayFrom);
                    }
                }
            }, date.getYear() + 1900, date.getMonth(), date.getDate());

            datePickerDialogTo = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    selectedDayTo = new CalendarDay(year, monthOfYear, dayOfMonth);
                    toTextBtn.setText(getDateString(selectedDayTo));
                    if (callback != null)
                        callback.onPickButtonTo(selectedDayTo);
                }
            }, date.getYear() + 1900, date.getMonth(), date.getDate());
        }
    }

    /**
     * The manager lookup can return null, in which case nothing is hidden.
     */
    private void hideSoftInputFromWindow(View view){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    private SimpleDateFormat getDateSDF() {
        return is24Format ? sdf24 : sdf12;
    }
    public void setHourFormat(boolean is24Format) {
        this.is24Format = is24Format;
    }

    /**
     * Builds a text date and parses it with the lenient Date(String) constructor. For hour 9 and
     * minute 5 the string is "2000/1/1 9:5:00", shown as "09:05 AM" in 12-hour mode or "09:05" in
     * 24-hour mode.
     */
    public void setFromTime(int hour, int minute) {
        this.fromHour = hour;
        this.fromMinute = minute;
        String strDate = "2000/1/1 " + hour + ":" + minute + ":00";
        Date date = new Date(strDate);
        fromTimeBtn.setText(getDateSDF().format(date));
    }
    public void setToTime(int hour, int minute) {
        this.toHour = hour;
        this.toMinute = minute;
        String strDate = "2000/1/1 " + hour + ":" + minute + ":00";
        Date date = new Date(strDate);
        toTimeBtn.setText(getDateSDF().format(date));
    }
    /**
     * Fills a time field only when its text is empty, so a time already shown is kept; isFrom
     * selects the start field, otherwise the end field.
     */
    public void setTimeIfEmpty(boolean isFrom, int newHour, int newMinute) {
        if (isFrom) {
            if (TextUtils.isEmpty(fromTimeBtn.getText().toString())) {
                setFromTime(newHour, newMinute);
            }
        }
        else {
            if (TextUtils.isEmpty(toTimeBtn.getText().toString())) {
                setToTime(newHour, newMinute);
            }

        }
    }
    /**
     * Zero-pads the hour and minute to two digits each and joins them with no separator, so 9:05
     * gives "0905" and 14:30 gives "1430".
     */
    public String getFromTimeString() {
        String strFromTime;
        strFromTime = fromHour < 10 ? ("0" + fromHour) : String.valueOf(fromHour);
        strFromTime += fromMinute < 10 ? ("0" + fromMinute) : String.valueOf(fromMinute);
        return strFromTime;
    }
    public String getToTimeString() {
        String strToTime;
        strToTime = toHour < 10 ? ("0" + toHour) : String.valueOf(toHour);
        strToTime += toMinute < 10 ? ("0" + toMinute) : String.valueOf(toMinute);
        return strToTime;
    }

    public OnPickDayPickerButtons getCallback() {
        return callback;
    }

    public void setCallback(OnPickDayPickerButtons mCallback) {
        this.callback = mCallback;
    }

    public CalendarDay getSelectedDayFrom() {
        return selectedDayFrom;
    }

    /**
     * Shows the day in the start field and, if no start time is shown yet, fills it with 0, 0,
     * which displays as "12:00 AM" in 12-hour mode.
     */
    public void setSelectedDayFrom(CalendarDay selectedDayFrom) {
        this.selectedDayFrom = selectedDayFrom;
        fromTextBtn.setSelected(false);
        fromTextBtn.setText(getDateString(selectedDayFrom));
        setTimeIfEmpty(true, 0, 0);
    }

    /**
     * Clears only the text; selectedDayFrom and selectedDayTo keep their values, so a later tap
     * still re-sends those days to the callback.
     */
    public void clearDate() {
        fromTextBtn.setText("");
        toTextBtn.setText("");
    }

    public CalendarDay getSelectedDayTo() {
        return selectedDayTo;
    }

    public void setSelectedDayTo(CalendarDay selectedDayTo) {
        this.selectedDayTo = selectedDayTo;
        toTextBtn.setText(getDateString(selectedDayTo));
        setTimeIfEmpty(false, 0, 0);
    }

    /**
     * Gives text such as "22nd" followed by month name and year when the default locale equals
     * English, UK or US, and "22" followed by month and year otherwise; other English variants
     * such as Locale.CANADA get the plain form because the test uses equals.
     */
    public String getDateString(CalendarDay date) {
        // Indexed by day of month: 1, 21 and 31 give "st", 2 and 22 give "nd", 3 and 23 give "rd",
        // and 11 to 13 and every other day give "th".
        String dayNumberSuffix[] = { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st" };
        // Chinese default locales are swapped for English, so they get English month names and the
        // suffix form.
        Locale lan = Locale.getDefault();
        if (lan.equals(Locale.CHINA) || lan.equals(Locale.CHINESE) || lan.equals(Locale.TRADITIONAL_CHINESE))
            lan = Locale.ENGLISH;

        String dayStr = "";

        String fmt = "MMMM yyyy";
        SimpleDateFormat format = new SimpleDateFormat(fmt, lan);
        if (lan.equals(Locale.ENGLISH) || lan.equals(Locale.UK) || lan.equals(Locale.US))
            dayStr = date.getDay() + dayNumberSuffix[date.getDay()] + " " + format.format(date.getDate());
        else
            dayStr = date.getDay() + " " + format.format(date.getDate());

        return dayStr;
    }
}
