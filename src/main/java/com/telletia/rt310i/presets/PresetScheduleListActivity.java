/*
 * Shows one preset's weekday and weekend schedules, decoded from the application-wide encoded
 * schedule strings, and applies that preset to the online devices. onCreate reads which preset and
 * which mode to show from the intent, and onResume rebuilds the texts and both lists each time the
 * screen appears. Tapping a row opens HeatingScheduleActivity with that list's encoded schedule
 * and the row position. Activating sends Zone 1, Zone 2 and Hot Water schedules for each online
 * device through ServiceUtility. A DeviceManager listener then closes the progress dialog and
 * opens HeatingActivity, whether the update succeeds or fails.
 */
package com.telletia.rt310i.presets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.adapter.PresetScheduleTempAdapter;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.DevAtr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.model.SalusModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.heating.HeatingScheduleActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.InnerListView;
import com.telletia.utility.TemperatureUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

public class PresetScheduleListActivity extends Activity implements View.OnClickListener {

    private ListView templist_week_days, templist_week_ends;
    private PresetScheduleTempAdapter weekDayTempAdapter, weekEndTempAdapter;
    private TextView subTitle;
    private LinearLayout backbutton;
    private TextView btnBack, btnSelect;
    /**
     * Decoded weekday schedule grouped by list kind; only the Constants.SCHEDULE_NO_ZERO_LIST
     * entry is read here.
     */
    private HashMap<Integer, ArrayList<ScheduleTemp>> presetDaysScheduleLists = new HashMap<>();
    private HashMap<Integer, ArrayList<ScheduleTemp>> presetEndsScheduleLists = new HashMap<>();
    private String presetsType, presetsScheduleType;
    private ProgressHUD mProgressDialog;
    private FileUtils mFileUtils;
    /**
     * Holds at most one listener at a time: each schedulePresets call unregisters the previous one
     * before storing a new one.
     */
    private DeviceManager.UIDeviceListener schedulePresetUpdateListener;
    private TextView tipsTxtView, descTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset_schedule);

        mFileUtils = SalusRT310Application.getFileUtilInstance();
        // Created once and reused by every activation; it is shown in setPresetSchedules and
        // dismissed only from the listener callbacks.
        mProgressDialog = ProgressHUD.dialog(this, null, true, false);

        headerInitialize();
        UIInitial();

        // Read after the views are set up; onResume runs after onCreate, so setUIValues already
        // sees both values.
        presetsType = getIntent().getStringExtra("preset_schedules");
        presetsScheduleType = getIntent().getStringExtra("heating_cooling");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so that any change made to scheduleEncList while this screen was
        // hidden shows up on return.
        setUIValues();
    }

    @Override
    protected void onDestroy() {
        // Unregisters here too, because leaving through the system back key or finishing the
        // activity skips the onClick paths.
        if (schedulePresetUpdateListener != null) {
            DeviceManager.getInstance().unregisterUIListener(schedulePresetUpdateListener);
            schedulePresetUpdateListener = null;
        }
        super.onDestroy();
    }

    private void UIInitial() {
        templist_week_days = (ListView) findViewById(R.id.templist_week_days);
        templist_week_ends = (ListView) findViewById(R.id.templist_week_ends);
        btnSelect = (TextView) findViewById(R.id.textView_back);
        btnSelect.setOnClickListener(this);
        btnBack = (TextView) findViewById(R.id.textView_active_preset);
        btnBack.setOnClickListener(this);
        tipsTxtView = (TextView) findViewById(R.id.tips);
        descTextView = (TextView) findViewById(R.id.desc);
    }

    public void headerInitialize() {
        subTitle = (TextView) findViewById(R.id.sub_header_title);
        backbutton = (LinearLayout) findViewById(R.id.header_img_backbutton);
        backbutton.setOnClickListener(this);
    }

    /**
     * This Method is used to Display data into their respective fields
     */
    public void setUIValues() {

        // "0" picks the heater descriptions, and any other value, null included, picks the cooling
        // ones. Subtitle and tips are the same in both branches. A presetsType matching none of
        // the three cases leaves the layout's own texts.
        if ("0".equals(presetsScheduleType)) {
            switch (presetsType) {
                case "working_week":
                    subTitle.setText(getResources().getString(R.string.work_week));
                    tipsTxtView.setText(R.string.work_week_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.work_week_schedule_heater_desc));
                    break;
                case "out_about":
                    subTitle.setText(getResources().getString(R.string.out_and_about));
                    tipsTxtView.setText(R.string.out_and_about_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.out_and_about_schedule_heater_desc));
                    break;
                case "home_bunny":
                    subTitle.setText(getResources().getString(R.string.home_bunny));
                    tipsTxtView.setText(R.string.home_bunny_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.home_bunny_schedule_heater_desc));
                    break;
            }
        } else {
            switch (presetsType) {
                case "working_week":
                    subTitle.setText(getResources().getString(R.string.work_week));
                    tipsTxtView.setText(R.string.work_week_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.work_week_schedule_cooling_desc));
                    break;
                case "out_about":
                    subTitle.setText(getResources().getString(R.string.out_and_about));
                    tipsTxtView.setText(R.string.out_and_about_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.out_and_about_schedule_cooling_desc));
                    break;
                case "home_bunny":
                    subTitle.setText(getResources().getString(R.string.home_bunny));
                    tipsTxtView.setText(R.string.home_bunny_schedule_tips);
                    descTextView.setText(getResources().getString(R.string.home_bunny_schedule_cooling_desc));
                    break;
            }
        }
        /**
         * Decode the preset weekday and weekend schedule lists
         */
        presetDaysScheduleLists = TemperatureUtils.ccttEncodingHeater(SalusRT310Application.scheduleEncList[0], this);
        presetEndsScheduleLists = TemperatureUtils.ccttEncodingHeater(SalusRT310Application.scheduleEncList[1], this);
        // Only the list without empty entries is displayed; the Celsius flag defaults to true when
        // it was never stored.
        weekDayTempAdapter = new PresetScheduleTempAdapter(this, presetDaysScheduleLists.get(Constants.SCHEDULE_NO_ZERO_LIST),
                mFileUtils.getBoolean(Constants.IS_CELSIUS, true));
        templist_week_days.setAdapter(weekDayTempAdapter);
        InnerListView.getListViewSize(templist_week_days);

        weekEndTempAdapter = new PresetScheduleTempAdapter(this, presetEndsScheduleLists.get(Constants.SCHEDULE_NO_ZERO_LIST),
                mFileUtils.getBoolean(Constants.IS_CELSIUS, true));
        templist_week_ends.setAdapter(weekEndTempAdapter);
        InnerListView.getListViewSize(templist_week_ends);

        // The position passed on is the row index within this displayed list, not within the full
        // encoded schedule.
        templist_week_days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scheduleEditActivity("five", SalusRT310Application.scheduleEncList[0], position);
            }
        });

        templist_week_ends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scheduleEditActivity("two", SalusRT310Application.scheduleEncList[1], position);
            }
        });

    }

    /**
     * Schedule Edit Activity to edit the Schedules
     *
     * @param weekSubType      : Schedule weekday ("five") or weekend ("two") category
     * @param heatingSchedule: Encoded schedule of the weekdays or the weekend
     * @param position         : Position of the selected entry in the displayed schedule list
     */
    public void scheduleEditActivity(String weekSubType, String heatingSchedule, int position) {

        // The edit screen is told it edits a preset ("activity" = "preset") in the five-two mode,
        // with weeksubtype naming the weekday or weekend half.
        Intent intentSchedule = new Intent(this, HeatingScheduleActivity.class);
        intentSchedule.putExtra("schedulemode", "fivetwo");
        intentSchedule.putExtra("weeksubtype", weekSubType);
        intentSchedule.putExtra("title", "edit");
        intentSchedule.putExtra("heatingschedule", heatingSchedule);
        intentSchedule.putExtra("activity", "preset");
        // The edit screen counts the events without the empty ones, as the displayed list does.
        intentSchedule.putExtra("listpos", position);
        intentSchedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentSchedule.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The model's update timer is stopped before this screen is left for the editor.
        SalusModel.stopUpdateTimer();
        startActivity(intentSchedule);
    }

    /**
     * This is used to handle click of the views. {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Both the header back button and the textView_back view unregister the listener and
        // return to PresetListActivity; only textView_active_preset applies the preset.
        switch (v.getId()) {
            case R.id.header_img_backbutton:
                if (schedulePresetUpdateListener != null) {
                    DeviceManager.getInstance().unregisterUIListener(schedulePresetUpdateListener);
                }
                ActivityUtils.backActivity(this, PresetListActivity.class);
                break;
            case R.id.textView_back:
                if (schedulePresetUpdateListener != null) {
                    DeviceManager.getInstance().unregisterUIListener(schedulePresetUpdateListener);
                }
                ActivityUtils.backActivity(this, PresetListActivity.class);
                break;
            case R.id.textView_active_preset:
                setPresetSchedules();
                // The flag is stored as soon as the requests are started, before any device reply
                // arrives.
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;
        }
    }

    /**
     * Only the first online device in the list becomes the current device; if none is online,
     * nothing opens and the screen stays as it is.
     */
    public void heatingOveviewActivity() {

        if (schedulePresetUpdateListener != null) {
            DeviceManager.getInstance().unregisterUIListener(schedulePresetUpdateListener);
        }
        for (DeviceDetail deviceDetail : DeviceManager.getInstance().getDeviceDetailList()) {
            if (deviceDetail.isDeviceOnline()) {
                SalusRT310Application.deviceId = deviceDetail.getmDeviceId();
                Intent appInfo = new Intent(this, HeatingActivity.class);
                startActivity(appInfo);
                break;
            }
        }

    }

    int presetScheduleCount = 0;

    private void setPresetSchedules() {
        mProgressDialog.show();
        // Each online device gets three writes, which ServiceUtility sends as one request. Zone 1
        // and Zone 2 use scheduleEncList, and Hot Water uses scheduleHotWaterEncList. An exception
        // skips that device's remaining calls, but the loop goes on to the next device. With no
        // device online the progress dialog stays shown.
        for (DeviceDetail deviceDetail : DeviceManager.getInstance().getDeviceDetailList()) {
            if (deviceDetail.isDeviceOnline()) {
                try {
                    presetScheduleCount += 2;
                    schedulePresets(SalusRT310Application.scheduleEncList[0], SalusRT310Application.scheduleEncList[1], 1, 7, "Zone 1", deviceDetail.getmDeviceId());
                    schedulePresets(SalusRT310Application.scheduleEncList[0], SalusRT310Application.scheduleEncList[1], 1, 7, "Zone 2", deviceDetail.getmDeviceId());
                    schedulePresets(SalusRT310Application.scheduleHotWaterEncList[0], SalusRT310Application.scheduleHotWaterEncList[1], 1, 7, "Hot Water", deviceDetail.getmDeviceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one attribute map covering days fromScheduleDay to ToScheduleDay, both inclusive, for
     * one zone. With 1 and 7, days 1 to 5 take scheduleDaysEncode and days 6 and 7 take
     * scheduleEndsEncode, so seven day maps are merged. Keys that repeat across days keep the
     * value of the later day.
     */
    public void schedulePresets(String scheduleDaysEncode, String scheduleEndsEncode, int fromScheduleDay, int ToScheduleDay, String zoneType, int deviceID) {
        HashMap<String, String> attrMap = new HashMap<>();
        for (int i = fromScheduleDay; i <= ToScheduleDay; i++) {
            // Days 6 and 7 take the weekend schedule, the rest the weekday one
            if (i == 6 || i == 7) {
                attrMap.putAll(AttrValueUtil.scheduleDayMap(scheduleEndsEncode, zoneType, i));
            } else
                attrMap.putAll(AttrValueUtil.scheduleDayMap(scheduleDaysEncode, zoneType, i));
            // The same refresh value "60" is sent along with the day attributes in the one map.
            attrMap.put(DevAtr.DEVICE_REFRESH, "60");
        }

        // Because every call replaces the listener, after a full activation only the listener from
        // the last call is still registered.
        if (schedulePresetUpdateListener != null) {
            DeviceManager.getInstance().unregisterUIListener(schedulePresetUpdateListener);
        }

        schedulePresetUpdateListener = new DeviceManager.UIDeviceListener() {

            @Override
            public void onDeviceSuccess(SalusDevice device) {
                // Checked because the dialog may already be closed, for example by an earlier
                // callback.
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                heatingOveviewActivity();
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                CommonUtils.showToast(PresetScheduleListActivity.this, error.getPrettyMessage());
                // A failure also leads to the heating overview, after the error message is shown
                // as a toast.
                heatingOveviewActivity();
            }
        };

        // Registered before the update is sent, so the listener is already in place when the
        // request starts.
        DeviceManager.getInstance().registerUIListener(schedulePresetUpdateListener);
        // Sends the merged map for this zone and device as one updateDeviceParams call.
        ServiceUtility.getInstance().updateDeviceParams(this, deviceID, attrMap);
    }
}
