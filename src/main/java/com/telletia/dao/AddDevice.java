/*
 * Carries the code, PIN and name entered when adding a device. Each field can be changed after
 * construction, and every getter returns an empty string instead of null, so callers can use the
 * values directly.
 */
package com.telletia.dao;

public class AddDevice {

    String deviceCode;
    String devicePin;
    String deviceName;

    public AddDevice(String deviceCode, String devicePin, String deviceName) {
        this.deviceCode = deviceCode;
        this.devicePin = devicePin;
        this.deviceName = deviceName;
    }

    public String getDeviceCode() {
        return deviceCode == null ? "" : deviceCode;
    }

    public String getDevicePin() {
        return devicePin == null ? "" : devicePin;
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDevicePin(String devicePin) {
        this.devicePin = devicePin;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
