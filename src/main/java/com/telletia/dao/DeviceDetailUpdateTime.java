/*
 * Pairs a device id with an energy-saving mode string. The id getter reports ids that are zero or
 * negative as -1, and the mode getter turns null into an empty string.
 */
package com.telletia.dao;

public class DeviceDetailUpdateTime {

    private int mDeviceId;

    private String energySavingMode;

    public DeviceDetailUpdateTime(int deviceId) {
        mDeviceId = deviceId;
    }

    public int getmDeviceId() {
        return mDeviceId > 0 ? mDeviceId : -1;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getEnergySavingMode() {
        return energySavingMode == null ? "" : energySavingMode;
    }

    public void setEnergySavingMode(String energySavingMode) {
        this.energySavingMode = energySavingMode;
    }
}
