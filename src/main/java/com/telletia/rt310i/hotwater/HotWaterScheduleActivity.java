/*
 * Lets the user create, edit or delete one timed hot-water program in a day's schedule, then sends
 * the rewritten schedule to the device. onCreate reads the schedule string, mode and slot position
 * from the launching Intent and parses them into a list of all slots and a list of non-empty
 * slots. It then builds hour, minute and optional AM/PM pickers and loads the chosen slot into
 * them. Picker callbacks keep the on and off labels in step. Save runs validateScheduleTime, which
 * checks the span and any clash before saveSchedule or saveEditSchedule re-encodes the list.
 * updateScheduleCloud then builds per-day attributes for the mode, updates the cached HotWater
 * record, sends the change and returns to the program list.
 */
package com.telletia.rt310i.hotwater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.HotWater;
import com.telletia.dao.HotWaterSchedule;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class HotWaterScheduleActivity extends Activity implements View.OnClickListener, NumberPicker.OnValueChangeListener,
        NumberPicker.OnScrollListener {
    private static final String TAG = HotWaterScheduleActivity.class.getCanonicalName();
    private Activity activity;
    /**
     * Start and end of the program being saved, as 24-hour hours and minutes; filled by
     * saveSchedule and saveEditSchedule just before encoding.
     */
    private int timeStartHrs;
    private int timeStartMin;
    private int timeEndHrs;
    private int timeEndMin;
    /**
     * Every slot parsed from the schedule string, empty ones included; editPos indexes this list.
     */
    private ArrayList<HotWaterSchedule> scheduleTempList;
    /**
     * Only the slots that hold a program; used by the clash loop, the delete guard in onClick and
     * the clash message.
     */
    private ArrayList<HotWaterSchedule> scheduleNonZeroTempList;
    /**
     * Working copy rebuilt from scheduleStr on each save, then padded and encoded.
     */
    private ArrayList<HotWaterSchedule> scheduleUpdateList;
    /**
     * Schedule string from the Intent, with &lt; and &gt; turned back into angle brackets;
     * updateScheduleCloud compares the new encoding with it to detect that nothing changed.
     */
    private String scheduleStr;
    /**
     * Labels of the minute pickers; a picker index times ten gives minutes, and setUIValues finds
     * a stored minute's index by matching its label text.
     */
    private String[] minutesPickerValues;
    /**
     * Slot being edited, taken from the listpos extra with a default of 0.
     */
    private int editPos;
    private int deviceId;
    private TextView allBtn, fiveTwoBtn, individualBtn;
    private LinearLayout onStatusLL;
    private LinearLayout onStatusNumPickerLL;
    private LinearLayout offStatusLL;
    private LinearLayout offStatusNumPickerLL;
    private NumberPicker numStartHours;
    private NumberPicker numStartRight;
    private NumberPicker numStartMinutes;
    private NumberPicker numEndHours;
    private NumberPicker numEndRight;
    private NumberPicker numEndMinutes;
    private TextViewPlus saveBtn;
    private TextView onTxt;
    private TextView offTxt;
    private TextViewPlus cancelBtn;
    /**
     * Buffer the encoded slots are appended to; emptied again after each send.
     */
    private StringBuffer ccttEncode;
    /**
     * Read from the device details; it sets the picker ranges and decides whether the AM/PM
     * pickers add twelve hours.
     */
    private boolean is12HourFormat;
    private SalusDevice currentSalusDevice;

    /**
     * The lists start empty so they are not null when the schedule string is blank and parsing is
     * skipped.
     */
    public HotWaterScheduleActivity() {
        scheduleNonZeroTempList = new ArrayList<>();
        scheduleTempList = new ArrayList<>();
        scheduleUpdateList = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // Finishes through the default handler, then opens the program list for the same device
        // id.
        super.onBackPressed();
        ActivityUtils.backActivityWithDeviceId(activity, HotWaterScheduleListActivity.class, deviceId);
    }

    @Override
    public void onClick(View v) {
        // The on and off rows act as tabs: choosing one fades in its pickers, hides the other
        // row's pickers and resets the other row's label to white.
        switch (v.getId()) {
            case R.id.on_status_ll:
                offTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
                onStatusNumPickerLL.animate().alpha(1.0f).setDuration(300).start();
                onStatusNumPickerLL.setVisibility(View.VISIBLE);
                offStatusNumPickerLL.animate().alpha(0).setDuration(100).start();
                offStatusNumPickerLL.setVisibility(View.GONE);
                break;

            case R.id.off_status_ll:
                onTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
                onStatusNumPickerLL.animate().alpha(0).setDuration(100).start();
                onStatusNumPickerLL.setVisibility(View.GONE);
                offStatusNumPickerLL.setVisibility(View.VISIBLE);
                offStatusNumPickerLL.animate().alpha(1.0f).setDuration(300).start();
                break;

            case R.id.hot_water_save_btn:
                validateScheduleTime();
                break;

            case R.id.hot_water_cancel_btn:
                // In edit mode the cancel control deletes the slot, but only while more than one
                // program exists, so the last program cannot be removed; in other modes it returns
                // to the list.
                if ("edit".equals(getIntent().getStringExtra("title"))) {
                    if (scheduleNonZeroTempList.size() > 1) {
                        deleteSchedule();
                    }
                } else {
                    ActivityUtils.backActivityWithDeviceId(activity, HotWaterScheduleListActivity.class, deviceId);
                }
                break;

            case R.id.header_img_backbutton:
                // Leaving by the header arrow clears the shared update flag, whereas a save sets
                // it in navigateBack.
                SalusRT310Application.isUpdateSchedule = false;
                ActivityUtils.backActivityWithDeviceId(activity, HotWaterScheduleListActivity.class, deviceId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Rebuilds the label for whichever end was moved. In 12-hour mode PM adds twelve to the
        // 0–11 hour, and the minute index is scaled by ten: hour 3, PM, minute index 4 gives
        // 15:40.
        if (picker == numStartHours || picker == numStartMinutes || picker == numStartRight) {
            int hr;
            if (is12HourFormat && numStartRight.getValue() == 1) {
                hr = numStartHours.getValue() + 12;
            } else {
                hr = numStartHours.getValue();
            }

            onTxt.setText(TemperatureUtils.getTimeFormattedString(is12HourFormat, hr, numStartMinutes.getValue() * 10));
            onTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color1));
        } else if (picker == numEndHours || picker == numEndMinutes || picker == numEndRight) {
            int hr;
            if (is12HourFormat && numEndRight.getValue() == 1) {
                hr = numEndHours.getValue() + 12;
            } else {
                hr = numEndHours.getValue();
            }

            offTxt.setText(TemperatureUtils.getTimeFormattedString(is12HourFormat, hr, numEndMinutes.getValue() * 10));
            offTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color1));
            // Save appears only after the end time changes, which matters for new programs, where
            // setUIValues hides it.
            saveBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Registered only on the hour and minute pickers. When a scroll settles, Save is
        // re-enabled, undoing the disable from a failed check, and both labels return to white.
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            saveBtn.setEnabled(true);
            onTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
            offTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotwater_time_schedule);
        activity = this;
        // If no current device can be fetched, the screen closes to the device list and returns
        // before any UI is built.
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception ex) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }

        deviceId = SalusRT310Application.deviceId;
        // Order matters: getScheduleInfo sets is12HourFormat and the slot lists, initUI uses the
        // format for picker ranges, and setUIValues needs the pickers and minute labels that
        // initUI creates.
        getScheduleInfo();
        initUI();
        initListeners();
        setUIValues();
    }

    private void getScheduleInfo() {
        is12HourFormat = currentSalusDevice.getDeviceDetail().is12hrFormat();
        scheduleStr = getIntent().getStringExtra("hotwaterschedule");
        // The schedule arrives with angle brackets escaped as HTML entities; these are restored
        // before parsing.
        scheduleStr = scheduleStr.replaceAll("&lt;", "<");
        scheduleStr = scheduleStr.replaceAll("&gt;", ">");
        if (!TextUtils.isEmpty(scheduleStr) && !scheduleStr.isEmpty() && !scheduleStr.equals("")) {
            // The parser returns a map of lists, from which the full slot list and the non-empty
            // slot list are each taken.
            scheduleTempList = TemperatureUtils.ccttHotWaterEncoding(scheduleStr, activity).get(Constants.SCHEDULE_ALL_LIST);
            scheduleNonZeroTempList = TemperatureUtils.ccttHotWaterEncoding(scheduleStr, activity).get(Constants.SCHEDULE_NO_ZERO_LIST);
        }
    }

    private void initUI() {
        TextViewPlus headerTitle = (TextViewPlus) findViewById(R.id.sch_header_title);
        // The title extra picks the header: new gives the new-program title, and any other value
        // gives the edit title.
        if ("new".equals(getIntent().getStringExtra("title"))) {
            headerTitle.setTextPlus(R.string.new_program);
        } else {
            headerTitle.setTextPlus(R.string.edit_program);
        }
        allBtn = (TextView) findViewById(R.id.schedule_all_btn);
        fiveTwoBtn = (TextView) findViewById(R.id.schedule_fivetwo_btn);
        individualBtn = (TextView) findViewById(R.id.schedule_individual_btn);

        SeekBar seekBar = (SeekBar) findViewById(R.id.seekSlider);
        seekBar.setMax(100);
        SalusUtil.setSeekBar(seekBar, activity, false);
        // The mode slider is placed at one of three fixed stops, 0, 50 or 100, for all, five-two
        // and individual, and the matching mode label is marked selected.
        switch (getIntent().getStringExtra("schedulemode")) {
            case "all":
                seekBar.setProgress(0);
                allBtn.setSelected(true);
                break;

            case "fivetwo":
                seekBar.setProgress(50);
                fiveTwoBtn.setSelected(true);
                break;

            case "individual":
                seekBar.setProgress(100);
                individualBtn.setSelected(true);
                break;

            default:
                break;
        }

        onStatusLL = (LinearLayout) findViewById(R.id.on_status_ll);
        onStatusLL.setClickable(true);
        onStatusNumPickerLL = (LinearLayout) findViewById(R.id.on_status_number_pickers);
        offStatusLL = (LinearLayout) findViewById(R.id.off_status_ll);
        offStatusLL.setClickable(true);
        offStatusNumPickerLL = (LinearLayout) findViewById(R.id.off_status_number_pickers);
        offStatusNumPickerLL.setVisibility(View.GONE);

        // The left picker on each row is given text colour 0, which is fully transparent in ARGB,
        // and only its divider is tinted.
        SalusUtil.setDividerColor((NumberPicker) findViewById(R.id.on_numberPicker_left), Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setNumberPickerTextColor((NumberPicker) findViewById(R.id.on_numberPicker_left), 0);
        numStartRight = (NumberPicker) findViewById(R.id.on_numberPicker_right);
        SalusUtil.setDividerColor(numStartRight, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setDividerColor((NumberPicker) findViewById(R.id.off_numberPicker_left), Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setNumberPickerTextColor((NumberPicker) findViewById(R.id.off_numberPicker_left), 0);
        numEndRight = (NumberPicker) findViewById(R.id.off_numberPicker_right);
        SalusUtil.setDividerColor(numEndRight, Color.parseColor("#1B1C1E"), activity);

        onTxt = (TextView) findViewById(R.id.ontime_textView1);
        offTxt = (TextView) findViewById(R.id.offtime_textView1);

        saveBtn = (TextViewPlus) findViewById(R.id.hot_water_save_btn);
        cancelBtn = (TextViewPlus) findViewById(R.id.hot_water_cancel_btn);

        minutesPickerValues = getResources().getStringArray(R.array.tempMinute);
        numStartHours = (NumberPicker) findViewById(R.id.start_numberPicker_hours);
        numEndHours = (NumberPicker) findViewById(R.id.end_numberPicker_hours);
        String[] hoursPickerValues;
        // 12-hour mode uses hours 0–11 plus a two-value AM/PM picker for each end. 24-hour mode
        // uses 0–23 and gives the AM/PM pickers colour 0, and their values are read only when
        // is12HourFormat is set.
        if (is12HourFormat) {
            hoursPickerValues = getResources().getStringArray(R.array.temphours_short);
            numStartHours.setMinValue(0);
            numStartHours.setMaxValue(11);
            numStartHours.setDisplayedValues(hoursPickerValues);

            numStartRight.setMinValue(0);
            numStartRight.setMaxValue(1);
            numStartRight.setDisplayedValues(new String[]{"AM", "PM"});
            SalusUtil.setNumberPickerTextColor(numStartRight, Color.WHITE);

            numEndHours.setMinValue(0);
            numEndHours.setMaxValue(11);
            numEndHours.setDisplayedValues(hoursPickerValues);

            numEndRight.setMinValue(0);
            numEndRight.setMaxValue(1);
            numEndRight.setDisplayedValues(new String[]{"AM", "PM"});
            SalusUtil.setNumberPickerTextColor(numEndRight, Color.WHITE);

        } else {
            hoursPickerValues = getResources().getStringArray(R.array.tempHoursll);
            numStartHours.setMinValue(0);
            numStartHours.setMaxValue(23);
            numStartHours.setDisplayedValues(hoursPickerValues);
            SalusUtil.setNumberPickerTextColor(numStartRight, 0);

            numEndHours.setMinValue(0);
            numEndHours.setMaxValue(23);
            numEndHours.setDisplayedValues(hoursPickerValues);
            SalusUtil.setNumberPickerTextColor(numEndRight, 0);
        }
        numStartMinutes = (NumberPicker) findViewById(R.id.start_numberPicker_minutes);
        // Minute pickers have six positions, 0–5, each a ten-minute step.
        numStartMinutes.setMinValue(0);
        numStartMinutes.setMaxValue(5);
        numStartMinutes.setDisplayedValues(minutesPickerValues);


        numEndMinutes = (NumberPicker) findViewById(R.id.end_numberPicker_minutes);
        numEndMinutes.setMinValue(0);
        numEndMinutes.setMaxValue(5);
        numEndMinutes.setDisplayedValues(minutesPickerValues);

        SalusUtil.setNumberPickerTextColor(numStartMinutes, Color.WHITE);
        SalusUtil.setNumberPickerTextColor(numStartHours, Color.WHITE);
        SalusUtil.setNumberPickerTextColor(numEndMinutes, Color.WHITE);
        SalusUtil.setNumberPickerTextColor(numEndHours, Color.WHITE);

        SalusUtil.setDividerColor(numStartMinutes, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setDividerColor(numStartHours, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setDividerColor(numEndMinutes, Color.parseColor("#1B1C1E"), activity);
        SalusUtil.setDividerColor(numEndHours, Color.parseColor("#1B1C1E"), activity);

        // Edit mode relabels cancel as delete, hides it, and opens the start pickers at once.
        if ("edit".equals(getIntent().getStringExtra("title"))) {
            cancelBtn.setTextPlus(getResources().getString(R.string.mng_dev_firm_delete));
            cancelBtn.setVisibility(View.GONE);
            onStatusNumPickerLL.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
        allBtn.setOnClickListener(this);
        fiveTwoBtn.setOnClickListener(this);
        individualBtn.setOnClickListener(this);
        onStatusLL.setOnClickListener(this);
        offStatusLL.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        numStartHours.setOnScrollListener(this);
        numEndHours.setOnScrollListener(this);
        numStartMinutes.setOnScrollListener(this);
        numEndMinutes.setOnScrollListener(this);
    }

    private void setUIValues() {
        // Loads the chosen slot from the full list. In 12-hour mode an hour of 12 or more is split
        // into hour minus twelve plus PM, so 18 becomes 6 with PM.
        editPos = getIntent().getIntExtra("listpos", 0);
        HotWaterSchedule scheduleTemp = scheduleTempList.get(editPos);
        Logger.d("Temp: " + scheduleTemp.getTimeFromHours());

        if (is12HourFormat) {
            if (scheduleTemp.getTimeFromHours() >= 12) {
                numStartHours.setValue(scheduleTemp.getTimeFromHours() - 12);
                numStartRight.setValue(1);
            } else {
                numStartHours.setValue(scheduleTemp.getTimeFromHours());
                numStartRight.setValue(0);
            }
            numStartRight.setOnValueChangedListener(this);
        } else {
            numStartHours.setValue(scheduleTemp.getTimeFromHours());
        }

        String minVal = String.valueOf(scheduleTemp.getTimeFromMinutes());
        // Minute labels are matched by text, so a stored 0 is written as 00 before its index is
        // looked up.
        if ("0".equals(minVal)) {
            minVal = "00";
        }

        numStartHours.setOnValueChangedListener(this);
        numStartMinutes.setValue(Arrays.asList(minutesPickerValues).indexOf(minVal));
        numStartMinutes.setOnValueChangedListener(this);
        onTxt.setText(TemperatureUtils.getTimeFormattedString(is12HourFormat, scheduleTemp.getTimeFromHours(), scheduleTemp.getTimeFromMinutes()));

        if (is12HourFormat) {
            if (scheduleTemp.getTimeToHours() >= 12) {
                numEndHours.setValue(scheduleTemp.getTimeToHours() - 12);
                numEndRight.setValue(1);
            } else {
                numEndHours.setValue(scheduleTemp.getTimeToHours());
                numEndRight.setValue(0);
            }
            numEndRight.setOnValueChangedListener(this);
        } else {
            numEndHours.setValue(scheduleTemp.getTimeToHours());
        }

        String minToVal = String.valueOf(scheduleTemp.getTimeToMinutes());
        if ("0".equals(minToVal)) {
            minToVal = "00";
        }

        numEndHours.setOnValueChangedListener(this);
        numEndMinutes.setValue(Arrays.asList(minutesPickerValues).indexOf(minToVal));
        numEndMinutes.setOnValueChangedListener(this);
        offTxt.setText(TemperatureUtils.getTimeFormattedString(is12HourFormat, scheduleTemp.getTimeToHours(), scheduleTemp.getTimeToMinutes()));

        // For a new program both labels show a prompt, and Save stays hidden until an end time is
        // picked.
        if ("new".equals(getIntent().getStringExtra("title"))) {
            onTxt.setText(getResources().getString(R.string.select_time));
            offTxt.setText(getResources().getString(R.string.select_time));
            saveBtn.setVisibility(View.GONE);
        }
    }

    private void validateScheduleTime() {
        // Times are compared as HHMM integers made by zero-padding hour and minutes and joining
        // them, so 7:30 gives 730. Because minutes stay under 60, this order matches clock order.
        boolean isUpdate = true;
        if ("new".equals(getIntent().getStringExtra("title"))) {
            isUpdate = false;
        }

        int totalStartMin = Utils.parseInt(String.format("%02d", numStartHours.getValue()).concat(String.format("%02d", numStartMinutes.getValue() * 10)));
        int totalEndMin = Utils.parseInt(String.format("%02d", numEndHours.getValue()).concat(String.format("%02d", numEndMinutes.getValue() * 10)));

        // PM adds 1200 to the HHMM value: 11 PM with minute index 0 gives 1100 + 1200 = 2300.
        if (is12HourFormat && numStartRight.getValue() == 1) {
            totalStartMin += 1200;
        }
        if (is12HourFormat && numEndRight.getValue() == 1) {
            totalEndMin += 1200;
        }

        // Equal start and end, or an end before the start, is refused with its own message, and
        // Save stays disabled until a picker is scrolled again; a span therefore cannot cross
        // midnight.
        if (totalStartMin == totalEndMin) {
            onTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
            offTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
            scheduleConflictAlert(getResources().getString(R.string.hw_sch_validate3));
            saveBtn.setEnabled(false);
        } else if (totalStartMin > totalEndMin) {
            onTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
            offTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
            scheduleConflictAlert(getResources().getString(R.string.hw_sch_validate1));
            saveBtn.setEnabled(false);
        } else {
            int schPos = 0;
            // Each stored program is checked in order. When editing, the slot at editPos is
            // skipped so a program is not compared with its old self.
            for (HotWaterSchedule schedule : scheduleNonZeroTempList) {
                if (isUpdate && schPos == editPos) {
                    schPos += 1;
                    continue;
                }
                int scheduleFrom = Utils.parseInt(String.format("%02d", schedule.getTimeFromHours()).concat(String.format("%02d", schedule.getTimeFromMinutes())));
                int scheduleTo = Utils.parseInt(String.format("%02d", schedule.getTimeToHours()).concat(String.format("%02d", schedule.getTimeToMinutes())));

                // A program sharing the same start or the same end is refused.
                if (totalStartMin == scheduleFrom || totalEndMin == scheduleTo) {
                    conflictAlert(schPos);
                    return;
                }

                // Touching ends are refused too, so back-to-back programs clash: new 07:00–08:00
                // against 06:00–07:00 gives start 700 equal to end 700.
                if (totalStartMin == scheduleTo || totalEndMin == scheduleFrom) {
                    conflictAlert(schPos);
                    return;
                }

                // Rejects a span that overlaps another program in any way, including containing
                // it, lying inside it or crossing one of its ends.
                if (totalStartMin < scheduleTo && totalEndMin > scheduleFrom) {
                    // Example: new 07:00–08:30 (700, 830) against 08:00–09:00 (800, 900): 700 <
                    // 900 and 830 > 800, so it clashes.
                    conflictAlert(schPos);
                    return;
                }
                schPos += 1;
            }
            // Only when no program clashes is the schedule re-encoded: a new program is added and
            // sorted, while an edit replaces its slot in place.
            if (isUpdate) {
                saveEditSchedule();
            } else {
                saveSchedule();
            }
        }
    }

    private void deleteSchedule() {
        // Reads the raw Intent string again, which is also what updateScheduleCloud then compares
        // against, and cuts it into four-character chunks.
        scheduleStr = getIntent().getStringExtra("hotwaterschedule");
        String[] scheduleSplit = TemperatureUtils.splitStringEvery(scheduleStr, 4);
        // Blanking the chunk at editPos and appending 0000 removes that program, moves the later
        // chunks forward and keeps the total length. For example, chunks A, B, C with editPos 1
        // become A, C, 0000.
        scheduleSplit[editPos] = "";
        String scheduleEncode = "";
        for (String str : scheduleSplit) {
            scheduleEncode += str;
        }
        scheduleEncode += "0000";
        updateScheduleCloud(scheduleEncode);
    }

    private void saveSchedule() {
        // Starts from the non-empty slots, so the new program joins only real programs before
        // sorting.
        scheduleUpdateList = TemperatureUtils.ccttHotWaterEncoding(scheduleStr, activity).get(Constants.SCHEDULE_NO_ZERO_LIST);

        // Picker values are turned back into 24-hour time in the same way as in onValueChange.
        if (is12HourFormat && numStartRight.getValue() == 1) {
            timeStartHrs = numStartHours.getValue() + 12;
        } else {
            timeStartHrs = numStartHours.getValue();
        }
        timeStartMin = numStartMinutes.getValue() * 10;

        if (is12HourFormat && numEndRight.getValue() == 1) {
            timeEndHrs = numEndHours.getValue() + 12;
        } else {
            timeEndHrs = numEndHours.getValue();
        }
        timeEndMin = numEndMinutes.getValue() * 10;

        HotWaterSchedule hotWaterSchedule = new HotWaterSchedule(timeStartHrs, timeStartMin, timeEndHrs, timeEndMin);
        scheduleUpdateList.add(hotWaterSchedule);
        ccttEncode = new StringBuffer();
        ccttEncode.setLength(0);
        // Sorting uses HotWaterSchedule's own ordering. The list is then padded with empty
        // 0:00–0:00 slots up to three: one stored program plus the new one leaves one empty slot
        // to fill.
        Collections.sort(scheduleUpdateList);
        HotWaterSchedule hotWaterEmptySchedule = new HotWaterSchedule(0, 0, 0, 0);
        for (int newPos = scheduleUpdateList.size(); newPos < 3; newPos++) {
            scheduleUpdateList.add(hotWaterEmptySchedule);
        }
        // Each slot is encoded in turn and appended, so the order of the list is the order of the
        // encoded string.
        for (int i = 0; i < scheduleUpdateList.size(); i++) {
            ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(scheduleUpdateList.get(i).getTimeFromHours(),
                    scheduleUpdateList.get(i).getTimeFromMinutes(), scheduleUpdateList.get(i).getTimeToHours(),
                    scheduleUpdateList.get(i).getTimeToMinutes(), activity, "HotWater"));
        }
        updateScheduleCloud(ccttEncode.toString());
        ccttEncode.setLength(0);
    }

    private void saveEditSchedule() {
        // Uses the full slot list so that editPos points at the same slot shown in setUIValues.
        scheduleUpdateList = TemperatureUtils.ccttHotWaterEncoding(scheduleStr, activity).get(Constants.SCHEDULE_ALL_LIST);
        if (is12HourFormat && numStartRight.getValue() == 1) {
            timeStartHrs = numStartHours.getValue() + 12;
        } else {
            timeStartHrs = numStartHours.getValue();
        }
        timeStartMin = numStartMinutes.getValue() * 10;

        if (is12HourFormat && numEndRight.getValue() == 1) {
            timeEndHrs = numEndHours.getValue() + 12;
        } else {
            timeEndHrs = numEndHours.getValue();
        }
        timeEndMin = numEndMinutes.getValue() * 10;

        HotWaterSchedule hotWaterSchedule = new HotWaterSchedule(timeStartHrs, timeStartMin, timeEndHrs, timeEndMin);
        // The edited slot is swapped in place without sorting, so its position in the encoding
        // stays the same.
        scheduleUpdateList.remove(editPos);
        scheduleUpdateList.add(editPos, hotWaterSchedule);
        ccttEncode = new StringBuffer();
        ccttEncode.setLength(0);
        HotWaterSchedule hotWaterEmptySchedule = new HotWaterSchedule(0, 0, 0, 0);
        // Pads to three slots as saveSchedule does; a full list is left as it is.
        for (int newPos = scheduleUpdateList.size(); newPos < 3; newPos++) {
            scheduleUpdateList.add(hotWaterEmptySchedule);
        }
        for (int i = 0; i < scheduleUpdateList.size(); i++) {
            ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(scheduleUpdateList.get(i).getTimeFromHours(),
                    scheduleUpdateList.get(i).getTimeFromMinutes(), scheduleUpdateList.get(i).getTimeToHours(),
                    scheduleUpdateList.get(i).getTimeToMinutes(), activity, "HotWater"));
        }
        updateScheduleCloud(ccttEncode.toString());
        ccttEncode.setLength(0);
    }

    /**
     * Builds device attributes for a run of day numbers by merging each day's map from
     * AttrValueUtil after the HTML is stripped. A blank string gives an empty map, and a key
     * repeated across days keeps the value from the last day.
     */
    private HashMap<String, String> getScheduleAllFiveTwoMap(String scheduleEncode, int fromScheduleDay, int ToScheduleDay) {
        HashMap<String, String> attMap = new HashMap<>();
        if (!TextUtils.isEmpty(scheduleEncode)) {
            String s = SalusUtil.removeHTMLRegex(scheduleEncode);

            for (int i = fromScheduleDay; i <= ToScheduleDay; i++) {
                attMap.putAll(AttrValueUtil.scheduleDayMap(s, "Hot Water", i));
            }
        }
        return attMap;
    }

    /**
     * Copies the sent schedule into the cached HotWater record. Days 1 to 7 map to Monday to
     * Sunday, other numbers are ignored, and the record is then set back on the device; a blank
     * string changes nothing.
     */
    private void setScheduleAllFiveTwoMap(String scheduleEncode, int fromScheduleDay, int ToScheduleDay) {
        if (!TextUtils.isEmpty(scheduleEncode)) {
            String s = SalusUtil.removeHTMLRegex(scheduleEncode);

            HotWater currentHotWater = currentSalusDevice.getHotWater();
            for (int i = fromScheduleDay; i <= ToScheduleDay; i++) {
                switch (i) {
                    case 1:
                        currentHotWater.setScheduleMon(s);
                        break;
                    case 2:
                        currentHotWater.setScheduleTue(s);
                        break;
                    case 3:
                        currentHotWater.setScheduleWed(s);
                        break;
                    case 4:
                        currentHotWater.setScheduleThu(s);
                        break;
                    case 5:
                        currentHotWater.setScheduleFri(s);
                        break;
                    case 6:
                        currentHotWater.setScheduleSat(s);
                        break;
                    case 7:
                        currentHotWater.setScheduleSun(s);
                        break;

                    default:
                        break;
                }
            }
            currentSalusDevice.setHotWater(currentHotWater);
        }
    }

    private void navigateBack() {
        // Sets the shared update and first-entry flags, then reopens the list with CLEAR_TOP,
        // which closes the activities above the list if it is already in the task.
        SalusRT310Application.isUpdateSchedule = true;
        SalusRT310Application.hwIsFirstEntry = true;
        Intent intent = ActivityUtils.getNewActivityWithDeviceId(activity, HotWaterScheduleListActivity.class, deviceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Disables Save, marks both labels with the error colour and names the clashing program in
     * zero-padded 24-hour HH:MM form, even in 12-hour mode. schPos indexes the non-empty list, the
     * same list the check loop walked.
     */
    private void conflictAlert(int schPos) {
        saveBtn.setEnabled(false);
        onTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
        offTxt.setTextColor(ContextCompat.getColor(activity, R.color.interface_color5));
        scheduleConflictAlert(getResources().getString(R.string.hw_sch_validate2,
                (String.format("%02d", scheduleNonZeroTempList.get(schPos).getTimeFromHours()) + ":"
                        + String.format("%02d", scheduleNonZeroTempList.get(schPos).getTimeFromMinutes())),
                (String.format("%02d", scheduleNonZeroTempList.get(schPos).getTimeToHours()) + ":"
                        + String.format("%02d", scheduleNonZeroTempList.get(schPos).getTimeToMinutes()))));
    }

    /**
     * A plain dialog whose single OK button only dismisses it; the screen stays open so the
     * pickers can be changed.
     */
    private void scheduleConflictAlert(String msg) {
        final AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setMessage(msg);
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    private void updateScheduleCloud(final String scheduleEncode) {
        // If the new encoding equals scheduleStr, nothing is sent and a toast reports no changes.
        if (scheduleStr.equals(scheduleEncode)) {
            CommonUtils.showToast(getString(R.string.no_changes));
        } else {
            HashMap<String, String> attrMap = new HashMap<>();
            String scheduleMode = getIntent().getStringExtra("schedulemode");
            String scheduleWeek = getIntent().getStringExtra("weeksubtype");
            // The mode extra picks the days the schedule applies to: all covers days 1–7, five-two
            // covers 1–5 or 6–7 by the weeksubtype extra, and individual covers the weekday extra
            // alone. Each case both builds the attributes and updates the cached record.
            switch (scheduleMode) {
                case "all":
                    attrMap = getScheduleAllFiveTwoMap(scheduleEncode, 1, 7);
                    setScheduleAllFiveTwoMap(scheduleEncode, 1, 7);
                    break;

                case "fivetwo":
                    // A weeksubtype other than five or two leaves attrMap empty and the cached
                    // record unchanged, and the empty map is still passed on.
                    if ("five".equals(scheduleWeek)) {
                        attrMap = getScheduleAllFiveTwoMap(scheduleEncode, 1, 5);
                        setScheduleAllFiveTwoMap(scheduleEncode, 1, 5);

                    } else if ("two".equals(scheduleWeek)) {
                        attrMap = getScheduleAllFiveTwoMap(scheduleEncode, 6, 7);
                        setScheduleAllFiveTwoMap(scheduleEncode, 6, 7);
                    }
                    break;

                case "individual":
                    String currentWeekday = getIntent().getStringExtra("weekday");
                    // Individual mode builds attributes from the weekday name directly and turns
                    // that name into a day number only for the cached record.
                    attrMap = AttrValueUtil.scheduleIndividual(scheduleEncode, "Hot Water", currentWeekday);
                    int weekday = AttrValueUtil.getValueFromWeekDay(currentWeekday);
                    setScheduleAllFiveTwoMap(scheduleEncode, weekday, weekday);
                    break;

                default:
                    break;
            }

            // The attributes are sent first, and then the screen returns to the list whatever the
            // update's outcome.
            ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attrMap);

            navigateBack();
        }
    }
}
