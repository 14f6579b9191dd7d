/*
 * Lets the user add, change or delete one timed heating event, made of a time of day and a
 * temperature, in a zone's daily schedule. onCreate reads the current device, the zone and the
 * encoded day string from the intent, and decodes that string into ScheduleTemp entries.
 * setUIValues then loads the chosen entry, or a blank one, into the hour, minute and AM/PM pickers
 * and the temperature seek bar. When a time picker stops scrolling, a delayed runnable moves the
 * minutes off any time that is already taken. Saving checks for a clash, rebuilds and re-encodes
 * the whole day, writes it into the zone's fields for each day the schedule mode covers, sends it
 * on through the cloud service or the attribute timer, and returns to the schedule list.
 */
package com.telletia.rt310i.heating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.customviews.HeatTextView;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.HeatZone;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;
import com.talmelin.seekbar.HeatSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * This activity is itself the click listener for the save, cancel and back views and the scroll
 * listener for the hour and minute pickers.
 */
public class HeatingScheduleActivity extends Activity implements View.OnClickListener ,NumberPicker.OnScrollListener{

    private SeekBar seekBar;
    private TextView allBtn,fiveTwoBtn,individualBtn;
    private HeatTextView tempTxt;
    private TextViewPlus saveBtn,cancelBtn,headerTitle;
    private HeatSeekBar heatSeekBar;
    /**
     * heatPickerValues holds the temperature strings in the display unit. The heat seek bar's
     * progress is an index into this array.
     */
    private String[] heatPickerValues,hoursPickerValues,minutesPickerValues;
    private NumberPicker numPickerLeft,numPickerRight,numHours,numMinutes;
    /**
     * Holds the events of the day being edited, decoded from the intent's schedule string.
     * setUIValues sorts it and, when it has fewer than six entries, adds one empty entry at the
     * end. editPos indexes this list.
     */
    private ArrayList<ScheduleTemp> scheduleTempList = new ArrayList<>();
    /**
     * Scratch list that the cancel handler, the conflict check and each save and delete path
     * rebuild from a schedule string before they use it.
     */
    private ArrayList<ScheduleTemp> scheduleUpdateList = new ArrayList<>();
    /**
     * Intent extra keys. The title extra is compared with "new" and "edit", listpos gives the
     * edited position, and schedulemode is one of "all", "fivetwo" or "individual".
     */
    private static final String activityIntentKey = "activity";
    private static final String scheduleIntentKey = "heatingschedule";
    private static final String scheduleModeIntentKey = "schedulemode";
    private static final String listPosIntentKey = "listpos";
    private static final String titleIntentKey = "title";
    private ProgressHUD progressHUD;
    private StringBuffer ccttEncode;
    /**
     * timeHrs and timeMin hold the picked time as a 24-hour hour plus minutes. tempWhole and
     * tempFrac hold the Celsius temperature split at the decimal point. The conflict check and the
     * save methods write all four just before they use them.
     */
    private int deviceId,timeHrs,timeMin,editPos,tempWhole,tempFrac;
    private String zoneType;
    private String scheduleStr;
    private SalusDevice currentSalusDevice;
    /**
     * Both flags are read from the device detail in onCreate before setUIValues runs, because
     * setUIValues depends on them.
     */
    private boolean is12HourFormat, isCelsius;
    private Context context;
    /**
     * handler and delayRun are created in onCreate. delayRun runs 100 ms after an hour or minute
     * picker comes to rest.
     */
    private Handler handler;
    private Runnable delayRun;

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Scroll state 0 is NumberPicker.OnScrollListener.SCROLL_STATE_IDLE, so the free-slot
        // check is only posted once the picker has stopped moving.
        if (scrollState == 0){
            handler.postDelayed(delayRun, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // The title extra picks the path. "new" adds an event, and any other value,
                // including a missing extra, is treated as an edit of the event at editPos.
                if ("new".equals(getIntent().getStringExtra(titleIntentKey))) {
                    saveNewSchedule();
                } else {
                    saveEditSchedule();
                }
                break;
            case R.id.cancel_btn:
                if ("edit".equals(getIntent().getStringExtra(titleIntentKey))) {
                    scheduleUpdateList = TemperatureUtils.ccttEncodingHeater(scheduleStr, HeatingScheduleActivity.this).get(Constants.SCHEDULE_NO_ZERO_LIST);
                    // Deletion only runs while the saved day holds more than one decoded event.
                    // With a single event the click does nothing, so the last event of a day is
                    // never removed here.
                    if (scheduleUpdateList.size() > 1) {
                        deleteSchedule();
                    }
                } else {
                    // For a new event, cancel returns to the schedule list without saving
                    // anything.
                    ActivityUtils.backActivityWithDeviceId(this, HeatingScheduleListActivity.class,
                            deviceId);
                }
                break;
            case R.id.header_img_backbutton:
                // The back button clears the shared update flag. NavigateBack sets the same flag
                // after a save.
                SalusRT310Application.isUpdateSchedule = false;
                ActivityUtils.backActivityWithDeviceId(this, HeatingScheduleListActivity.class,
                        deviceId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heating_schedule);
        context = this;
        try {
            // If the current device cannot be read, the screen closes to the device list and
            // returns before any view, listener or handler is set up.
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }
        deviceId = SalusRT310Application.deviceId;
        // A zone type extra in the intent takes precedence over the application-wide zone type.
        zoneType = getIntent().hasExtra(Constants.KEY_ZONE_TYPE) ? getIntent().getStringExtra(Constants.KEY_ZONE_TYPE) : SalusRT310Application.zoneType;
        initUI();
        initListeners();

        handler = new Handler();
        delayRun = new Runnable() {
            @Override
            public void run() {
                int scheduleEdit;
                // Builds the picked time as an HHMM integer. Hour 7 with minute index 3 gives "07"
                // + "30", which is 730.
                int totalMin = Utils.parseInt(String.format("%02d",numHours.getValue()).concat(String.format("%02d",numMinutes.getValue() * 10)));
                // In 12-hour mode, PM adds 1200 so the value matches the 24-hour HHMM form of the
                // stored events. For example, 7 PM becomes 1930.
                if (numPickerRight.getValue() == 1) {  // pm
                    totalMin += 1200;
                }
                for (int i = 0; i < scheduleTempList.size(); i++){
                    int scheduleTotalNxt = Utils.parseInt(String.format("%02d",scheduleTempList.get(i).getTimeHours()).concat(String.format("%02d", scheduleTempList.get(i).getTimeMinutes())));
                    // For a new event, landing on any taken time moves the minutes to the next
                    // free ten-minute slot.
                    if ("new".equals(getIntent().getStringExtra(titleIntentKey))){
                        if (totalMin == scheduleTotalNxt) {
                            setNumPickerScrollValue(scheduleTotalNxt);
                        }
                    }else{
                        // While editing, the event's own original time is allowed. Only a match
                        // with a different event triggers the move.
                        scheduleEdit = Utils.parseInt(String.format("%02d", scheduleTempList.get(editPos).getTimeHours()).concat(String.format("%02d", scheduleTempList.get(editPos).getTimeMinutes())));
                        if (totalMin != scheduleEdit && totalMin == scheduleTotalNxt) {
                            setNumPickerScrollValue(scheduleTotalNxt );
                        }
                    }
                }
            }
        };
        // The day string is decoded only when it is present. Otherwise scheduleTempList stays
        // empty, and setUIValues pads it with one empty event so that index 0 can be read.
        scheduleStr = getIntent().getStringExtra(scheduleIntentKey);
        if (!TextUtils.isEmpty(scheduleStr)) {
            scheduleTempList = TemperatureUtils.ccttEncodingHeater(scheduleStr, HeatingScheduleActivity.this).get(Constants.SCHEDULE_NO_ZERO_LIST);
        }
        is12HourFormat = currentSalusDevice.getDeviceDetail().is12hrFormat();
        // Device temperature unit "0" is taken as Celsius. The save methods treat unit "1" as
        // Fahrenheit.
        isCelsius = "0".equals(currentSalusDevice.getDeviceDetail().getDeviceTempUnit());
        setUIValues();
    }

    private void initUI() {
        headerTitle = (TextViewPlus) findViewById(R.id.sch_header_title);
        seekBar = (SeekBar) findViewById(R.id.seekSlider);
        allBtn = (TextView) findViewById(R.id.schedule_all_btn);
        fiveTwoBtn = (TextView) findViewById(R.id.schedule_fivetwo_btn);
        individualBtn = (TextView) findViewById(R.id.schedule_individual_btn);
        tempTxt = (HeatTextView) findViewById(R.id.temp_txt);
        saveBtn = (TextViewPlus) findViewById(R.id.save_btn);
        cancelBtn = (TextViewPlus) findViewById(R.id.cancel_btn);
        heatSeekBar = (HeatSeekBar) findViewById(R.id.heatseekBar);
        numPickerLeft = (NumberPicker) findViewById(R.id.numberPicker_left);
        numPickerRight = (NumberPicker) findViewById(R.id.numberPicker_right);
        numHours = (NumberPicker) findViewById(R.id.numberPicker_hours);
        numMinutes = (NumberPicker) findViewById(R.id.numberPicker_minutes);
        // Loaded here because setUIValues and setNumPickerScrollValue both look up minute strings
        // in this array by index.
        minutesPickerValues = getResources().getStringArray(R.array.tempMinute);
    }

    private void initListeners() {
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
        allBtn.setOnClickListener(this);
        fiveTwoBtn.setOnClickListener(this);
        individualBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Only the hour and minute pickers report scrolling, and that drives the free-slot check
        // in delayRun.
        numHours.setOnScrollListener(this);
        numMinutes.setOnScrollListener(this);

        heatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Progress indexes heatPickerValues, so this listener relies on setUIValues
                // assigning that array before it first calls setProgress. The text colour follows
                // the value in the display unit.
                tempTxt.setTextColor(TemperatureUtils.tempColor(HeatingScheduleActivity.this, Utils.parseDouble(heatPickerValues[progress]), isCelsius));
                tempTxt.setText(heatPickerValues[progress],isCelsius);
            }
        });
    }

    private void setUIValues() {
        editPos = getIntent().getIntExtra(listPosIntentKey, 0);
        String title = getIntent().getStringExtra(titleIntentKey);
        // Sorted before indexing, so editPos counts positions in ascending order. The list must
        // hold at least editPos + 1 entries, also for a new event, or get throws. As in the list,
        // the empty slot of a day with fewer than six events comes after them.
        Collections.sort(scheduleTempList);
        if (scheduleTempList.size() < 6) scheduleTempList.add(new ScheduleTemp(0, 0, 0, 0));
        ScheduleTemp scheduleTemp = scheduleTempList.get(editPos);
        String minVal = String.valueOf(scheduleTemp.getTimeMinutes());
        // The mode slider has three stops: 0 for all days, 50 for five/two and 100 for individual
        // days.
        seekBar.setMax(100);
        SalusUtil.setSeekBar(seekBar, this, false);
        if (isCelsius) {
            heatPickerValues = getResources().getStringArray(R.array.celsius_array_float);
        } else {
            heatPickerValues = getResources().getStringArray(R.array.fahrenheit_array_float);
        }

        // A switch on a String throws NullPointerException when the schedulemode extra is missing,
        // so callers must always send it. An unknown value selects no mode view.
        switch (getIntent().getStringExtra(scheduleModeIntentKey)) {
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
        }
        // A max of length minus one keeps every progress value a valid index into
        // heatPickerValues.
        heatSeekBar.setMax(heatPickerValues.length - 1);
        heatSeekBar.setSeekBackGroundColor(Color.parseColor("#1F2022"));
        if ("new".equals(title)) {
            headerTitle.setTextPlus(R.string.new_program);
            // A new event starts at the first temperature in the array.
            tempTxt.setTextColor(TemperatureUtils.tempColor(this, Utils.parseDouble(heatPickerValues[0]), isCelsius));
            tempTxt.setText(heatPickerValues[0],isCelsius);
            heatSeekBar.setProgress(0);
        } else {
            headerTitle.setTextPlus(R.string.edit_program);
            // The stored temperature is Celsius, rebuilt as whole + "." + frac, so 21 and 5 give
            // "21.5". The colour is computed from this value after conversion to the display unit.
            double celsiusTemp = Utils.parseDouble(String.valueOf(scheduleTemp.getTempWhole() + "." + scheduleTemp.getTempFrac()));
            tempTxt.setTextColor(TemperatureUtils.tempColor(this, TemperatureUtils.getConvertDoubleTemp(celsiusTemp,isCelsius), isCelsius));
            String tempVal = String.valueOf(scheduleTemp.getTempWhole() + "." + scheduleTemp.getTempFrac());
            // In Fahrenheit the string is converted before the lookup. The seek bar position comes
            // from an exact string match against the array, and a value with no match gives index
            // -1.
            if (!isCelsius) {
                tempVal = TemperatureUtils.celsiusToFahrenheitFull(tempVal);
            }
            tempTxt.setText(tempVal,isCelsius);
            heatSeekBar.setProgress(Arrays.asList(heatPickerValues).indexOf(tempVal));
        }

        if ("edit".equals(title)) {
            // In edit mode the cancel view is relabelled as delete and then hidden.
            cancelBtn.setTextPlus(getResources().getString(R.string.mng_dev_firm_delete));
            cancelBtn.setVisibility(View.GONE);
        }
        String activityIntent = getIntent().getStringExtra(activityIntentKey);

        // When the screen is opened from a preset, the cancel view is disabled.
        if (!TextUtils.isEmpty(activityIntent) && "preset".equals(activityIntent)) {
            cancelBtn.setEnabled(false);
        }
        // In 12-hour mode the hour picker runs from 0 to 11, and the right picker holds AM as 0 or
        // PM as 1.
        if (is12HourFormat) {
            hoursPickerValues = getResources().getStringArray(R.array.temphours_short);
            numHours.setMinValue(0);
            numHours.setMaxValue(11);
            numHours.setDisplayedValues(hoursPickerValues);

            numPickerRight.setMinValue(0);
            numPickerRight.setMaxValue(1);
            numPickerRight.setDisplayedValues(new String[]{"AM", "PM"});
            SalusUtil.setNumberPickerTextColor(numPickerRight, Color.WHITE);

            // A stored hour of 12 or more is shown as the hour minus 12 with PM, so 18 becomes 6
            // PM and 12 becomes 0 PM. The save methods add 12 back for PM.
            if (scheduleTemp.getTimeHours() >= 12) {
                numHours.setValue(scheduleTemp.getTimeHours() - 12);
                numPickerRight.setValue(1);
            } else {
                numHours.setValue(scheduleTemp.getTimeHours());
                numPickerRight.setValue(0);
            }
        } else {
            hoursPickerValues = getResources().getStringArray(R.array.tempHoursll);
            numHours.setMinValue(0);
            numHours.setMaxValue(23);
            numHours.setDisplayedValues(hoursPickerValues);
            // In 24-hour mode the right picker's text is made transparent, and the stored hour
            // goes straight into the 0 to 23 picker.
            SalusUtil.setNumberPickerTextColor(numPickerRight, Color.TRANSPARENT);
            numHours.setValue(scheduleTemp.getTimeHours());
        }
        // Stored minutes are integers, so zero turns into "0". It is widened to "00" so the lookup
        // below can match. Picker index i stands for i * 10 minutes, since the save methods
        // multiply the index by 10.
        if ("0".equals(minVal)) {
            minVal = "00";
        }
        numMinutes.setMinValue(0);
        numMinutes.setMaxValue(5);
        numMinutes.setDisplayedValues(minutesPickerValues);
        numMinutes.setValue(Arrays.asList(minutesPickerValues).indexOf(minVal));
        SalusUtil.setNumberPickerTextColor(numHours, Color.WHITE);
        SalusUtil.setNumberPickerTextColor(numMinutes, Color.WHITE);
        // The left picker's text is transparent too, so only its divider is styled.
        SalusUtil.setNumberPickerTextColor(numPickerLeft, Color.TRANSPARENT);
        SalusUtil.setDividerColor(numPickerLeft, Color.parseColor("#1B1C1E"),context);
        SalusUtil.setDividerColor(numPickerRight, Color.parseColor("#1B1C1E"),context);
        SalusUtil.setDividerColor(numHours, Color.parseColor("#1B1C1E"),context);
        SalusUtil.setDividerColor(numMinutes, Color.parseColor("#1B1C1E"),context);
    }

    private void setNumPickerScrollValue(int scheduleTotalNxt) {
        // Asks nextFreeSlot for the first HHMM value at or after the taken time, then moves the
        // minute picker, and the hour picker when the minutes carry over. The last two digits are
        // the minutes, so 640 gives "40". Math.max guards short values such as "0".
        String NextVal = String.valueOf(nextFreeSlot(scheduleTotalNxt));
        String minVal = NextVal.substring(Math.max(NextVal.length() - 2, 0));
        if ("0".equals(minVal)) {
            minVal = "00";
        } else if ("60".equals(minVal)) {
            numHours.setValue(numHours.getValue() + 1);
            minVal = "00";
        }
        numMinutes.setValue(Arrays.asList(minutesPickerValues).indexOf(minVal));
    }

    /**
     * Walks scheduleTempList once, in list order, raising the candidate by 10 each time an entry
     * equals it. It returns the candidate when the last entry is reached without a match there. It
     * returns 0 when the last entry matches or the list is empty. For example, with [600, 610,
     * padding 0] and a candidate of 600, the candidate rises to 610 and then 620, and 620 is
     * returned at the padding entry.
     */
    private int nextFreeSlot(int scheduleTotalNxt) {
        int compareMin = 0;
        int scheduleCompare;
        for (; compareMin < scheduleTempList.size(); compareMin++) {
            scheduleCompare = Utils.parseInt(String.format("%02d", scheduleTempList.get(compareMin).getTimeHours()).concat(String.format("%02d", scheduleTempList.get(compareMin).getTimeMinutes())));
            if (scheduleCompare != scheduleTotalNxt) {
                if (compareMin == scheduleTempList.size() - 1) {
                    return scheduleTotalNxt;
                }
            } else {
                scheduleTotalNxt += 10;
            }
        }
        return 0;
    }

    /**
     * Reopens the schedule list with the activity stack cleared, passing back the device, zone and
     * mode. It also sets the shared update flag that the back button clears.
     */
    private void NavigateBack() {
        SalusRT310Application.isUpdateSchedule = true;
        Intent intent = new Intent(this, HeatingScheduleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("zone_type", zoneType);
        intent.putExtra(scheduleModeIntentKey, getIntent().getStringExtra(scheduleModeIntentKey));
        intent.putExtra("start update", false);
        startActivity(intent);
    }

    /**
     * Decides whether the picked time is already used by a saved event. It compares against a list
     * freshly decoded from scheduleStr, which does not contain the padding entry that setUIValues
     * added to scheduleTempList. For example, with 06:00 and 08:30 saved, picking 8:30 is a
     * conflict, but editing the 08:30 event and keeping its time is not.
     */
    private boolean isConflictWithExistingSchedule(boolean isNewEvent){
        // List comes as already saved list
        scheduleUpdateList = TemperatureUtils.ccttEncodingHeater(scheduleStr, HeatingScheduleActivity.this).get(Constants.SCHEDULE_NO_ZERO_LIST);
        // No list, nothing to conflict
        if (scheduleUpdateList == null || scheduleUpdateList.size() == 0) {
            return false;
        }
        boolean isConflict = false;
        // Converts the pickers to a 24-hour hour and whole minutes. In 24-hour mode the right
        // picker is ignored.
        if (is12HourFormat && numPickerRight.getValue() == 1) {
            timeHrs = numHours.getValue() + 12;
        } else {
            timeHrs = numHours.getValue();
        }
        timeMin = (numMinutes.getValue()) * 10;
        // Edit of existing schedule
        if (!isNewEvent) {
            // Selected schedule
            ScheduleTemp scheduleTemp = scheduleTempList.get(editPos);
            if (scheduleTemp.getTimeHours() == timeHrs && scheduleTemp.getTimeMinutes() == timeMin) {
                return false;  // Editing same schedule, not conflict
            }
        }
        for (int i = 0; i < scheduleUpdateList.size(); i++){
            ScheduleTemp sch = scheduleUpdateList.get(i);
            if (sch.getTimeHours() == timeHrs && sch.getTimeMinutes() == timeMin){
                isConflict = true;
                break;
            }
        }
        return isConflict;
    }

    private void showConflictDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.save_schedule_conflict));
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Adds the new event to the saved ones, sorts them, pads the list to six with one shared empty
     * event, encodes every entry in order and passes the string to updateSchedule.
     */
    private void saveNewSchedule() {
        if (isConflictWithExistingSchedule(true)) {
            showConflictDialog();
        } else {
            // Re-read from the intent so that updateSchedule compares against the original string.
            scheduleStr = getIntent().getStringExtra(scheduleIntentKey);
            scheduleUpdateList = TemperatureUtils.ccttEncodingHeater(scheduleStr, HeatingScheduleActivity.this).get(Constants.SCHEDULE_NO_ZERO_LIST);
            // The shown temperature becomes a numeric string, and for device unit "1" it is
            // converted to Celsius, because events are stored in Celsius.
            String celsiusStr = TemperatureUtils.CelsiusToVal(String.valueOf(tempTxt.getText()));
            if ("1".equals(currentSalusDevice.getDeviceDetail().getDeviceTempUnit())){
                celsiusStr = TemperatureUtils.fahrenheitToCelsius(celsiusStr);
            }
            // The string must contain a dot, or index 1 of the split throws
            // ArrayIndexOutOfBoundsException. "21.5" gives whole 21 and frac 5.
            tempWhole = Utils.parseInt(celsiusStr.split("\\.")[0]);
            tempFrac = Utils.parseInt(celsiusStr.split("\\.")[1]);
            if (is12HourFormat && numPickerRight.getValue() == 1) {
                timeHrs = numHours.getValue() + 12;
            } else {
                timeHrs = numHours.getValue();
            }
            timeMin = (numMinutes.getValue()) * 10;
            ScheduleTemp scheduleTemp = new ScheduleTemp(timeHrs, timeMin, tempWhole, tempFrac);
            scheduleUpdateList.add(scheduleTemp);
            ccttEncode = new StringBuffer();
            ccttEncode.setLength(0);

            Collections.sort(scheduleUpdateList);

            // Pad the list with empty events up to six entries
            ScheduleTemp scheduleEmptyTemp = new ScheduleTemp(0 , 0, 0, 0);
            // Padding counts from the current size, so a list that already holds six or more
            // entries gets no padding.
            int newPos = scheduleUpdateList.size();
            while (newPos < 6) {
                scheduleUpdateList.add(scheduleEmptyTemp);
                newPos++;
            }

            // Collections.sort is stable, so reversing before the final sort flips the relative
            // order of entries that compare equal.
            Collections.reverse(scheduleUpdateList);
            Collections.sort(scheduleUpdateList);

            // Each entry is encoded on its own and appended in list order, so event positions in
            // the string follow the sorted order.
            for(int i=0 ;i<scheduleUpdateList.size(); i++){
                ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(scheduleUpdateList.get(i).getTimeHours(), scheduleUpdateList.get(i).getTimeMinutes(), scheduleUpdateList.get(i).getTempWhole(), scheduleUpdateList.get(i).getTempFrac(),this,"Heater"));
            }

            updateSchedule(ccttEncode.toString());
            ccttEncode.setLength(0);
        }
    }

    private void saveEditSchedule() {
        try {
            // Any exception during the edit, such as a temperature string without a dot, is caught
            // and reported with the no-changes toast.
            if (isConflictWithExistingSchedule(false)) {
                showConflictDialog();
            } else {
                scheduleStr = getIntent().getStringExtra(scheduleIntentKey);
                String celsiusStr = TemperatureUtils.CelsiusToVal(String.valueOf(tempTxt.getText()));
                if ("1".equals(currentSalusDevice.getDeviceDetail().getDeviceTempUnit())){
                    celsiusStr = TemperatureUtils.fahrenheitToCelsius(celsiusStr);
                }
                tempWhole = Utils.parseInt(celsiusStr.split("\\.")[0]);
                tempFrac = Utils.parseInt(celsiusStr.split("\\.")[1]);

                if (is12HourFormat && numPickerRight.getValue() == 1) {
                    timeHrs = numHours.getValue() + 12;
                } else {
                    timeHrs = numHours.getValue();
                }
                timeMin = (numMinutes.getValue()) * 10;
                ScheduleTemp scheduleTemp = new ScheduleTemp(timeHrs, timeMin, tempWhole, tempFrac);
                // Replaces the edited entry in place, then sorts so the encoding stays in time
                // order. The padding entry from setUIValues is encoded as well.
                scheduleTempList.remove(editPos);
                scheduleTempList.add(editPos, scheduleTemp);
                Collections.sort(scheduleTempList);

                ccttEncode = new StringBuffer();
                ccttEncode.setLength(0);
                for(int i=0 ;i<scheduleTempList.size(); i++){
                    ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(scheduleTempList.get(i).getTimeHours(), scheduleTempList.get(i).getTimeMinutes(), scheduleTempList.get(i).getTempWhole(), scheduleTempList.get(i).getTempFrac(),this,"Heater"));
                }

                // Unlike the new and delete paths, an edit goes through updateScheduleCache. That
                // method updates the local zone and starts the attribute timer instead of calling
                // the cloud service here.
                updateScheduleCache(ccttEncode.toString());
                ccttEncode.setLength(0);
            }
        } catch (Exception e) {
            CommonUtils.showToast(getString(R.string.no_changes));
        }
    }


    /**
     * Removes the event at editPos by blanking its 4-character chunk of the stored string, then
     * appends one more chunk so the chunk count stays the same. The result is decoded with all
     * entries, reordered, re-encoded and passed to updateSchedule. Here editPos counts chunks in
     * stored order.
     */
    private void deleteSchedule() {
        scheduleStr = getIntent().getStringExtra(scheduleIntentKey);
        String[] scheduleSplit = TemperatureUtils.splitStringEvery(scheduleStr, 4);
        scheduleSplit[editPos] = "";
        String scheduleEncode="";
        for (String str : scheduleSplit) {
            scheduleEncode = scheduleEncode + str;
        }
        scheduleEncode = scheduleEncode + "0000";
        ccttEncode = new StringBuffer();
        ccttEncode.setLength(0);

        scheduleUpdateList= TemperatureUtils.ccttEncodingHeater(scheduleEncode,HeatingScheduleActivity.this).get(Constants.SCHEDULE_ALL_LIST);

        Collections.sort(scheduleUpdateList);
        Collections.reverse(scheduleUpdateList);
        Collections.sort(scheduleUpdateList);
        for(int i=0 ;i<scheduleUpdateList.size(); i++){
            ccttEncode.append(TemperatureUtils.stringToCCTTEncoding(scheduleUpdateList.get(i).getTimeHours(), scheduleUpdateList.get(i).getTimeMinutes(), scheduleUpdateList.get(i).getTempWhole(), scheduleUpdateList.get(i).getTempFrac(),this,"Heater"));
        }
        updateSchedule(ccttEncode.toString());
        ccttEncode.setLength(0);

    }

    private void updateSchedule(final String scheduleEncode) {
        // No change
        if (scheduleEncode.equals(scheduleStr)) {
            CommonUtils.showToast(getString(R.string.no_changes));
        } else {
            HashMap<String, String> attrMap = getUpdateScheduleMap(scheduleEncode);
            updateScheduleCloud(attrMap);
        }
    }

    private void updateScheduleCache(final String scheduleEncode) {
        // No change
        if (scheduleEncode.equals(scheduleStr)) {
            CommonUtils.showToast(getString(R.string.no_changes));
        } else {
            // Called for its side effect on the local zone; the returned map is not used here.
            getUpdateScheduleMap(scheduleEncode);
            // In demo mode no timer is started and the list's changed flag is left alone, but the
            // screen still navigates back.
            if (!AccountManager.getInstance().isDemoMode()) {  // Only send if not demo mode
                DeviceManager.getInstance().startSettingAttributesTimer(deviceId);
                HeatingScheduleListActivity.isChangedSchedule = true;
            }
            NavigateBack();
        }
    }

    /**
     * Days are numbered 1 for Monday through 7 for Sunday, as in setScheduleAllFiveTwoMap. "all"
     * covers days 1 to 7, and five/two covers 1 to 5 or 6 to 7 depending on the weeksubtype extra.
     * Individual mode covers only the weekday extra. Any other mode, or five/two without a known
     * subtype, returns an empty map and leaves the zone unchanged.
     */
    private HashMap<String, String> getUpdateScheduleMap(String scheduleEncode) {
        HashMap<String, String> attrMap = new HashMap<>();
        if ("all".equals(getIntent().getStringExtra(scheduleModeIntentKey))) {
            attrMap = getScheduleAllFiveTwoMap(scheduleEncode,1 ,7);
            setScheduleAllFiveTwoMap(scheduleEncode,1 ,7);
        }else if("fivetwo".equals(getIntent().getStringExtra(scheduleModeIntentKey))){
            if("five".equals(getIntent().getStringExtra("weeksubtype"))){
                attrMap = getScheduleAllFiveTwoMap(scheduleEncode,1 ,5);
                setScheduleAllFiveTwoMap(scheduleEncode,1 ,5);
            }else if("two".equals(getIntent().getStringExtra("weeksubtype"))){
                attrMap = getScheduleAllFiveTwoMap(scheduleEncode,6 ,7);
                setScheduleAllFiveTwoMap(scheduleEncode,6 ,7);
            }
        }else if("individual".equals(getIntent().getStringExtra(scheduleModeIntentKey))){
            String currentWeekday = getIntent().getStringExtra("weekday");
            attrMap = AttrValueUtil.scheduleIndividual(scheduleEncode,zoneType, currentWeekday);
            int weekday = AttrValueUtil.getValueFromWeekDay(currentWeekday);
            setScheduleAllFiveTwoMap(scheduleEncode,weekday,weekday);
        }
        return attrMap;
    }

    /**
     * Merges the per-day attribute maps for the inclusive day range, using the same cleaned string
     * for each day. An empty string gives an empty map. When two days produce the same key, putAll
     * keeps the later day's value.
     */
    private HashMap<String, String> getScheduleAllFiveTwoMap(String scheduleEncode,int fromScheduleDay,int ToScheduleDay){

        HashMap<String, String> attMap = new HashMap<>();
        if (!TextUtils.isEmpty(scheduleEncode)) {
            String s = SalusUtil.removeHTMLRegex(scheduleEncode);
            for (int i = fromScheduleDay;
                 i <= ToScheduleDay; i++) {
                attMap.putAll(AttrValueUtil.scheduleDayMap(s, zoneType, i));
            }
        }
        return attMap;
    }

    /**
     * Writes the same cleaned string into each day field of the current zone for the inclusive day
     * range. Only the exact zone type "Zone 1" selects zone 1. Any other value, including null,
     * selects zone 2, and days outside 1 to 7 are ignored.
     */
    private void setScheduleAllFiveTwoMap(String scheduleEncode,int fromScheduleDay,int ToScheduleDay) {

        if (!TextUtils.isEmpty(scheduleEncode)) {
            String s = SalusUtil.removeHTMLRegex(scheduleEncode);
            HeatZone currentHeatZone;
            if ("Zone 1".equals(zoneType)){
                currentHeatZone = currentSalusDevice.getZone1();
            }else{
                currentHeatZone = currentSalusDevice.getZone2();
            }
            for (int i=fromScheduleDay; i<=ToScheduleDay; i++){
                switch (i){
                    case 1:
                        currentHeatZone.setScheduleMon(s);
                        break;
                    case 2:
                        currentHeatZone.setScheduleTue(s);
                        break;
                    case 3:
                        currentHeatZone.setScheduleWed(s);
                        break;
                    case 4:
                        currentHeatZone.setScheduleThu(s);
                        break;
                    case 5:
                        currentHeatZone.setScheduleFri(s);
                        break;
                    case 6:
                        currentHeatZone.setScheduleSat(s);
                        break;
                    case 7:
                        currentHeatZone.setScheduleSun(s);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateScheduleCloud(HashMap<String, String> attrMap) {
        // Sending device attribute to cloud
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attrMap);
        NavigateBack();
    }

    private void startProgressBar(String message) {
        // Each call creates a new dialog, and progressHUD keeps only the latest one for
        // stopProgressBar to dismiss.
        progressHUD = ProgressHUD.dialog(this, message, true, false);
        progressHUD.show();
    }

    private void stopProgressBar() {
        // The guard lets this be called when no dialog was created or the dialog has already been
        // dismissed.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

}
