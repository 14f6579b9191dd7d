/*
 * Builds an hour-and-minute picker with OK and Cancel actions and reports the chosen time as a
 * two-element array of hour (0–23) and minute. Callers set the listener first and then call
 * setHourFormat, which sets the picker ranges and is24Format. Only after that should they call
 * setCurrentHourMinute, because both it and getTimes branch on is24Format. Every value change on
 * any of the four pickers, and every tap on OK, pushes the current time to the listener through
 * getTimes, while Cancel only sends a notification.
 */
package com.telletia.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.rt310i.R;
import com.telletia.utility.SalusUtil;

public class TimePickerView extends RelativeLayout {

    private TextView tvOk;
    private TextView tvCancel;
    private NumberPicker npLeft;
    private NumberPicker npHour;
    private NumberPicker npMinute;
    private NumberPicker npAmPm;

    /**
     * Called from every click and value-change callback without a null check, so it must be set
     * before the user can interact with the view.
     */
    private OnTimePickerViewListener onTimeChangeListener;

    /**
     * Stays false until setHourFormat runs. It decides whether the AM/PM picker adds 12 to the
     * hour.
     */
    private boolean is24Format;

    public interface OnTimePickerViewListener {
        void onClickOk();
        void onClickCancel();
        /**
         * Receives {hour, minute}, with hour in 0–23 and minute a multiple of 10.
         */
        void onTimeChange(int timesetting[]);
    }

    public TimePickerView(Context context) {
        super(context);
        init(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.time_controll_layout, this);

        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeChangeListener.onClickOk();
                // OK first reports the click and then delivers the final time.
                onTimeChangeListener.onTimeChange(getTimes());
            }
        });

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeChangeListener.onClickCancel();
            }
        });

        npLeft = (NumberPicker) findViewById(R.id.np_left);
        npHour = (NumberPicker) findViewById(R.id.np_hour);
        npMinute = (NumberPicker) findViewById(R.id.np_minute);
        npAmPm = (NumberPicker) findViewById(R.id.np_ampm);

        // The left picker's text is made transparent, so it shows no digits while it still takes
        // up space and still fires value changes.
        SalusUtil.setNumberPickerTextColor(npLeft, Color.TRANSPARENT);

        NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onTimeChangeListener.onTimeChange(getTimes());
            }
        };

        npLeft.setOnValueChangedListener(onValueChangeListener);
        npHour.setOnValueChangedListener(onValueChangeListener);
        npMinute.setOnValueChangedListener(onValueChangeListener);
        npAmPm.setOnValueChangedListener(onValueChangeListener);
    }

    public void setOnTimeChangeListener(OnTimePickerViewListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    public void setHourFormat(boolean is24Format) {
        this.is24Format = is24Format;
        if (is24Format) {
            set24HourView();
        } else {
            set12HourView();
        }
    }

    private void set24HourView() {
        npHour.setMinValue(0);
        npHour.setMaxValue(23);
        npHour.setDisplayedValues(getResources().getStringArray(R.array.tempHoursll));

        npMinute.setMinValue(0);
        // Minute picker indices 0–5 stand for minutes in steps of ten, and getTimes multiplies the
        // index by 10.
        npMinute.setMaxValue(5);
        npMinute.setDisplayedValues(getResources().getStringArray(R.array.tempMinute));

        // In 24-hour mode the AM/PM picker stays in the layout but its text is hidden, and
        // getTimes ignores its value.
        SalusUtil.setNumberPickerTextColor(npAmPm, Color.TRANSPARENT);
    }

    private void set12HourView() {
        npHour.setMinValue(0);
        // There are twelve hour positions, 0–11, and getTimes adds 12 back when PM is selected.
        npHour.setMaxValue(11);
        npHour.setDisplayedValues(getResources().getStringArray(R.array.temphours_short));

        npMinute.setMinValue(0);
        npMinute.setMaxValue(5);
        npMinute.setDisplayedValues(getResources().getStringArray(R.array.tempMinute));

        SalusUtil.setNumberPickerTextColor(npAmPm, Color.BLACK);

        npAmPm.setMinValue(0);
        npAmPm.setMaxValue(1);
        npAmPm.setDisplayedValues(new String[]{"AM", "PM"});
    }

    /**
     * Example in 12-hour mode: hour picker 3, minute picker 4 and AM/PM picker 1 give {15, 40}.
     */
    private int[] getTimes() {
        int hour = npHour.getValue();
        int minute = npMinute.getValue() * 10;

        if (!is24Format) {
            if (npAmPm.getValue() == 1) hour += 12;
        }
        return new int[]{hour, minute};
    }

    public void setCurrentHourMinute(int hour, int minute) {
        if (is24Format) {
            npHour.setValue(hour);
            // Minutes are rounded down to the ten below, so 37 becomes index 3 and reads back as
            // 30.
            npMinute.setValue(minute / 10);
        } else {
            // Example: 15:20 becomes hour index 3, minute index 2 and PM, and 0:05 becomes hour
            // index 0, minute index 0 and AM.
            npHour.setValue(hour % 12);
            npMinute.setValue(minute / 10);
            npAmPm.setValue(hour >= 12 ? 1 : 0);
        }
    }
}
