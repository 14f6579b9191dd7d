/*
 * Runs the hot water screen for one device, showing and changing its mode (schedule "0", once "1",
 * on "2", off "3") and its boost hours. Input comes from three mode labels, a slider that snaps to
 * 0, 50 or 100, and an arc menu of boost buttons. Each change redraws the views first, then sends
 * one attribute through ServiceUtility.updateDeviceParams. DeviceManager polling delivers device
 * replies to onDeviceSuccess, which redraws through updateUI only while isUpdateUI is true. Each
 * write clears that flag and registers a one-shot listener that stores the sent value in the local
 * HotWater model and sets the flag again, so replies arriving in between do not undo what the user
 * chose.
 */
package com.telletia.rt310i.hotwater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.arcmenu.AnimatorUtils;
import com.telletia.arcmenu.ArcLayout;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.HotWaterAtr;
import com.telletia.customviews.HorizontalSlider;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HotWater;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.menu.SettingsMenu;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.rt310i.util.SharedPrefsHelper;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotWaterActivity extends Activity implements View.OnClickListener, DeviceManager.UIDeviceListener,
        SettingsMenu.SlidingMenuCallback {

    private static final String TAG = HotWaterActivity.class.getCanonicalName();

    /**
     * Shared preferences key holding the mode that was active just before the user picked once or
     * on, read back when a non-hour boost is cancelled.
     */
    private static final String PREV_HW_MODE_KEY = "PrevHotWaterMode";
    /**
     * Returned by getSavedHotWaterMode when nothing has been saved yet, so cancelling then falls
     * to the off path.
     */
    private static final String DEFAULT_HW_MODE = "3"; // OFF
    /**
     * Passed to DeviceManager as the polling interval; restartUpdateTimer also uses it as the
     * first delay.
     */
    private static final int DEVICE_UPDATE_INTERVAL = 7;

    /**
     * Slider range. The three stops are 0 for schedule, 50 (max / 2) for on and 100 for off.
     */
    private static final int seekBarMax = 100;

    private int deviceId;
    /**
     * Slider progress at ACTION_DOWN. The touch listener compares it with progressVal, taken at
     * ACTION_UP, to tell which way the user dragged.
     */
    private int progressOldVal = 0;
    private int progressVal = 0;
    private int seekBarSize;

    /**
     * True until the first updateUI finishes. While it is true, the setUI*Mode methods jump the
     * slider and label selection directly; after that they animate to the stop instead.
     */
    private boolean isSeekAnimFirst = true;
    /**
     * Set only on a finger-up on the slider. The snap animation's end handler then sends the
     * matching mode to the cloud and clears it, so snaps started by code send nothing.
     */
    private boolean isSeekUser = false;
    /**
     * When false, device replies still refresh currentSalusDevice and currentHotWater but updateUI
     * is not called. It is cleared on pause, when leaving for zone 1, and while a cloud write is
     * pending.
     */
    private boolean isUpdateUI = true;

    /**
     * Cleared while an animation toward the minimum or middle runs and set again when it ends. A
     * minimum or middle snap requested meanwhile builds its animator but does not start it.
     */
    private boolean isMaxAnim = true;
    /**
     * Same guard as isMaxAnim, but for animations toward the maximum.
     */
    private boolean isMinAnim = true;

    private SalusDevice currentSalusDevice;

    private HotWater currentHotWater;

    private SettingsMenu settingsMenu;
    private Button heatZone1Btn;
    private TextViewPlus waterSchedule, waterOn, waterOff;

    private ImageView waterStatusMainIcon;
    private ImageView waterStatusFlameIcon;
    private ImageView scheduleSummaryDownIcon;

    private TextViewPlus scheduleSummaryNext;
    private TextViewPlus waterStatusText;
    private TextViewPlus boostBtn;

    private RelativeLayout scheduleSummaryLayout;
    private HorizontalSlider waterSeekBar;

    private ArcLayout boostArcLayout;

    /**
     * The one pending one-shot listener for the latest cloud write. Each writer unregisters the
     * previous one before replacing it, so this screen keeps at most one such listener registered.
     */
    private DeviceManager.UIDeviceListener hotWaterModeUpdateListener;

    /**
     * Closes the settings menu if it is open, otherwise goes back as usual. Polling is stopped in
     * both cases.
     */
    @Override
    public void onBackPressed() {
        if (settingsMenu.menu.isMenuShowing()) {
            settingsMenu.menu.showContent();
        } else {
            super.onBackPressed();
        }
        stopUpdateTimer();
    }

    @Override
    public void onClick(View v) {
        // Each branch that changes the mode stops polling first. Polling resumes when
        // onDeviceSuccess or onDeviceFailed calls restartUpdateTimer, or right away from
        // setHotWaterModeCloud if the mode did not change.
        switch (v.getId()) {
        case R.id.header_set_zone1:
            stopUpdateTimer();
            // Stops replies from redrawing this screen while it hands over to HeatingActivity.
            isUpdateUI = false;
            SalusRT310Application.zoneType = "Zone 1";
            ActivityUtils.backHotWaterActivity(HotWaterActivity.this, HeatingActivity.class);
            break;

        case R.id.boost_once_btn:
            stopUpdateTimer();
            // The once boost locks the slider and saves the current mode before sending "1", so a
            // later cancel in onFabClick can go back to the saved mode.
            setUIOnceMode();
            hideBoostMenu();
            setSeekBarUnTouch();
            saveCurrentHotWaterMode();
            setHotWaterModeCloud("1");
            break;
        case R.id.boost_1hr_btn:
            stopUpdateTimer();
            setUIBoostMode("1");
            setSeekBarUnTouch();
            // If the chosen hours differ from the device's remaining hours, the menu closes with
            // the button drawn as boost-active. If they are equal (the same hour button tapped
            // again), it closes with the normal look. The same value is sent in both cases.
            if (!"1".equals(currentHotWater.getHotwaterBoostRemaningHours())) {
                hideBoostMenu();
            } else {
                hideBoostMenu(false);
            }
            setHotWaterBoostRemainCloud("1");
            break;

        case R.id.boost_2hrs_btn:
            stopUpdateTimer();
            setUIBoostMode("2");
            setSeekBarUnTouch();
            if (!"2".equals(currentHotWater.getHotwaterBoostRemaningHours())) {
                hideBoostMenu();
            } else {
                hideBoostMenu(false);
            }
            setHotWaterBoostRemainCloud("2");
            break;

        case R.id.boost_3hrs_btn:
            stopUpdateTimer();
            setUIBoostMode("3");
            setSeekBarUnTouch();
            if (!"3".equals(currentHotWater.getHotwaterBoostRemaningHours())) {
                hideBoostMenu();
            } else {
                hideBoostMenu(false);
            }
            setHotWaterBoostRemainCloud("3");
            break;
        // Does exactly what the on label does: locks the slider, saves the previous mode and sends
        // "2".
        case R.id.boost_on_btn:
            stopUpdateTimer();
            setUIOnMode();
            hideBoostMenu();
            setSeekBarUnTouch();
            saveCurrentHotWaterMode();
            setHotWaterModeCloud("2");
            break;

        case R.id.fab:
            onFabClick(v);
            break;

        case R.id.water_schedule_txt:
            // Schedule and off neither lock the slider nor save the previous mode, and they leave
            // the boost menu as it is.
            stopUpdateTimer();
            setUIScheduleMode();
            setHotWaterModeCloud("0");
            break;

        case R.id.water_on_txt:
            stopUpdateTimer();
            setUIOnMode();
            hideBoostMenu();
            setSeekBarUnTouch();
            saveCurrentHotWaterMode();
            setHotWaterModeCloud("2");
            break;

        case R.id.water_off_txt:
            stopUpdateTimer();
            setUIOffMode();
            setHotWaterModeCloud("3");
            break;

        case R.id.schedule_summary_layout:
            // The week type matches today: "two" on a weekend, "five" otherwise. These statics,
            // with SelectedDay 1001 and isUpdateSchedule false, are set before the schedule list
            // opens for this deviceId.
            if (TemperatureUtils.isWeekend()) {
                SalusRT310Application.SelectedWeekType = "two";
            } else {
                SalusRT310Application.SelectedWeekType = "five";
            }
            SalusRT310Application.SelectedDay = 1001;
            SalusRT310Application.isUpdateSchedule = false;
            ActivityUtils.newActivity(HotWaterActivity.this, HotWaterScheduleListActivity.class, new Intent(),
                    Integer.valueOf(deviceId));
            break;
        }
    }

    @Override
    public void onSettingsMenuClosed(int deviceId) {
        ActivityUtils.newActivity(this, HeatingActivity.class);
    }

    @Override
    public void onEnergySavingUpdated(boolean isEnergySavingActive, String zone1Temp, String zone2Temp) {
        setSavingModeCloud(isEnergySavingActive, zone1Temp, zone2Temp);
    }

    @Override
    public void onDeviceSuccess(SalusDevice device) {
        // Replies for other devices are ignored and do not restart polling.
        if (deviceId == device.getDeviceDetail().getmDeviceId()) {
            currentSalusDevice = device;
            currentHotWater = currentSalusDevice.getHotWater();
            // isUpdateUI is false while the screen is paused or leaving, so poll results still
            // refresh the model but do not redraw views. The next poll comes an interval after
            // every reply for this device.
            if (isUpdateUI) {
                updateUI();
            }
            restartUpdateTimer();
        }
    }

    @Override
    public void onDeviceFailed(PrettyWellevelError error) {
        Logger.d(TAG, error);
        restartUpdateTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotwater_screen);

        // If DeviceManager cannot provide a current device, the screen goes to the device list and
        // returns before any view or field is set up.
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }
        // The id comes from the application static, not from the fetched device. onDeviceSuccess
        // compares replies against this value.
        deviceId = SalusRT310Application.deviceId;
        currentHotWater = currentSalusDevice.getHotWater();
        // initUI must run first, because initListeners attaches handlers to the views it looks up.
        initUI();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUpdateUI = true;
        // Redraws from the cached model before the first poll. startUpdateTimer uses
        // DeviceManager's "Now" variant, while replies reschedule through restartUpdateTimer.
        updateUI();
        startUpdateTimer();
        // register callback
        DeviceManager.getInstance().registerUIListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the flag and stops polling before the screen stops receiving callbacks, so late
        // replies do not redraw a hidden screen.
        isUpdateUI = false;
        stopUpdateTimer();
        // unregister callback
        DeviceManager.getInstance().unregisterUIListener(this);
    }

    /**
     * Inits all ui views
     */
    private void initUI() {
        // The settings menu is created for the same deviceId. updateUI later refreshes its holiday
        // and energy items.
        settingsMenu = new SettingsMenu(this, deviceId);
        
        final TextViewPlus headerTitle = (TextViewPlus) findViewById(R.id.header_settings_title);
        headerTitle.setText(currentSalusDevice.getDeviceDetail().getmDeviceDesc());
        
        heatZone1Btn = (Button) findViewById(R.id.header_set_zone1);
        // The zone 1 tab is enabled so it can navigate away. The hot water tab is selected and
        // disabled because this screen is already showing it.
        heatZone1Btn.setSelected(false);
        heatZone1Btn.setEnabled(true);

        final Button hotWaterBtn = (Button) findViewById(R.id.hot_water_btn);
        hotWaterBtn.setSelected(true);
        hotWaterBtn.setEnabled(false);

        waterStatusText = (TextViewPlus) findViewById(R.id.hot_water_status_txt);
        waterStatusMainIcon = (ImageView) findViewById(R.id.hot_water_icon);
        waterStatusFlameIcon = (ImageView) findViewById(R.id.hot_water_flame_icon);

        boostArcLayout = (ArcLayout) findViewById(R.id.boost_arc_layout);
        boostBtn = (TextViewPlus) findViewById(R.id.fab);
        waterSchedule = (TextViewPlus) findViewById(R.id.water_schedule_txt);
        waterOn = (TextViewPlus) findViewById(R.id.water_on_txt);
        waterOff = (TextViewPlus) findViewById(R.id.water_off_txt);

        waterSeekBar = (HorizontalSlider) findViewById(R.id.hot_water_options_seekBar);
        // Fixes the slider range to 0..100, which the snap logic and the setUI*Mode stops depend
        // on.
        waterSeekBar.setMax(seekBarMax);
        scheduleSummaryLayout = (RelativeLayout) findViewById(R.id.schedule_summary_layout);
        scheduleSummaryNext = (TextViewPlus) findViewById(R.id.water_next_schedule_txt);
        scheduleSummaryDownIcon = (ImageView) findViewById(R.id.down_icon);
    }

    /**
     * Inits all listeners
     */
    private void initListeners() {
        heatZone1Btn.setOnClickListener(this);

        // Closes the arc menu with the normal button look before the settings menu slides open.
        findViewById(R.id.settings_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoostMenu(false);
                settingsMenu.openMenu();
            }
        });

        boostBtn.setOnClickListener(this);
        findViewById(R.id.boost_1hr_btn).setOnClickListener(this);
        findViewById(R.id.boost_2hrs_btn).setOnClickListener(this);
        findViewById(R.id.boost_3hrs_btn).setOnClickListener(this);
        findViewById(R.id.boost_on_btn).setOnClickListener(this);
        findViewById(R.id.boost_once_btn).setOnClickListener(this);

        // Also gives this listener to every other arc child, including any beyond the five buttons
        // set above. The fab is skipped because it goes through onFabClick.
        int size = boostArcLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            if (boostArcLayout.getChildAt(i).getId() != R.id.fab) {
                boostArcLayout.getChildAt(i).setOnClickListener(this);
            }
        }

        // Keep track of the slider's measured height
        waterSeekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                seekBarSize = waterSeekBar.getMeasuredHeight();
                // Returning true lets the frame draw as usual.
                return true;
            }
        });

        waterSchedule.setOnClickListener(this);
        waterOn.setOnClickListener(this);
        waterOff.setOnClickListener(this);

        // The slider starts out interactive. Boost, on and once lock it again through
        // setSeekBarUnTouch.
        setSeekBarTouch();

        scheduleSummaryLayout.setOnClickListener(this);
    }

    /**
     * Update all hot water screen UI
     */
    private void updateUI() {
        // Any boost hour count other than "0" takes precedence over the mode. For example, "2"
        // shows the two-hour boost and locks the slider, whatever the mode is.
        String remainingBoostHours = currentHotWater.getHotwaterBoostRemaningHours();
        if (!"0".equals(remainingBoostHours)) {
            setUIBoostMode(remainingBoostHours);
            setSeekBarUnTouch();
        } else {
            // A mode outside "0" to "3" matches no case and leaves the mode views as they are.
            switch (currentHotWater.getHotwaterMode()) {
            case "3":
                setUIOffMode();
                break;
            case "0":
                setUIScheduleMode();
                break;
            case "2":
                setUIOnMode();
                break;
            case "1":
                setUIOnceMode();
                break;
            }
        }
        // Cleared after the first full redraw, so later mode changes animate the slider instead of
        // jumping.
        isSeekAnimFirst = false;

        // Settings menu items are refreshed on every redraw, so holiday and energy-saving changes
        // from polls show there too.
        settingsMenu.updateHolidayModeItemState();
        settingsMenu.updateEnergyToggleVisibility();
        settingsMenu.updateEnergyToggleState();
    }

    private void startUpdateTimer() {
        DeviceManager.getInstance().startTimerDeviceUpdaterNow(deviceId, DEVICE_UPDATE_INTERVAL);
    }

    private void restartUpdateTimer() {
        DeviceManager.getInstance().startTimerDeviceUpdater(deviceId, DEVICE_UPDATE_INTERVAL, DEVICE_UPDATE_INTERVAL);
    }

    private void stopUpdateTimer() {
        // Stops DeviceManager's update timer. Unlike the start methods, this call takes no device
        // id.
        DeviceManager.getInstance().stopDeviceUpdateTimer();
    }

    /**
     * Writes the energy-saving target temperature into a zone's local model only when the zone
     * exists, the given temperature is not empty, and the zone runs "Auto" or
     * "Sch_Manual_override". Zones in any other running mode keep their target.
     */
    private void updateEnergySaveDeviceCurrentTemps(final String zone1Temp, final String zone2Temp) {
        if (currentSalusDevice.getZone1() != null && !TextUtils.isEmpty(zone1Temp)) {
            String runningMode = currentSalusDevice.getZone1().getDeviceRunningMode();
            if ("Auto".equals(runningMode) || "Sch_Manual_override".equals(runningMode)) {
                currentSalusDevice.getZone1().setZoneTargetTemp(zone1Temp);
            }
        }

        if (currentSalusDevice.getZone2() != null && !TextUtils.isEmpty(zone2Temp)) {
            String runningMode = currentSalusDevice.getZone2().getDeviceRunningMode();
            if ("Auto".equals(runningMode) || "Sch_Manual_override".equals(runningMode)) {
                currentSalusDevice.getZone2().setZoneTargetTemp(zone2Temp);
            }
        }
    }

    private void setNextScheduleUI() {
        // nextEvent[0] is a code and nextEvent[1] is the text put into the strings. Code "0" uses
        // next_event_will_off, and "1" or "2" use next_event_will_on.
        String[] nextEvent = TemperatureUtils.getHotWaterNextEvent(currentHotWater, HotWaterActivity.this,
                currentSalusDevice.getDeviceDetail());
        // If schedule not set "nextEvent" array value is less than 2
        if (nextEvent.length > 1) {
            try {
                // The next event turns the water off, so it is on now: flame visible, hot water
                // icon, and a status string that depends on whether the mode is once ("1") or
                // schedule.
                if ("0".equals(nextEvent[0])) {
                    scheduleSummaryNext.setText(Html.fromHtml(
                            getResources().getString(R.string.next_event_will_off, nextEvent[1])));
                    waterStatusFlameIcon.setVisibility(View.VISIBLE);
                    waterStatusMainIcon.setImageResource(R.drawable.hot_water_icon);

                    if ("1".equals(currentHotWater.getHotwaterMode())) {
                        waterStatusText.setText(getResources().getString(R.string.hw_once, nextEvent[1]));
                    } else {
                        // Mode is Scheduling
                        waterStatusText.setText(getResources().getString(R.string.hw_sch_on, nextEvent[1]));
                    }
                } else if ("1".equals(nextEvent[0]) || "2".equals(nextEvent[0])) {
                    scheduleSummaryNext.setText(Html
                            .fromHtml(getResources().getString(R.string.next_event_will_on, nextEvent[1])));

                    waterStatusText.setText(getResources().getString(R.string.hw_sch_off, nextEvent[1]));
                    waterStatusFlameIcon.setVisibility(View.INVISIBLE);
                    waterStatusMainIcon.setImageResource(R.drawable.hot_water_off_icon);
                }
                scheduleSummaryNext.setEnabled(true);
            } catch (Exception e) {
                // Leave the summary as it is
            }
        } else {
            // With fewer than two entries, the views keep what the caller set and only a toast is
            // shown.
            CommonUtils.showToast("Schedule not set");
        }
    }

    private void setScheduleSummaryClickEnabled(boolean isEnabled) {
        // Handing in null removes the handler, so taps on the summary then do nothing. Handing in
        // this routes taps to the schedule_summary_layout case in onClick.
        scheduleSummaryLayout.setOnClickListener((isEnabled) ? this : null);
    }

    private void onFabClick(View v) {
        stopUpdateTimer();
        // The button text decides the path. setUIOnMode, setUIOnceMode, setUIBoostMode and
        // hideBoostMenu(true) put the cancel_boost text there, and every other state shows boost.
        if (boostBtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.cancel_boost))) {
            boostBtn.setTextPlus(getResources().getString(R.string.boost));
            setSeekBarTouch();
            String boostRemainingHours = currentHotWater.getHotwaterBoostRemaningHours();
            // An hour boost is cancelled by sending "0". The local model is set to "0" too, and
            // updateUI is called directly, so the screen redraws at once from the mode even though
            // isUpdateUI is now false.
            if (!"0".equals(boostRemainingHours)) {
                setHotWaterBoostRemainCloud("0");
                currentHotWater.setHotwaterBoostRemaningHours("0");
                updateUI();
            } else {
                // With no hours left, the screen returns to the mode saved before once or on.
                // Example: schedule was "0", the user tapped once, so "0" was saved and cancel
                // goes back to schedule. A saved "3", "2" or "1", or no saved value, ends in off.
                switch (getSavedHotWaterMode()) {
                case "0":
                    setUIScheduleMode();
                    hideBoostMenu(false);
                    setHotWaterModeCloud("0");
                    break;
                default:
                    setUIOffMode();
                    hideBoostMenu(false);
                    setHotWaterModeCloud("3");
                    break;
                }
            }
        } else {
            // Opening or closing the arc menu changes nothing on the device, so polling resumes.
            // The selected flag set by showBoostMenu and cleared by hideBoostMenu tells whether
            // the menu is open.
            startUpdateTimer();
            if (v.isSelected()) {
                hideBoostMenu(false);
            } else {
                showBoostMenu();
            }
        }
    }

    private void saveCurrentHotWaterMode() {
        // Stores the mode as it is before the new one is sent. Callers run this before
        // setHotWaterModeCloud changes the model.
        SharedPrefsHelper.putString(HotWaterActivity.this, PREV_HW_MODE_KEY, currentHotWater.getHotwaterMode());
    }

    private String getSavedHotWaterMode() {
        if (!SharedPrefsHelper.containsKey(HotWaterActivity.this, PREV_HW_MODE_KEY)) {
            return DEFAULT_HW_MODE;
        }
        return SharedPrefsHelper.getString(HotWaterActivity.this, PREV_HW_MODE_KEY);
    }

    private void setUIScheduleMode() {
        // The selection update and the jump to 0 run only when schedule is not already selected.
        // After the first redraw, the animation's end handler sets the selection instead.
        if (!waterSchedule.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(true);
                waterOn.setSelected(false);
                waterOff.setSelected(false);
                waterSeekBar.setProgress(0);
            } else {
                setSeekBarMinimum(waterSeekBar.getProgress());
            }
        }

        boostBtn.setPressed(false);
        boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_normal);
        boostBtn.setTextPlus(getResources().getString(R.string.boost));

        waterStatusFlameIcon.setVisibility(View.VISIBLE);
        waterStatusMainIcon.setImageResource(R.drawable.hot_water_icon);
        scheduleSummaryDownIcon.setVisibility(View.VISIBLE);
        // setNextScheduleUI may then override the status text and both icons set just above,
        // depending on the next event.
        setNextScheduleUI();
        setScheduleSummaryClickEnabled(true);
    }

    private void setUIOffMode() {
        // Off sits at the maximum stop, 100.
        if (!waterOff.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(false);
                waterOn.setSelected(false);
                waterOff.setSelected(true);

                waterSeekBar.setProgress(waterSeekBar.getMax());
            } else {
                setSeekBarMaximum(waterSeekBar.getProgress());
            }
        }

        boostBtn.setPressed(false);
        boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_normal);
        boostBtn.setTextPlus(getResources().getString(R.string.boost));

        waterStatusText.setText(getResources().getString(R.string.off_status));
        waterStatusFlameIcon.setVisibility(View.INVISIBLE);
        waterStatusMainIcon.setImageResource(R.drawable.hot_water_off_icon);

        scheduleSummaryNext.setText(Html.fromHtml(getString(R.string.next_event_off)));
        scheduleSummaryNext.setEnabled(false);
        scheduleSummaryDownIcon.setVisibility(View.GONE);
        setScheduleSummaryClickEnabled(false);
    }

    private void setUIOnMode() {
        // On sits at the middle stop, 100 / 2 = 50, and the boost button shows cancel_boost so a
        // fab tap cancels it.
        if (!waterOn.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(false);
                waterOn.setSelected(true);
                waterOff.setSelected(false);

                waterSeekBar.setProgress(waterSeekBar.getMax() / 2);
            } else {
                setSeekBarMiddle(waterSeekBar.getProgress());
            }
        }

        boostBtn.setPressed(true);
        boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_pressed);
        boostBtn.setTextPlus(getResources().getString(R.string.cancel_boost));

        waterStatusText.setText(getResources().getString(R.string.hw_status_on));
        waterStatusFlameIcon.setVisibility(View.VISIBLE);
        waterStatusMainIcon.setImageResource(R.drawable.hot_water_icon);

        scheduleSummaryNext.setText(Html.fromHtml(getString(R.string.hw_status_on)));
        scheduleSummaryNext.setEnabled(false);
        scheduleSummaryDownIcon.setVisibility(View.GONE);
        setScheduleSummaryClickEnabled(false);
    }

    private void setUIOnceMode() {
        // Once shares the on label and middle stop, so the slider cannot tell once from on. The
        // status strings tell them apart.
        if (!waterOn.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(false);
                waterOn.setSelected(true);
                waterOff.setSelected(false);

                waterSeekBar.setProgress(waterSeekBar.getMax() / 2);
            } else {
                setSeekBarMiddle(waterSeekBar.getProgress());
            }
        }

        boostBtn.setPressed(true);
        boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_pressed);
        boostBtn.setTextPlus(getResources().getString(R.string.cancel_boost));

        // boostOnce[0] and boostOnce[1] both fill hw_once, and boostOnce[1] also fills the
        // summary's off time. Unlike the other modes, the summary's enabled state and tap handler
        // are left as they were.
        String[] boostOnce = TemperatureUtils.getHotWaterBoostOnce(currentHotWater, HotWaterActivity.this);
        waterStatusText.setText(getResources().getString(R.string.hw_once, boostOnce[0], boostOnce[1]));
        scheduleSummaryNext.setText(Html.fromHtml(getResources().getString(R.string.next_event_will_off, boostOnce[1])));

        // The flame follows the device's reported status, not the mode: "1" shows the flame,
        // anything else shows the off icon.
        if ("1".equals(currentHotWater.getHotwaterStatus())) {
            waterStatusFlameIcon.setVisibility(View.VISIBLE);
            waterStatusMainIcon.setImageResource(R.drawable.hot_water_icon);
        } else {
            waterStatusFlameIcon.setVisibility(View.INVISIBLE);
            waterStatusMainIcon.setImageResource(R.drawable.hot_water_off_icon);
        }
    }

    private void setUIBoostMode(String boostRemainVal) {
        if (!waterOn.isSelected()) {
            if (isSeekAnimFirst) {
                waterSchedule.setSelected(false);
                waterOn.setSelected(true);
                waterOff.setSelected(false);

                waterSeekBar.setProgress(waterSeekBar.getMax() / 2);
            } else {
                setSeekBarMiddle(waterSeekBar.getProgress());
            }
        }

        // One hour uses its own string. Any other count is formatted in, for example "3" into
        // hw_boost_x. The schedule summary is not touched here.
        if ("1".equals(boostRemainVal)) {
            waterStatusText.setText(getResources().getString(R.string.hw_boost_1));
        } else {
            waterStatusText.setText(getString(R.string.hw_boost_x, boostRemainVal));
        }

        boostBtn.setPressed(true);
        boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_pressed);
        boostBtn.setTextPlus(getResources().getString(R.string.cancel_boost));
        waterStatusFlameIcon.setVisibility(View.VISIBLE);
        waterStatusMainIcon.setImageResource(R.drawable.hot_water_icon);
    }

    private void showBoostMenu() {

        boostBtn.setPressed(true);
        boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_pressed);
        // Marks the arc menu as open. onFabClick reads this to choose between showing and hiding
        // it.
        boostBtn.setSelected(true);
        boostBtn.setSelected(boostBtn.isSelected());

        boostArcLayout.setVisibility(View.VISIBLE);

        // Each child except the fab gets its own animator, and all of them play together for 400
        // ms with an overshoot.
        List<Animator> animList = new ArrayList<Animator>();
        int len = boostArcLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            if (boostArcLayout.getChildAt(i).getId() != R.id.fab) {
                animList.add(createShowItemAnimator(boostArcLayout.getChildAt(i)));
            }
        }

        boostBtn.setVisibility(View.VISIBLE);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether(animList);
        animSet.start();

    }

    private void hideBoostMenu() {
        hideBoostMenu(true);
    }

    /**
     * With true, the button is drawn boost-active and shows cancel_boost. With false, it gets the
     * normal look, but its text is left as it is. The arc layout is made invisible only after the
     * hide animation ends.
     */
    private void hideBoostMenu(boolean isBoosted) {
        if (isBoosted) {
            boostBtn.setPressed(true);
            boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_pressed);
            boostBtn.setTextPlus(getResources().getString(R.string.cancel_boost));
        } else {
            boostBtn.setPressed(false);
            boostBtn.setBackgroundResource(R.drawable.schedule_save_btn_normal);

        }
        boostBtn.setSelected(false);

        List<Animator> animList = new ArrayList<Animator>();
        // Children are walked in reverse order. Because playTogether starts all of them at once,
        // the order does not change the timing.
        for (int i = boostArcLayout.getChildCount() - 1; i >= 0; i--) {
            if (boostArcLayout.getChildAt(i).getId() != R.id.fab) {
                animList.add(createHideItemAnimator(boostArcLayout.getChildAt(i)));
            }
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether(animList);
        animSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                boostBtn.setVisibility(View.VISIBLE);
                boostArcLayout.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();
    }

    private Animator createShowItemAnimator(View item) {

        // Offset from the item to a point at half the button's right and bottom edges. getRight()
        // / 2 is integer division, so 121 gives 60 before the float subtraction.
        float dx = boostBtn.getRight() / 2 - item.getX();
        float dy = boostBtn.getBottom() / 2 - item.getY();

        // The item is moved onto that point before the animator starts, so it spins through 720
        // degrees out to its laid-out place.
        item.setRotation(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);

        return ObjectAnimator.ofPropertyValuesHolder(item, AnimatorUtils.rotation(0f, 720f),
                AnimatorUtils.translationX(dx, 0f), AnimatorUtils.translationY(dy, 0f));
    }

    /**
     * The reverse of the show animation: each item moves from its place to the point near the
     * button while spinning back from 720 to 0 degrees.
     */
    private Animator createHideItemAnimator(final View item) {
        final float dx = boostBtn.getRight() / 2 - item.getX();
        final float dy = boostBtn.getBottom() / 2 - item.getY();

        Animator anim = ObjectAnimator.ofPropertyValuesHolder(item, AnimatorUtils.rotation(720f, 0f),
                AnimatorUtils.translationX(0f, dx), AnimatorUtils.translationY(0f, dy));

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resetting the translation matters because getX includes it. Without the reset,
                // the next createShowItemAnimator would compute its offsets from a moved position.
                item.setTranslationX(0f);
                item.setTranslationY(0f);
            }
        });
        boostBtn.setVisibility(View.VISIBLE);
        return anim;
    }

    /**
     * Set on seekbar for UI
     */
    private void setSeekBarTouch() {
        // SalusUtil switches the slider's interactive state, and the three mode labels are enabled
        // to match.
        SalusUtil.setHotWaterSeekBar(waterSeekBar, HotWaterActivity.this, true);
        waterOff.setEnabled(true);
        waterOn.setEnabled(true);
        waterSchedule.setEnabled(true);

        waterSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only down and up are handled. Moves in between are left to the slider itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    progressOldVal = waterSeekBar.getProgress();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isSeekUser = true;
                    progressVal = waterSeekBar.getProgress();

                    // Worked cases: drag 0 to 70 goes up and past 50, so it snaps to maximum
                    // (off). Drag 0 to 30 snaps to middle (on). Drag 100 to 40 goes down and below
                    // 50, so it snaps to minimum (schedule). A tap with no movement, such as 50 to
                    // 50, takes the down branch and snaps to middle.
                    if (progressOldVal < progressVal) {
                        // user action - up
                        if (progressVal > waterSeekBar.getMax() / 2) {
                            setSeekBarMaximum(progressVal);
                        } else {
                            setSeekBarMiddle(progressVal);
                        }
                    } else {
                        // user action - down
                        if (progressVal < waterSeekBar.getMax() / 2) {
                            setSeekBarMinimum(progressVal);
                        } else {
                            setSeekBarMiddle(progressVal);
                        }
                    }
                }
                // Returning false lets the slider handle the touch as well, so its progress
                // follows the finger.
                return false;
            }
        });
    }

    private void setSeekBarUnTouch() {

        // Locks the slider and labels while an on, once or boost state is shown. Cancelling
        // through onFabClick unlocks them.
        SalusUtil.setHotWaterSeekBar(waterSeekBar, HotWaterActivity.this, false);
        waterOff.setEnabled(false);
        waterOn.setEnabled(false);
        waterSchedule.setEnabled(false);
    }

    /**
     * Make seekbar progress to minimum
     *
     * @param progress
     */
    private void setSeekBarMinimum(int progress) {
        // Animates from the current progress to 0 over 1000 ms. The label selection changes only
        // when the animation ends.
        ValueAnimator anim = ValueAnimator.ofInt(progress, 0);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                waterSeekBar.setProgress(animProgress);
                isMaxAnim = false;

            }
        });
        // isMaxAnim is shared with setSeekBarMiddle, so a minimum or middle snap is not started
        // while either of them is running.
        if (isMaxAnim) {
            anim.start();
        }

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isMaxAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                waterSchedule.setSelected(true);
                waterOff.setSelected(false);
                waterOn.setSelected(false);

                // Only a snap the user released sends schedule "0" and makes the schedule summary
                // tappable again.
                if (isSeekUser) {
                    isSeekUser = false;
                    setHotWaterModeCloud("0");
                    setScheduleSummaryClickEnabled(true);
                }
                // Allows the next minimum or middle animation to start.
                isMaxAnim = true;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Make seekbar progress to middle
     *
     * @param progress
     */
    private void setSeekBarMiddle(int progress) {
        // mid is 100 / 2 = 50 with the fixed maximum.
        final int mid = waterSeekBar.getMax() / 2;
        ValueAnimator anim = ValueAnimator.ofInt(progress, mid);
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                waterSeekBar.setProgress(animProgress);
                isMaxAnim = false;

            }
        });
        if (isMaxAnim) {
            anim.start();
        }

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isMaxAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                waterSchedule.setSelected(false);
                waterOff.setSelected(false);
                waterOn.setSelected(true);

                // A user-released snap to the middle sends on "2" and disables taps on the
                // schedule summary.
                if (isSeekUser) {
                    isSeekUser = false;
                    setHotWaterModeCloud("2");
                    setScheduleSummaryClickEnabled(false);
                }
                isMaxAnim = true;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Make seekbar progress to maximum
     *
     * @param progress
     */
    private void setSeekBarMaximum(int progress) {
        // Animates to the maximum, 100. It is guarded by isMinAnim, which no other snap uses.
        ValueAnimator anim = ValueAnimator.ofInt(progress, waterSeekBar.getMax());
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                isMinAnim = false;
                waterSeekBar.setProgress(animProgress);
            }
        });
        if (isMinAnim) {
            anim.start();
        }

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isMinAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                waterSchedule.setSelected(false);
                waterOn.setSelected(false);
                waterOff.setSelected(true);
                // A user-released snap to the maximum sends off "3" and disables taps on the
                // schedule summary.
                if (isSeekUser) {
                    isSeekUser = false;

                    setHotWaterModeCloud("3");
                    setScheduleSummaryClickEnabled(false);
                }
                isMinAnim = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void setHotWaterModeCloud(final String hotWaterMode) {
        // When the mode already matches the local model (ignoring case), nothing is sent and
        // polling just restarts.
        if (hotWaterMode.equalsIgnoreCase(currentHotWater.getHotwaterMode())) {
            startUpdateTimer();
        } else {
            HashMap<String, String> hotWaterUpdate = new HashMap<String, String>();
            hotWaterUpdate.put(HotWaterAtr.HOT_WATER_MODE, hotWaterMode);
            // Until the reply, replies and polls leave the screen as the user set it.
            isUpdateUI = false;
            if (hotWaterModeUpdateListener != null) {
                DeviceManager.getInstance().unregisterUIListener(hotWaterModeUpdateListener);
            }
            // The local mode changes only after the next success reaches the registered listeners.
            // On failure, the model keeps the old mode, and the next redraw shows it.
            hotWaterModeUpdateListener = new DeviceManager.UIDeviceListener() {
                @Override
                public void onDeviceSuccess(SalusDevice device) {
                    DeviceManager.getInstance().unregisterUIListener(this);
                    currentHotWater.setHotwaterMode(hotWaterMode);
                    isUpdateUI = true;
                }

                @Override
                public void onDeviceFailed(PrettyWellevelError error) {
                    DeviceManager.getInstance().unregisterUIListener(this);
                    Logger.e(error.getErrorMessage());
                    isUpdateUI = true;
                }
            };
            DeviceManager.getInstance().registerUIListener(hotWaterModeUpdateListener);
            ServiceUtility.getInstance().updateDeviceParams(this, deviceId, hotWaterUpdate);
        }
    }

    /**
     * Unlike the mode write, this always sends, even when the hours already match the model. On
     * success, the model's remaining hours become the sent value.
     */
    private void setHotWaterBoostRemainCloud(final String boostRemainVal) {
        HashMap<String, String> hotWaterUpdate = new HashMap<String, String>();
        hotWaterUpdate.put(HotWaterAtr.HOT_WATER_BOOST_REMANING_HOURS, boostRemainVal);
        // Until the reply, replies and polls leave the screen as the user set it.
        isUpdateUI = false;
        if (hotWaterModeUpdateListener != null) {
            DeviceManager.getInstance().unregisterUIListener(hotWaterModeUpdateListener);
        }
        hotWaterModeUpdateListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                DeviceManager.getInstance().unregisterUIListener(this);
                currentHotWater.setHotwaterBoostRemaningHours(boostRemainVal);
                isUpdateUI = true;
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(this);
                Logger.e(error.getErrorMessage());
                isUpdateUI = true;
            }
        };
        DeviceManager.getInstance().registerUIListener(hotWaterModeUpdateListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, hotWaterUpdate);
    }

    private void setSavingModeCloud(final boolean isSaving, final String zone1Temp, final String zone2Temp) {
        // Stop update timer before the call
        stopUpdateTimer();
        HashMap<String, String> attrMap = new HashMap<String, String>();
        // The energy-saving status is sent as "1" or "0" based on the toggle.
        if (isSaving) {
            attrMap.put(DevAtr.DEVICE_ENERGY_SAVING_STATUS, "1");
        } else {
            attrMap.put(DevAtr.DEVICE_ENERGY_SAVING_STATUS, "0");
        }
        // The progress dialog stays up until the one-shot listener gets a success or failure, and
        // both paths dismiss it.
        final ProgressHUD progressHUD = ProgressHUD.show(this, null, true, false);
        if (hotWaterModeUpdateListener != null) {
            DeviceManager.getInstance().unregisterUIListener(hotWaterModeUpdateListener);
        }
        hotWaterModeUpdateListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                DeviceManager.getInstance().unregisterUIListener(this);
                DeviceDetail deviceDetail = currentSalusDevice.getDeviceDetail();
                if (isSaving) {
                    // The energy-saving option and status in the local model are both set to the
                    // sent value, and matching zones take the new target temperatures.
                    deviceDetail.setEnergySavingOption("1");
                    deviceDetail.setEnergySavingStatus("1");
                } else {
                    deviceDetail.setEnergySavingOption("0");
                    deviceDetail.setEnergySavingStatus("0");
                }
                updateEnergySaveDeviceCurrentTemps(zone1Temp, zone2Temp);
                progressHUD.dismiss();
                isUpdateUI = true;
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                // Set toggle state to previous mode
                DeviceManager.getInstance().unregisterUIListener(this);
                // The model was not changed, so refreshing the toggle from it puts the toggle back
                // to its previous state. The error's readable message is then shown.
                settingsMenu.updateEnergyToggleState();
                CommonUtils.showToast(error.getPrettyMessage());
                progressHUD.dismiss();
                isUpdateUI = true;
            }
        };
        DeviceManager.getInstance().registerUIListener(hotWaterModeUpdateListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attrMap);
    }
}
