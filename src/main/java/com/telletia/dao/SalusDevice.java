/*
 * Groups one device's detail, two heating zones and hot water, and checks that the data needed for
 * the device's system type is present.
 */
package com.telletia.dao;

import android.text.TextUtils;

public class SalusDevice {
	
	private DeviceDetail mDeviceDetail;

	private HeatZone1 mZone1;

	private HeatZone2 mZone2;

	private HotWater mHotWater;

	public SalusDevice() {}
	public SalusDevice(DeviceDetail deviceDetail, HeatZone1 zone1, HeatZone2 zone2, HotWater hotWater) {
		this.mDeviceDetail = deviceDetail;
		this.mZone1 = zone1;
		this.mZone2 = zone2;
		this.mHotWater = hotWater;
	}
	public DeviceDetail getDeviceDetail() {
		return mDeviceDetail;
	}
	public void setDeviceDetail(DeviceDetail deviceDetail) {
		this.mDeviceDetail = deviceDetail;
	}
	public HeatZone1 getZone1() {
		return mZone1;
	}
	public void setZone1(HeatZone1 zone1) {
		this.mZone1 = zone1;
	}
	public HeatZone2 getZone2() {
		return mZone2;
	}
	public void setZone2(HeatZone2 zone2) {
		this.mZone2 = zone2;
	}
	public HotWater getHotWater() {
		return mHotWater;
	}
	public void setHotWater(HotWater hotWater) {
		this.mHotWater = hotWater;
	}
	
	/**
	 * Requires a system type and, on zone 1, Monday, Thursday and Sunday schedules and a current
	 * temperature. Type "1" adds the same checks on zone 2, type "2" adds the three hot-water
	 * schedules and its mode, and any other type adds nothing. Example: type "1" with an empty
	 * zone 2 Monday returns false. mDeviceDetail and mZone1 must be set, as must mZone2 for type
	 * "1" and mHotWater for type "2", or the call throws NullPointerException.
	 */
	public boolean checkManyPropertyValid() {
		String mDeviceSystemType = mDeviceDetail.getmDeviceSystemType();
		
		// valid only when none of the required properties for the system type is empty
		return !(TextUtils.isEmpty(mDeviceSystemType)
				|| TextUtils.isEmpty(mZone1.getScheduleMon())  
			 || TextUtils.isEmpty(mZone1.getScheduleThu()) 
			 || TextUtils.isEmpty(mZone1.getScheduleSun())
			 || TextUtils.isEmpty(mZone1.getZoneCurrentTemp())
			 || ("1".equals(mDeviceSystemType) 
				 ? (TextUtils.isEmpty(mZone2.getScheduleMon()) 
						|| TextUtils.isEmpty(mZone2.getScheduleThu()) 
						|| TextUtils.isEmpty(mZone2.getScheduleSun()) 
						|| TextUtils.isEmpty(mZone2.getZoneCurrentTemp()) 
						)
				 : ("2".equals(mDeviceSystemType)  
						? (TextUtils.isEmpty(mHotWater.getScheduleMon())  
								|| TextUtils.isEmpty(mHotWater.getScheduleThu())  
								|| TextUtils.isEmpty(mHotWater.getScheduleSun())  
								|| TextUtils.isEmpty(mHotWater.getHotwaterMode())  
								) 
						: false)
					));
	}
	
}
