/*
 * A settings row that shows one device's name, online status and battery icon taken from a
 * DeviceDetail. Child views are found in onFinishInflate, and each setter checks them for null, so
 * calls made before inflation finishes do nothing.
 */
package com.telletia.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.dao.DeviceDetail;
import com.telletia.rt310i.R;

public class SettingsMenuDeviceView extends LinearLayout {

    private TextView deviceNameTxt;
    private View deviceStatusView;
    private ImageView batteryImgView;

    public SettingsMenuDeviceView(Context context) {
        super(context);
    }

    public SettingsMenuDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        deviceNameTxt = (TextView) findViewById(R.id.text_device_name);
        deviceStatusView = findViewById(R.id.device_status);
        batteryImgView = (ImageView) findViewById(R.id.battery_img);
    }

    public void setDeviceName(String deviceName){
        if(deviceNameTxt != null){
            deviceNameTxt.setText(deviceName);
        }
    }

    public void setDeviceStatusResId(Integer deviceStatusResId){
        if(deviceStatusView != null && deviceStatusResId != null){
            deviceStatusView.setBackgroundResource(deviceStatusResId);
        }
    }

    /**
     * A null id leaves the current battery icon in place.
     */
    public void setBatteryImgResId(Integer batteryImgResId){
        if(batteryImgView != null && batteryImgResId != null){
            batteryImgView.setImageResource(batteryImgResId);
        }
    }

    /**
     * A null detail leaves the row unchanged rather than clearing it.
     */
    public void updateUi(final DeviceDetail deviceDetail){
        if(deviceDetail != null){
            setDeviceName(getDeviceName(deviceDetail));
            setDeviceStatusResId(getDeviceStatusResId(deviceDetail));
            setBatteryImgResId(deviceDetail.getBatteryLevelResId());
        }
    }

    /**
     * Uses the device description when it has text and falls back to the type name when the
     * description is null or empty.
     */
    private String getDeviceName(final DeviceDetail deviceDetail){
        return TextUtils.isEmpty(deviceDetail.getmDeviceDesc()) ? deviceDetail.getmDeviceTypeName() : deviceDetail.getmDeviceDesc();
    }

    private Integer getDeviceStatusResId(final DeviceDetail deviceDetail){
        return deviceDetail.isDeviceOnline() ? R.drawable.device_online : R.drawable.device_offfline;
    }

}
