/*
 * Lets the user apply one of three preset schedules, or skip, to every online device, and preview
 * each preset. onStart shows progress and fetches the device list. onDeviceListSuccess picks the
 * first online device, which decides the schedule set used by previews; it goes to add-device when
 * the list is empty and offers retry or login when that device has no system mode. Selecting a
 * preset runs setPresetSchedules, which starts one chain per online device: zone 1, then zone 2,
 * then hot water. schedulePresets writes each step and a per-device listener advances it, while
 * pendingChains counts running chains and HeatingActivity opens when the count reaches zero.
 */
package com.telletia.rt310i.presets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.attribute.AttrValueUtil;
import com.telletia.attribute.DevAtr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.account.AddDeviceActivity;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.Constants;
import com.telletia.utility.TemperatureUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.HashMap;

public class PresetListActivity extends Activity implements View.OnClickListener, DeviceManager.UIDeviceListListener {


    /**
     * The schedule type passed to TemperatureUtils for previews: "1" when the chosen device's
     * system mode is "1", otherwise "0". It is recomputed on every click.
     */
    private String presetsScheduleType;
    TextView btnWorkWeek;
    TextView btnOutAbout;
    TextView btnHomeBunny;
    TextView btnSkip;
    ImageView infoWorkWeek;
    ImageView infoOutAbout;
    ImageView infoHomeBunny;
    private ProgressHUD mProgressDialog;
    /**
     * The first online device from the last list fetch. It is null until then, and onClick treats
     * null like an empty system mode.
     */
    private DeviceDetail deviceDetails;
    /**
     * The lists used by the next chain step. setPresetSchedules overwrites them for each device,
     * so each chain keeps its own copies and puts them back before it advances.
     */
    private String[] scheduleHotWaterEncList;
    private String[] scheduleEncList;
    /**
     * Holds the listener of the most recently started chain step; every step of every chain
     * overwrites it.
     */
    private DeviceManager.UIDeviceListener deviceListener;
    /**
     * Counts the device chains started and not yet ended. The hot-water step decrements it.
     */
    private int pendingChains;
    private FileUtils mFileUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset_list);
        mFileUtils = SalusRT310Application.getFileUtilInstance();
        mProgressDialog = ProgressHUD.dialog(
                this, null, true, false);
        UIInitial();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is fetched on every start, so returning from a preview refreshes the devices
        // and shows the progress dialog again.
        requestDeviceList();
    }

    private void requestDeviceList() {
        mProgressDialog.show();
        // This is registered before the fetch so that the result reaches onDeviceListSuccess or
        // onDeviceListFailed; onPause removes it.
        DeviceManager.getInstance().registerUIListener(this);
        DeviceManager.getInstance().fetchInitialFullDeviceList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceManager.getInstance().unregisterUIListener(this);
    }

    @Override
    public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList) {
        mProgressDialog.dismiss();
        if (deviceList.size() != 0) {
            boolean foundOnlineDevice = false;
            // Only the first online device is kept, and its id becomes the application-wide
            // deviceId.
            for (DeviceDetail device : DeviceManager.getInstance().getDeviceDetailList()) {
                if (device.isDeviceOnline()) {
                    deviceDetails = device;
                    SalusRT310Application.deviceId = deviceDetails.getmDeviceId();
                    foundOnlineDevice = true;
                    break;
                }
            }

            // With no device online, the skip path runs: setPresetSchedules then finds no online
            // device, opens the device list and finishes this screen.
            if (!foundOnlineDevice) {
                setPresetSchedules("skip");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
            }

            // An online device without a system mode cannot choose a schedule set. OK fetches the
            // list again, while Cancel returns to login and closes this screen.
            if (foundOnlineDevice && TextUtils.isEmpty(deviceDetails.getmDeviceSystemMode())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.device_not_configured_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDeviceList();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(PresetListActivity.this, LoginActivity.class));
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            // With no devices at all, a toast is shown and AddDeviceActivity replaces this screen.
            CommonUtils.showToast("Please add your device !!");
            ActivityUtils.newCloseActivity(this, AddDeviceActivity.class);
        }
    }

    @Override
    public void onDeviceListFailed(PrettyWellevelError error) {
        // A failure only dismisses the progress dialog; deviceDetails keeps whatever it held
        // before, possibly null.
        mProgressDialog.dismiss();
    }


    public void UIInitial() {
        btnWorkWeek = (TextView) findViewById(R.id.textView_select_work_week);
        btnWorkWeek.setOnClickListener(this);
        btnOutAbout = (TextView) findViewById(R.id.textView_select_out_about);
        btnOutAbout.setOnClickListener(this);
        btnHomeBunny = (TextView) findViewById(R.id.textView_select_home_bunny);
        btnHomeBunny.setOnClickListener(this);
        btnSkip = (TextView) findViewById(R.id.textView_select_skip);
        btnSkip.setOnClickListener(this);
        infoWorkWeek = (ImageView) findViewById(R.id.info_work_week);
        infoWorkWeek.setOnClickListener(this);
        infoOutAbout = (ImageView) findViewById(R.id.info_out_about);
        infoOutAbout.setOnClickListener(this);
        infoHomeBunny = (ImageView) findViewById(R.id.info_home_bunny);
        infoHomeBunny.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        if (deviceDetails != null && !TextUtils.isEmpty(deviceDetails.getmDeviceSystemMode())) {
            if ("1".equals(deviceDetails.getmDeviceSystemMode())) {
                presetsScheduleType = "1";
                intent.putExtra("heating_cooling", "1");
            } else {
                presetsScheduleType = "0";
                intent.putExtra("heating_cooling", "0");
            }
        } else {
            presetsScheduleType = "0";
            intent.putExtra("heating_cooling", "0");
        }
        // Info icons only preview: they compute the zone list and the hot-water ("2") list into
        // application-wide fields, then open PresetScheduleListActivity with the preset name.
        // Select buttons apply the preset to the devices and mark presets as set.
        switch (v.getId()) {
            case R.id.info_work_week:
                SalusRT310Application.scheduleEncList = TemperatureUtils.presetSchedules(presetsScheduleType, "working_week", this);
                SalusRT310Application.scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", "working_week", this);
                intent.putExtra("preset_schedules", "working_week");
                ActivityUtils.newActivity(this, PresetScheduleListActivity.class, intent);
                break;
            case R.id.textView_select_work_week:
                setPresetSchedules("working_week");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;

            case R.id.info_out_about:
                SalusRT310Application.scheduleEncList = TemperatureUtils.presetSchedules(presetsScheduleType, "out_about", this);
                SalusRT310Application.scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", "out_about", this);
                intent.putExtra("preset_schedules", "out_about");
                ActivityUtils.newActivity(this, PresetScheduleListActivity.class, intent);
                break;
            case R.id.textView_select_out_about:
                setPresetSchedules("out_about");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;

            case R.id.info_home_bunny:
                SalusRT310Application.scheduleEncList = TemperatureUtils.presetSchedules(presetsScheduleType, "home_bunny", this);
                SalusRT310Application.scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", "home_bunny", this);
                intent.putExtra("preset_schedules", "home_bunny");
                ActivityUtils.newActivity(this, PresetScheduleListActivity.class, intent);
                break;
            case R.id.textView_select_home_bunny:
                setPresetSchedules("home_bunny");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;
            case R.id.textView_select_skip:
                setPresetSchedules("skip");
                mFileUtils.setBoolean(Constants.ISPRESETS_SET, true);
                break;
            default:
                break;
        }
    }

    /**
     * Drops the last chain's listener, then opens HeatingActivity for the first online device.
     * This activity is not finished here.
     */
    public void heatingOveviewActivity() {
        if (deviceListener != null) {
            DeviceManager.getInstance().unregisterUIListener(deviceListener);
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

    /**
     * Starts a three-step write chain for each online device. Each pass adds one to pendingChains
     * and fills the field lists for that device's mode ("1" or "0" for zones, "2" for hot water).
     * It then calls setZone1Presets, which copies those lists before the next pass overwrites
     * them. Example: with two online devices, pendingChains becomes 2 and both zone-1 writes are
     * requested within this loop.
     */
    private void setPresetSchedules(String weekType) {
        mProgressDialog.setMessage(null);
        mProgressDialog.show();
        boolean setToComplete = false;
        for (DeviceDetail deviceDetail : DeviceManager.getInstance().getDeviceDetailList()) {
            if (deviceDetail.isDeviceOnline()) {
                setToComplete = true;
                pendingChains++;
                if ("1".equals(deviceDetail.getmDeviceSystemMode())) {
                    scheduleEncList = TemperatureUtils.presetSchedules("1", weekType, this);
                } else {
                    scheduleEncList = TemperatureUtils.presetSchedules("0", weekType, this);
                }
                scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", weekType, this);
                try {
                    setZone1Presets(deviceDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // With no online device, nothing is written, so progress closes and the device list
        // replaces this screen.
        if (!setToComplete) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            ActivityUtils.newSimpleActivity(this, DeviceListActivity.class);
            finish();
        }
    }

    /**
     * Step 1 of 3. Each device's chain has its own listeners, which advance only on that device's
     * replies. Success and failure both move on, so one failed zone does not stop the rest.
     */
    private void setZone1Presets(final DeviceDetail deviceDetail) {
        // These lists are copied here because setPresetSchedules overwrites the fields for the
        // next device; the listeners put them back before zone 2 reads the fields.
        final String[] zoneList = scheduleEncList;
        final String[] hotWaterList = scheduleHotWaterEncList;
        deviceListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                // Every chain's listener is registered on the same manager at the same time, so
                // this check by device id drops replies meant for other devices.
                if (device.getDeviceDetail().getmDeviceId() != deviceDetail.getmDeviceId()) return;
                // The listener removes itself before the next step registers its own, so each
                // reply advances this chain only once.
                DeviceManager.getInstance().unregisterUIListener(this);
                scheduleEncList = zoneList;
                scheduleHotWaterEncList = hotWaterList;
                setZone2Presets(deviceDetail);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                if (error.getDeviceId() != deviceDetail.getmDeviceId()) return;
                DeviceManager.getInstance().unregisterUIListener(this);
                scheduleEncList = zoneList;
                scheduleHotWaterEncList = hotWaterList;
                setZone2Presets(deviceDetail);
            }
        };
        // schedulePresets uses the first encoding for days 1 to 5 and the second for days 6 and 7.
        schedulePresets(scheduleEncList[0], scheduleEncList[1], 1, 7, "Zone 1", deviceDetail.getmDeviceId(), deviceListener);
    }

    /**
     * Step 2 of 3 writes the same zone list to Zone 2, reading the fields that the zone-1 listener
     * has just put back; only the hot-water list needs a copy for the final step.
     */
    private void setZone2Presets(final DeviceDetail deviceDetail) {
        final String[] hotWaterList = scheduleHotWaterEncList;
        deviceListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                if (device.getDeviceDetail().getmDeviceId() != deviceDetail.getmDeviceId()) return;
                DeviceManager.getInstance().unregisterUIListener(this);
                scheduleHotWaterEncList = hotWaterList;
                setHotWaterPresets(deviceDetail);
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                if (error.getDeviceId() != deviceDetail.getmDeviceId()) return;
                DeviceManager.getInstance().unregisterUIListener(this);
                scheduleHotWaterEncList = hotWaterList;
                setHotWaterPresets(deviceDetail);
            }
        };
        schedulePresets(scheduleEncList[0], scheduleEncList[1], 1, 7, "Zone 2", deviceDetail.getmDeviceId(), deviceListener);
    }

    /**
     * Last step. The progress dialog closes either way, and only a failure here shows the server's
     * message before moving on. The heating screen opens once, when the last chain has ended.
     */
    private void setHotWaterPresets(final DeviceDetail deviceDetail) {
        deviceListener = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                if (device.getDeviceDetail().getmDeviceId() != deviceDetail.getmDeviceId()) return;
                DeviceManager.getInstance().unregisterUIListener(this);
                // A pendingChains of 1 before the decrement marks the last running chain, so only
                // that chain closes the dialog. Example: two chains start the count at 2. The
                // first to finish sees 2, leaves the dialog up and drops the count to 1. The
                // second sees 1, dismisses the dialog, drops the count to 0 and opens the heating
                // screen.
                if (pendingChains == 1 && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (--pendingChains == 0) heatingOveviewActivity();
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                if (error.getDeviceId() != deviceDetail.getmDeviceId()) return;
                DeviceManager.getInstance().unregisterUIListener(this);
                if (pendingChains == 1 && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The count still drops after a failure, so the other chains can still end the
                // flow.
                CommonUtils.showToast(PresetListActivity.this, error.getPrettyMessage());
                if (--pendingChains == 0) heatingOveviewActivity();
            }
        };
        schedulePresets(scheduleHotWaterEncList[0], scheduleHotWaterEncList[1], 1, 7, "Hot Water", deviceDetail.getmDeviceId(), deviceListener);
    }

    /**
     * Builds one attribute map covering days fromScheduleDay to ToScheduleDay and sends it as a
     * single update. Days 6 and 7 take scheduleEndsEncode and all other days take
     * scheduleDaysEncode, so the range 1 to 7 gives five days from the first encoding and two from
     * the second. DEVICE_REFRESH is set to "60" on every pass, but as a single key it appears in
     * the map once.
     */
    public void schedulePresets(String scheduleDaysEncode, String scheduleEndsEncode, int fromScheduleDay
            , int ToScheduleDay, String zoneType, int deviceID, DeviceManager.UIDeviceListener deviceUpdateListener) {
        HashMap<String, String> attrMap = new HashMap<>();
        for (int i = fromScheduleDay; i <= ToScheduleDay; i++) {
            if (i == 6 || i == 7) {
                attrMap.putAll(AttrValueUtil.scheduleDayMap(scheduleEndsEncode, zoneType, i));
            } else {
                attrMap.putAll(AttrValueUtil.scheduleDayMap(scheduleDaysEncode, zoneType, i));
            }
            attrMap.put(DevAtr.DEVICE_REFRESH, "60");
        }
        // The listener is registered before the update is sent, and each caller's listener removes
        // itself when the matching reply arrives.
        DeviceManager.getInstance().registerUIListener(deviceUpdateListener);
        ServiceUtility.getInstance().updateDeviceParams(this, deviceID, attrMap);
    }
}
