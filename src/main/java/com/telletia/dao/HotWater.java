/*
 * Holds the hot-water circuit's mode, boost hours, schedule type, status and running mode as
 * strings, plus the weekday schedules inherited from HeatZoneSchedule. Unlike HeatZone its fields
 * are private, so reads go through getters that turn null into ""; an empty string passes through.
 * SalusDevice.checkManyPropertyValid reads the mode and three schedule days when the system type
 * is "2".
 */
package com.telletia.dao;

public class HotWater extends HeatZoneSchedule {
	private int mDeviceId;
	private String hotwaterMode;
	private String hotwaterBoostRemaningHours;

	private String hotwaterScheduleType;
	private String hotwaterStatus;
	private String hotwaterRunningMode;

	public HotWater() {
		super();
	}


	/**
	 * Same rule as HeatZone: 0 or a negative id reads back as -1.
	 */
	public int getmDeviceId() {
		return mDeviceId > 0 ? mDeviceId : -1;
	}


	public String getHotwaterMode() {
		return hotwaterMode == null ? "" : hotwaterMode;
	}

	public String getHotwaterBoostRemaningHours() {
		return hotwaterBoostRemaningHours == null ? ""
				: hotwaterBoostRemaningHours;
	}

	public String getHotwaterScheduleType() {
		return hotwaterScheduleType == null ? "" : hotwaterScheduleType;
	}

	public String getHotwaterStatus() {
		return hotwaterStatus == null ? "" : hotwaterStatus;
	}


	public String getHotwaterRunningMode() {
		return hotwaterRunningMode == null ? "" : hotwaterRunningMode;
	}


	public void setmDeviceId(int mDeviceId) {
		this.mDeviceId = mDeviceId;
	}


	public void setHotwaterMode(String hotwaterMode) {
		this.hotwaterMode = hotwaterMode;
	}


	public void setHotwaterBoostRemaningHours(String hotwaterBoostRemaningHours) {
		this.hotwaterBoostRemaningHours = hotwaterBoostRemaningHours;
	}


	public void setHotwaterScheduleType(String hotwaterScheduleType) {
		this.hotwaterScheduleType = hotwaterScheduleType;
	}


	public void setHotwaterStatus(String hotwaterStatus) {
		this.hotwaterStatus = hotwaterStatus;
	}


	public void setHotwaterRunningMode(String hotwaterRunningMode) {
		this.hotwaterRunningMode = hotwaterRunningMode;
	}

}
