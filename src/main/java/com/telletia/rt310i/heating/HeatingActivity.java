/*
 * Drives the heating screen from DeviceManager polls. Each reply for this device replaces
 * currentSalusDevice and redraws through updateUI, and the poll timer restarts after every success
 * or failure. User actions are first written into the local HeatZone, so the screen changes at
 * once, and are then sent with ServiceUtility. While a write is out, polling stops and
 * isWritePending marks the next failure as belonging to the write. isUpdateUI and isDragging stop
 * redraws while the screen is paused or the finger holds the handle. loadDevice must run before
 * any drawing.
 */
package com.telletia.rt310i.heating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.circularslider.HeatCircularSlider;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.hotwater.HotWaterActivity;
import com.telletia.rt310i.menu.SettingsMenu;
import com.telletia.rt310i.presets.PresetListActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.rt310i.terms.UserTermsUpdate;
import com.telletia.utility.ConnectionDetectorService;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

/**
 * Main screen: the heating of one zone of the thermostat in SalusRT310Application.deviceId, the
 * zone being SalusRT310Application.zoneType. Temperatures are hundredths of a degree Celsius
 * ("2150"); the dial works on slider steps, index + Constants.MIN_TEMP into the celsius and
 * fahrenheit label arrays. Modes follow HeatZone.getDeviceRunningMode: auto is run mode, run
 * option and manual mode all "0", an override is run mode "1", manual is manual mode "1" and off is
 * run option "1".
 */
public class HeatingActivity extends Activity implements View.OnClickListener, DeviceManager.UIDeviceListener,
        SettingsMenu.SlidingMenuCallback, HeatCircularSlider.OnSliderChangeListener,
        HeatCircularSlider.OnSliderScrollChangeListener {

    private static final String TAG = HeatingActivity.class.getCanonicalName();
    /**
     * Seconds between polls. It is also the delay before the next poll after any reply.
     */
    private static final int DEVICE_UPDATE_INTERVAL = 7;

    /**
     * Copied from SalusRT310Application.deviceId in loadDevice. It is used to match poll replies
     * and to address writes.
     */
    private int deviceId;
    /**
     * False while paused or while the hot water screen is open. Poll replies then update the data
     * but not the views.
     */
    private boolean isUpdateUI = true;
    private boolean isDragging = false;
    private boolean isCelsius = true;
    /**
     * Set when a write is sent and cleared by the next reply. This way only a failure right after
     * a write is shown to the user.
     */
    private boolean isWritePending = false;

    private SalusDevice currentSalusDevice;
    private SettingsMenu settingsMenu;

    /**
     * Parsed once from the Celsius label array. Index i is slider step i + Constants.MIN_TEMP, and
     * the Fahrenheit array is read at the same index.
     */
    private double[] celsiusSteps;
    private String[] celsiusLabels, fahrenheitLabels;

    private HeatCircularSlider heatSlider;
    private Button zone1Btn, zone2Btn, hotWaterBtn;
    private TextViewPlus headerTitle, currentTempTxt, statusTxt, nextScheduleTxt;
    private TextViewPlus autoBtn, manualBtn, offBtn;
    private ImageView flameIcon;

    private DeviceManager.UIDeviceListener energySavingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heating);
        // Without a device, loadDevice has already opened the device list and closed this screen,
        // so nothing more is set up.
        if (!loadDevice()) {
            return;
        }
        celsiusLabels = getResources().getStringArray(R.array.celsius_array_float);
        fahrenheitLabels = getResources().getStringArray(R.array.fahrenheit_array_float);
        celsiusSteps = new double[celsiusLabels.length];
        for (int i = 0; i < celsiusLabels.length; i++) {
            celsiusSteps[i] = Utils.parseDouble(celsiusLabels[i]);
        }
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first entry this screen may close itself for the presets step. In that case no
        // listener is registered and nothing is drawn.
        if (SalusRT310Application.mIsFirstEntry && onFirstEntry()) {
            return;
        }
        // Set before showDevice, so its updateUI call and later poll replies redraw the views
        // again.
        isUpdateUI = true;
        // Callers reuse this instance (REORDER_TO_FRONT), so the device and zone are read again.
        if (showDevice()) {
            // Registered only once the device has loaded. onPause removes it, so a paused screen
            // does not receive replies.
            DeviceManager.getInstance().registerUIListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isUpdateUI = false;
        // Reset so a drag cut off by leaving the screen cannot keep blocking updateUI after it
        // returns.
        isDragging = false;
        stopUpdateTimer();
        DeviceManager.getInstance().unregisterUIListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open settings menu. Only when the menu is shut does it stop polling
        // and leave.
        if (settingsMenu.menu.isMenuShowing()) {
            settingsMenu.menu.showContent();
        } else {
            stopUpdateTimer();
            super.onBackPressed();
        }
    }

    /**
     * Reads the current device and makes zoneType valid for it. Goes to the device list when the
     * device is unknown or offline.
     */
    private boolean loadDevice() {
        try {
            // Any exception here is treated as "no usable device".
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return false;
        }
        deviceId = SalusRT310Application.deviceId;
        // Stores the shown device id through FileUtils under OVERVIEW_DEVICE_ID.
        SalusRT310Application.getFileUtilInstance().setInt(Constants.OVERVIEW_DEVICE_ID, deviceId);
        // A device with no second zone always shows zone 1, even if zone 2 was chosen for an
        // earlier device.
        if (currentSalusDevice.getZone2() == null) {
            SalusRT310Application.zoneType = Constants.ZONE1;
        }
        return true;
    }

    private boolean showDevice() {
        if (!loadDevice()) {
            return false;
        }
        // Refreshes the settings menu for the device just loaded, then draws and starts polling
        // with no delay.
        settingsMenu.updateCurrentDeviceView();
        settingsMenu.updateFrostProtestionVisibility();
        updateUI();
        startUpdateTimer();
        return true;
    }

    /**
     * After login: presets first (this screen closes, PresetListActivity opens a new one and the
     * flag stays set for it), then the connection watcher and the user terms. Returns true when
     * this screen was closed.
     */
    private boolean onFirstEntry() {
        FileUtils fileUtils = SalusRT310Application.getFileUtilInstance();
        boolean isDemo = AccountManager.getInstance().isDemoMode();
        // Demo accounts skip the presets step. Other accounts are sent there until ISPRESETS_SET
        // is stored as true.
        if (!isDemo && !fileUtils.getBoolean(Constants.ISPRESETS_SET, false)) {
            ActivityUtils.newSimpleActivity(this, PresetListActivity.class);
            finish();
            return true;
        }
        // Cleared only when this screen stays open, so the rest of first entry runs once.
        SalusRT310Application.mIsFirstEntry = false;
        startService(new Intent(this, ConnectionDetectorService.class));
        if (!isDemo) {
            // USER_ID falls back to "0" when nothing is stored. The callback only logs.
            new UserTermsUpdate(this, fileUtils.getString(Constants.USER_ID, "0"),
                    new UserTermsUpdate.UserTermsUpdateCallback() {
                        @Override
                        public void done() {
                            Logger.d(TAG, "User terms checked");
                        }
                    }).start();
        }
        return false;
    }

    private void initUI() {
        settingsMenu = new SettingsMenu(this, deviceId);
        headerTitle = (TextViewPlus) findViewById(R.id.header_settings_title);
        zone1Btn = (Button) findViewById(R.id.header_set_zone1);
        zone2Btn = (Button) findViewById(R.id.header_set_zone2);
        hotWaterBtn = (Button) findViewById(R.id.hot_water_btn);
        currentTempTxt = (TextViewPlus) findViewById(R.id.heating_current_temp_txt);
        statusTxt = (TextViewPlus) findViewById(R.id.heating_status_txt);
        flameIcon = (ImageView) findViewById(R.id.heating_flame_icon);
        nextScheduleTxt = (TextViewPlus) findViewById(R.id.heating_next_schedule_txt);
        autoBtn = (TextViewPlus) findViewById(R.id.heating_auto_btn);
        manualBtn = (TextViewPlus) findViewById(R.id.heating_manual_btn);
        offBtn = (TextViewPlus) findViewById(R.id.heating_off_btn);

        heatSlider = (HeatCircularSlider) findViewById(R.id.heat_circular_slider);
        // The slider calls its scroll listener without a null check from its first layout on.
        heatSlider.setonSliderScrollChangeListener(this);
        heatSlider.setOnSliderChangeListener(this);
        // The slider resets itself on its first layout; this listener is added after its own, so
        // it runs next and draws the device values.
        heatSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the redraw runs on the first layout only, not on every layout
                // pass.
                heatSlider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateUI();
            }
        });

        // One listener serves the six buttons and the schedule summary. onClick tells them apart
        // by view id.
        for (View v : new View[]{zone1Btn, zone2Btn, hotWaterBtn, autoBtn, manualBtn, offBtn,
                findViewById(R.id.schedule_summary_layout)}) {
            v.setOnClickListener(this);
        }
        findViewById(R.id.settings_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsMenu.openMenu();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_set_zone1:
            // Changing zone only sets the global zoneType and redraws. isZone2 still falls back to
            // zone 1 when the device has no zone 2.
            SalusRT310Application.zoneType = Constants.ZONE1;
            updateUI();
            break;
        case R.id.header_set_zone2:
            SalusRT310Application.zoneType = Constants.ZONE2;
            updateUI();
            break;
        case R.id.hot_water_btn:
            // Polling and redraws stay off while the hot water screen is in front. onResume turns
            // both back on.
            stopUpdateTimer();
            isUpdateUI = false;
            ActivityUtils.newHotWaterActivity(this, HotWaterActivity.class, new Intent());
            break;
        case R.id.schedule_summary_layout:
            // Opens the schedule list on the weekday or weekend group that matches today.
            SalusRT310Application.SelectedWeekType = TemperatureUtils.isWeekend() ? Constants.weekEnds : Constants.weekDays;
            SalusRT310Application.SelectedDay = Constants.INDIVIDUAL_SELECTED_DAY;
            SalusRT310Application.isUpdateSchedule = false;
            Intent intent = new Intent();
            intent.putExtra(Constants.KEY_ZONE_TYPE, SalusRT310Application.zoneType);
            intent.putExtra(HeatingScheduleListActivity.START_UI_UPDATE_KEY, true);
            ActivityUtils.newActivity(this, HeatingScheduleListActivity.class, intent, Integer.valueOf(deviceId));
            break;
        case R.id.heating_auto_btn:
            updateZoneCloud(zoneAttrs(new String[]{Zone1Atr.ZONE1_RUNNING_MODE, Zone2Atr.ZONE2_RUNNING_MODE, "0"},
                    new String[]{Zone1Atr.ZONE1_RUNNING_OPTION, Zone2Atr.ZONE2_RUNNING_OPTION, "0"},
                    new String[]{Zone1Atr.ZONE1_MANUAL_MODE, Zone2Atr.ZONE2_MANUAL_MODE, "0"}));
            break;
        case R.id.heating_manual_btn:
            // Manual and off leave run mode unchanged. Each clears the other's flag, so manual
            // mode and run option are never both set to "1" by these buttons.
            updateZoneCloud(zoneAttrs(new String[]{Zone1Atr.ZONE1_MANUAL_MODE, Zone2Atr.ZONE2_MANUAL_MODE, "1"},
                    new String[]{Zone1Atr.ZONE1_RUNNING_OPTION, Zone2Atr.ZONE2_RUNNING_OPTION, "0"}));
            break;
        case R.id.heating_off_btn:
            updateZoneCloud(zoneAttrs(new String[]{Zone1Atr.ZONE1_RUNNING_OPTION, Zone2Atr.ZONE2_RUNNING_OPTION, "1"},
                    new String[]{Zone1Atr.ZONE1_MANUAL_MODE, Zone2Atr.ZONE2_MANUAL_MODE, "0"}));
            break;
        }
    }

    /**
     * Ends a schedule override, so the zone follows its schedule again. TemperatureUtils calls this
     * on the start minute of a schedule event; other modes are left alone.
     */
    public void setManualOverrideModetoAuto() {
        HeatZone zone = getCurrentZone();
        if (zone != null && Constants.MODE_MANUAL_OVERRIDE.equals(zone.getDeviceRunningMode())) {
            updateZoneCloud(zoneAttrs(new String[]{Zone1Atr.ZONE1_RUNNING_MODE, Zone2Atr.ZONE2_RUNNING_MODE, "0"}));
        }
    }

    @Override
    public void onScrollStateChange(HeatCircularSlider slider, int state, boolean fromUser) {
        // 1 down, 0 up; polls do not move the handle in between.
        if (state == 1) {
            isDragging = true;
            // Polling restarts in onStateChange if the drop leaves the target unchanged; otherwise
            // it restarts when the write gets a reply.
            stopUpdateTimer();
        } else if (state == 0) {
            isDragging = false;
        }
    }

    @Override
    public void onStateChange(HeatCircularSlider slider, int newTemp, boolean fromUser) {
        // Ignoring changes not made by the user means slider values set from code are never
        // written back to the device.
        if (!fromUser) {
            return;
        }
        HeatZone zone = getCurrentZone();
        // The handle was released on the current target, so nothing is written and only polling
        // restarts.
        if (newTemp == toSliderTemp(getTargetTemp(zone))) {
            startUpdateTimer();
            return;
        }
        // Converts the step to hundredths of a degree through its Celsius value. For example, a
        // step worth 21.5 gives Math.round(2150.0), which is "2150". A Fahrenheit display still
        // writes Celsius.
        String temp = String.valueOf(Math.round(celsiusSteps[newTemp - Constants.MIN_TEMP] * 100));
        if (Constants.MODE_MANUAL.equals(zone.getDeviceRunningMode())) {
            // Zone 2 has no manual target attribute, so its manual target is its target.
            updateZoneCloud(zoneAttrs(new String[]{Zone1Atr.ZONE1_MANUAL_MODE_TARGET_TEMP, Zone2Atr.ZONE2_TARGET_TEMP, temp}));
        } else {
            // A new target overrides the schedule until its next event.
            updateZoneCloud(zoneAttrs(new String[]{Zone1Atr.ZONE1_TARGET_TEMP, Zone2Atr.ZONE2_TARGET_TEMP, temp},
                    new String[]{Zone1Atr.ZONE1_RUNNING_MODE, Zone2Atr.ZONE2_RUNNING_MODE, "1"}));
        }
    }

    @Override
    public void onSettingsMenuClosed(int deviceId) {
        // Another thermostat was chosen in the menu: a new screen shows it, with a menu of its own.
        stopUpdateTimer();
        ActivityUtils.newCloseActivity(this, HeatingActivity.class);
    }

    @Override
    public void onEnergySavingUpdated(final boolean isEnergySavingActive, final String zone1Temp, final String zone2Temp) {
        // Demo mode sends nothing; only the menu toggle is redrawn.
        if (AccountManager.getInstance().isDemoMode()) {
            settingsMenu.updateEnergyToggleState();
            return;
        }
        stopUpdateTimer();
        // The progress HUD stays up until one of the one-shot listener's callbacks dismisses it.
        final ProgressHUD progressHUD = ProgressHUD.show(this, null, true, false);
        // A listener left over from an earlier toggle is removed, so only the newest request
        // handles the reply.
        if (energySavingListener != null) {
            DeviceManager.getInstance().unregisterUIListener(energySavingListener);
        }
        energySavingListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                // Unregisters itself on its first reply, success or failure, so it handles a
                // single result. This activity's own listener also receives the same reply.
                DeviceManager.getInstance().unregisterUIListener(this);
                String value = isEnergySavingActive ? "1" : "0";
                // Option and status are both set locally, so the menu shows the new state before
                // the next poll.
                currentSalusDevice.getDeviceDetail().setEnergySavingOption(value);
                currentSalusDevice.getDeviceDetail().setEnergySavingStatus(value);
                // Zones on their schedule take the new temperature.
                String[] temps = {zone1Temp, zone2Temp};
                HeatZone[] zones = {currentSalusDevice.getZone1(), currentSalusDevice.getZone2()};
                // Index 0 pairs zone 1 with zone1Temp. A missing zone or an empty temperature
                // leaves that zone alone.
                for (int i = 0; i < zones.length; i++) {
                    if (zones[i] != null && !TextUtils.isEmpty(temps[i])
                            && !Constants.MODE_OFF.equals(zones[i].getDeviceRunningMode())
                            && !Constants.MODE_MANUAL.equals(zones[i].getDeviceRunningMode())) {
                        zones[i].setZoneTargetTemp(temps[i]);
                    }
                }
                progressHUD.dismiss();
                updateUI();
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                DeviceManager.getInstance().unregisterUIListener(this);
                // On failure the toggle is redrawn from the local detail, which is unchanged, and
                // the cloud's message is shown.
                settingsMenu.updateEnergyToggleState();
                CommonUtils.showToast(error.getPrettyMessage());
                progressHUD.dismiss();
            }
        };
        DeviceManager.getInstance().registerUIListener(energySavingListener);
        HashMap<String, String> attrMap = new HashMap<String, String>();
        // Only the status attribute is sent. The option is set locally once the request succeeds.
        attrMap.put(DevAtr.DEVICE_ENERGY_SAVING_STATUS, isEnergySavingActive ? "1" : "0");
        ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attrMap);
    }

    @Override
    public void onDeviceSuccess(SalusDevice device) {
        // Poll results for other devices are ignored.
        if (deviceId == device.getDeviceDetail().getmDeviceId()) {
            // Any reply for this device ends a pending write, whether it answers the write or a
            // poll.
            isWritePending = false;
            currentSalusDevice = device;
            if (isUpdateUI) {
                updateUI();
            }
            // After a reply, the next poll waits one full interval instead of starting at once.
            startUpdateTimer(DEVICE_UPDATE_INTERVAL);
        }
    }

    @Override
    public void onDeviceFailed(PrettyWellevelError error) {
        Logger.d(TAG, error);
        // Failed polls are only logged; a failed write is told, the next poll corrects the screen.
        if (isWritePending) {
            isWritePending = false;
            CommonUtils.showToast(error.getPrettyMessage());
        }
        // Polling also resumes after a failure, so one failed request does not stop updates.
        startUpdateTimer(DEVICE_UPDATE_INTERVAL);
    }

    private boolean isZone2() {
        // Zone 2 counts only when it is chosen and also present, so a leftover zoneType on a
        // one-zone device falls back to zone 1.
        return Constants.ZONE2.equals(SalusRT310Application.zoneType) && currentSalusDevice.getZone2() != null;
    }

    private HeatZone getCurrentZone() {
        return isZone2() ? currentSalusDevice.getZone2() : currentSalusDevice.getZone1();
    }

    /**
     * The target shown on the dial: the manual target while zone 1 is in manual mode, else the
     * zone target.
     */
    private String getTargetTemp(HeatZone zone) {
        // Zone 2 always shows its zone target, matching onStateChange, which writes zone 2's
        // manual value to its target attribute. An empty manual target on zone 1 also falls back
        // to the zone target.
        if (!isZone2() && Constants.MODE_MANUAL.equals(zone.getDeviceRunningMode())
                && !TextUtils.isEmpty(zone.getZoneManualModeTargetTemp())) {
            return zone.getZoneManualModeTargetTemp();
        }
        return zone.getZoneTargetTemp();
    }

    /**
     * Builds the attribute map of the shown zone from {zone 1 name, zone 2 name, value} triples.
     */
    private HashMap<String, String> zoneAttrs(String[]... attrs) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String[] attr : attrs) {
            // For example, {ZONE1_TARGET_TEMP, ZONE2_TARGET_TEMP, "2150"} shown on zone 2 puts
            // ZONE2_TARGET_TEMP -> "2150" into the map.
            map.put(isZone2() ? attr[1] : attr[0], attr[2]);
        }
        return map;
    }

    /**
     * Applies the attributes to the shown zone at once and sends them, except in demo mode. The
     * next poll, or the write's own reply, shows the device's view again.
     */
    private void updateZoneCloud(HashMap<String, String> attrMap) {
        HeatZone zone = getCurrentZone();
        for (Map.Entry<String, String> entry : attrMap.entrySet()) {
            String value = entry.getValue();
            // Keys are matched on everything after their first character. A key whose remainder is
            // not one of the five listed here is still sent, but is not applied to the local zone.
            switch (entry.getKey().substring(1)) {
            case "85": zone.setZoneTargetTemp(value); break;
            case "88": zone.setZoneRunMode(value); break;
            case "89": zone.setZoneRunOption(value); break;
            case "92": zone.setZoneManualMode(value); break;
            case "93": zone.setZoneManualModeTargetTemp(value); break;
            }
        }
        // Redraws from the local change before any reply arrives.
        updateUI();
        if (!AccountManager.getInstance().isDemoMode()) {
            // No new poll starts while the write is out; the write's reply restarts polling.
            stopUpdateTimer();
            isWritePending = true;
            ServiceUtility.getInstance().updateDeviceParams(this, deviceId, attrMap);
        }
    }

    /**
     * Slider step of a temperature in hundredths of a degree Celsius: the nearest Celsius label.
     */
    private int toSliderTemp(String temp) {
        // For example, "2150" gives 21.5, and the loop keeps the index whose Celsius value is
        // closest. On a tie the lower index stays, because only a strictly smaller distance
        // replaces best.
        double celsius = Utils.parseDouble(temp) / 100;
        int best = 0;
        for (int i = 1; i < celsiusSteps.length; i++) {
            if (Math.abs(celsiusSteps[i] - celsius) < Math.abs(celsiusSteps[best] - celsius)) {
                best = i;
            }
        }
        return best + Constants.MIN_TEMP;
    }

    private String tempLabel(String temp) {
        int index = toSliderTemp(temp) - Constants.MIN_TEMP;
        // Both label arrays share the index, so the Fahrenheit text is taken from the same step,
        // not computed from the value.
        return isCelsius ? celsiusLabels[index] + "\u00B0C" : fahrenheitLabels[index] + "\u00B0F";
    }

    private void updateUI() {
        // Skipped while dragging, so the handle under the finger is not moved. Also skipped before
        // any device has loaded.
        if (isDragging || currentSalusDevice == null) {
            return;
        }
        DeviceDetail detail = currentSalusDevice.getDeviceDetail();
        HeatZone zone = getCurrentZone();
        // Any unit other than the Fahrenheit constant, null included, shows Celsius.
        isCelsius = !Constants.DEV_TEMP_UNIT_FAHRENHEIT.equals(detail.getDeviceTempUnit());
        // The description is used as the title when present; otherwise the device name is used.
        headerTitle.setText(TextUtils.isEmpty(detail.getmDeviceDesc()) ? detail.getmDeviceName() : detail.getmDeviceDesc());

        boolean isZone2 = isZone2();
        zone1Btn.setSelected(!isZone2);
        // The selected zone's button is disabled, so tapping the zone already shown does nothing.
        zone1Btn.setEnabled(isZone2);
        zone2Btn.setVisibility(currentSalusDevice.getZone2() != null ? View.VISIBLE : View.GONE);
        zone2Btn.setSelected(isZone2);
        zone2Btn.setEnabled(!isZone2);
        hotWaterBtn.setVisibility(currentSalusDevice.getHotWater() != null ? View.VISIBLE : View.GONE);
        hotWaterBtn.setSelected(false);

        // Worked out first: on an event's start minute it may end an override (and redraw).
        String[] nextEvent = null;
        try {
            // An exception only leaves nextEvent null, and the no-schedule text is shown.
            nextEvent = TemperatureUtils.getNextEventDesiredTemp(zone, this, detail);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        if (nextEvent != null && nextEvent[0] != null && nextEvent[1] != null) {
            nextScheduleTxt.setText(getString(R.string.heating_next_event, tempLabel(nextEvent[1]), nextEvent[0]));
        } else {
            nextScheduleTxt.setText(R.string.heating_no_schedule);
        }

        String mode = zone.getDeviceRunningMode();
        boolean isOff = Constants.MODE_OFF.equals(mode);
        boolean isHoliday = detail.isHolidayModeNow();
        // An override lights the auto button; the status text below still tells the two apart.
        autoBtn.setSelected(Constants.MODE_AUTO.equals(mode) || Constants.MODE_MANUAL_OVERRIDE.equals(mode));
        manualBtn.setSelected(Constants.MODE_MANUAL.equals(mode));
        offBtn.setSelected(isOff);
        // Manual is hidden when the device has it disabled, unless the zone is already in manual,
        // so the current mode stays visible.
        manualBtn.setVisibility(detail.isManualModeEnabled() || manualBtn.isSelected() ? View.VISIBLE : View.GONE);
        for (TextViewPlus btn : new TextViewPlus[]{autoBtn, manualBtn, offBtn}) {
            // Holiday mode disables all three mode buttons. Unselected buttons are dimmed to half
            // opacity.
            btn.setEnabled(!isHoliday);
            btn.setAlpha(btn.isSelected() ? 1f : 0.5f);
        }

        int status;
        // Holiday is checked first, so it takes priority over every zone mode in the status text.
        if (isHoliday) {
            status = R.string.heating_mode_holiday;
        } else if (isOff) {
            status = R.string.heating_mode_off;
        } else if (Constants.MODE_MANUAL.equals(mode)) {
            status = R.string.heating_mode_manual;
        } else if (Constants.MODE_MANUAL_OVERRIDE.equals(mode)) {
            status = R.string.heating_mode_override;
        } else {
            status = R.string.heating_mode_auto;
        }
        heatSlider.updateHeatPickerValues(isCelsius);
        heatSlider.setHeatCooling(!Constants.DEV_COOLING.equals(detail.getmDeviceSystemMode()));
        heatSlider.setHeatingStatus(getString(status));
        heatSlider.setIsShowOFF(isOff);
        heatSlider.setHandleDraw(!isOff);
        // The dial accepts touches only when the zone is on and no holiday is running.
        heatSlider.setTouchListener(!isOff && !isHoliday);
        heatSlider.setCurrentTemp(toSliderTemp(zone.getZoneCurrentTemp()));
        heatSlider.setDesiredTemp(toSliderTemp(getTargetTemp(zone)));

        currentTempTxt.setText(getString(R.string.heating_current_temp,
                "0".equals(zone.getZoneCurrentTemp()) ? "--" : tempLabel(zone.getZoneCurrentTemp())));
        boolean isHeating = "1".equals(zone.getZoneHeatStatus());
        flameIcon.setImageResource(isHeating ? R.drawable.heat_flame_on : R.drawable.heat_flame_off);
        statusTxt.setText(isHeating ? R.string.heating_status_on : R.string.heating_status_idle);

        settingsMenu.updateHolidayModeItemState();
        settingsMenu.updateEnergyToggleVisibility();
        settingsMenu.updateEnergyToggleState();
    }

    private void startUpdateTimer() {
        // A delay of zero sends the first poll at once.
        startUpdateTimer(0);
    }

    /** Polls after startTime seconds, then every DEVICE_UPDATE_INTERVAL; a reply waits an interval. */
    private void startUpdateTimer(int startTime) {
        // Demo devices exist only locally, so they are not polled.
        if (!AccountManager.getInstance().isDemoMode()) {
            DeviceManager.getInstance().startTimerDeviceUpdater(deviceId, startTime, DEVICE_UPDATE_INTERVAL);
        }
    }

    private void stopUpdateTimer() {
        DeviceManager.getInstance().stopDeviceUpdateTimer();
    }
}
