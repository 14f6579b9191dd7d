/*
 * Holds a device's id, name, type name and two separate online flags, mIsOnline and deviceOnline,
 * each with its own accessors that never read the other. The name getters return an empty string
 * for null, and getmDeviceId reports any id that is zero or negative as -1.
 */
package com.telletia.dao;

public class Device {
	
	private int mDeviceId;
	
	private String mDeviceName;
	
	private String mDeviceTypeName;
	
	private boolean mIsOnline;
	private boolean deviceOnline;

	public boolean ismIsOnline() {
		return mIsOnline;
	}

	public void setmIsOnline(boolean mIsOnline) {
		this.mIsOnline = mIsOnline;
	}

	public int getmDeviceId() {
		return mDeviceId > 0 ? mDeviceId : -1;
	}

	public void setmDeviceId(int mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public String getmDeviceName() {
		return mDeviceName == null ? "" : mDeviceName;
	}

	public void setmDeviceName(String mDeviceName) {
		this.mDeviceName = mDeviceName;
	}

	public String getmDeviceTypeName() { return mDeviceTypeName == null ? "" : mDeviceTypeName; }

	public void setmDeviceTypeName(String mDeviceTypeName) { this.mDeviceTypeName = mDeviceTypeName; }

    public boolean isDeviceOnline() {
        return deviceOnline;
    }

    public void setDeviceOnline(boolean deviceOnline) {
        this.deviceOnline = deviceOnline;
    }
}
