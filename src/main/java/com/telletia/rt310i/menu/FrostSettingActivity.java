/*
 * Lets the user choose a frost-protection temperature for the current device with a seek bar, then
 * saves it. onCreate loads the current device and leaves for the device list if that fails, then
 * reads the unit flag that drives everything after. initUI maps seek bar positions to entries of a
 * string array and positions the bar at the stored value. Saving converts the shown text to
 * hundredths, stores it locally in demo mode or sends it through DeviceManager, and returns to the
 * heating screen on success.
 */
package com.telletia.rt310i.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.customviews.HeatTextView;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.utility.Logger;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;
import com.talmelin.seekbar.FrostSeekBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Class for Frost Heat Activity
 *
 */
public class FrostSettingActivity extends Activity implements View.OnClickListener {
    private HeatTextView heatTextView;
    private int deviceId;
    /**
     * Display strings for each seek bar position; progress is used directly as an index here,
     * which is why the bar's max is length - 1.
     */
    private String[] heatPickerValues;
    private boolean isCelsius;
    private DeviceDetail deviceDetail;
    private ProgressHUD mProgressDialog;
    private SalusDevice currentSalusDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frost_settings);

        //Get current device
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);

        } catch (Exception e) {
            // The return is needed because currentSalusDevice stays null and the lines below would
            // dereference it.
            ActivityUtils.newCloseActivity(this, DeviceListActivity.class);
            return;
        }

        deviceId = SalusRT310Application.deviceId;
        deviceDetail = currentSalusDevice.getDeviceDetail();
        // Only the exact string "0" selects Celsius; any other unit value, including null, is
        // treated as Fahrenheit.
        isCelsius = ("0".equals(deviceDetail.getDeviceTempUnit()))?true:false;

        initHeaderUI();
        initUI();
    }

    /**
     * initialize UI
     */
    private void initUI() {
        heatTextView = (HeatTextView) findViewById(R.id.heatTextView);
        findViewById(R.id.textView_save_frost).setOnClickListener(this);

        final FrostSeekBar heatSeekBar = (FrostSeekBar) findViewById(R.id.heatseekBar);
        heatSeekBar.setSeekBackGroundColor(getResources().getColor(R.color.bg_color1));
        heatPickerValues = isCelsius?getResources().getStringArray(R.array.frost_celsius_array_float):getResources().getStringArray(R.array.frost_fahrenheit_array_float);
        heatSeekBar.setMax(heatPickerValues.length - 1);
        heatSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Colour and text are both derived from the same array entry, so the label always
                // shows a picker value while dragging.
                heatTextView.setTextColor(TemperatureUtils.tempColor(FrostSettingActivity.this,Utils.parseDouble(heatPickerValues[progress]), isCelsius));
                heatTextView.setText(heatPickerValues[progress]  ,isCelsius);
            }
        });


        //Setting temp on initial load
        try {
            // The stored value is in hundredths, e.g. "500" becomes 5.0 before conversion to the
            // display unit.
            double temp = Utils.parseDouble(deviceDetail.getmDeviceFrostTemp());
            double frostTemp = TemperatureUtils.getConvertDoubleTemp(temp / 100, isCelsius);
            heatTextView.setText(frostTemp + "",isCelsius);
        }catch (Exception e){e.printStackTrace();}

        //setting seek bar position on initial load
        List<String> tempList =Arrays.asList(heatPickerValues);
        // The bar is placed by exact string match of the label against the array, so the label's
        // formatting must equal an entry; indexOf gives -1 when nothing matches.
        heatSeekBar.setProgress(tempList.indexOf(heatTextView.getText()));
    }

    /**
     * initialize header UI
     */
    private void initHeaderUI() {
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
        ((TextViewPlus) findViewById(R.id.header_title)).setTextPlus(Integer.valueOf(R.string.frost_protection_text));
    }

    /**
     * onClick Listener
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through and are ignored.
        switch (view.getId()) {
            case R.id.textView_save_frost:
                updateFrostTemp();
                break;
            case R.id.header_img_backbutton:
                backMainActvity();
                break;
        }
    }

    /**
     * back to main activity
     */
    private void backMainActvity(){
        ActivityUtils.backActivity(this, HeatingActivity.class);
    }

    /**
     * updating Frost temp
     */
    private void updateFrostTemp() {
        startProgressBar(null);
        HashMap<String, String> frostUpdate = new HashMap<>();
        String frostTemp ="";

        // The label is scaled to hundredths and trailing ".0" removed, e.g. "5.0" gives 500.0,
        // then "500.0", then "500".
        if(isCelsius)
            frostTemp = String.valueOf(Utils.parseDouble(heatTextView.getText()) * 100).replaceAll("\\.?0*$", "");
        else{
            // The Fahrenheit label goes through TemperatureUtils to a Celsius value, which is
            // scaled by 100 and rounded to a whole number, so both branches send hundredths.
            Double fahrenheit = Utils.parseDouble(heatTextView.getText());
            Double celsiusDoubleTemp =TemperatureUtils.doubleFahrenheitToDoubleCelsius(fahrenheit);
            frostTemp = String.valueOf(Math.round(celsiusDoubleTemp * 100));
        }


        frostUpdate.put(DevAtr.DEVICE_FROST_TEMP,frostTemp);
        // A final copy is needed so the anonymous callback below can capture the value.
        final String savedFrostTemp = frostTemp;

        // Demo mode skips the network and only updates the cached device detail.
        if (AccountManager.getInstance().isDemoMode()) {
            deviceDetail.setmDeviceFrostTemp(savedFrostTemp);
            stopProgressBar();
            backMainActvity();
        }else {
            DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, frostUpdate, new DeviceManager.UIDeviceListener() {
                @Override
                public void onDeviceSuccess(SalusDevice device) {
                    // The cached detail is changed only after the device update succeeds, so a
                    // failed save leaves the old value.
                    deviceDetail.setmDeviceFrostTemp(savedFrostTemp);
                    stopProgressBar();
                    backMainActvity();
                }

                @Override
                public void onDeviceFailed(PrettyWellevelError error) {
                    // On failure the user stays on this screen with the chosen value, free to save
                    // again.
                    Logger.d("Set Frost failed: " + error);
                    stopProgressBar();
                    CommonUtils.showToast(error.getPrettyMessage());
                }
            });
        }
    }

    /**
     * SHowing progress wait dialog
     * @param message
     */
    private void startProgressBar(String message){
        // Each call replaces the dialog reference, so stopProgressBar dismisses only the most
        // recent one and must not run before a start.
        mProgressDialog = ProgressHUD.dialog(this, message, true,false);
        mProgressDialog.show();
    }

    /**
     * Close progress bar
     */
    private void stopProgressBar(){
        mProgressDialog.dismiss();
    }
}
