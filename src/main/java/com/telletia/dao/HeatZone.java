/*
 * Holds the state of one heating zone as strings, on top of the weekday schedules it inherits from
 * HeatZoneSchedule. The getters, not the fields, apply fallbacks: missing temperatures read as
 * "0", other missing values as "", and a non-positive device id as -1. getDeviceRunningMode
 * combines the run mode, run option and manual mode getters into one label. The Celsius getters
 * pass the raw temperature strings to TemperatureUtils.
 */
package com.telletia.dao;

import com.telletia.utility.TemperatureUtils;

public class HeatZone extends HeatZoneSchedule {
	private int mDeviceId;

	/**
	 * Public, so callers can write these directly; only the getters turn a null or empty value
	 * into a fallback.
	 */
	public String zoneCurrentTemp;
	public String zoneTargetTemp;
	public String zoneManualModeTargetTemp;
	public String zoneSchedule;
	public String zoneHeatStatus;
	public String zoneRunMode;
	public String zoneFrostState;
	public String zoneManualMode;
	public String zoneRunOption;

	/**
	 * Later checks override earlier ones, so their order sets priority. Example: manual "1" gives
	 * Manual whatever the other two are; run mode "1", option "0", manual "0" gives
	 * Sch_Manual_override; option "1" with manual "0" gives Off. Any other mix, including unset
	 * fields read as "", stays Off.
	 */
	public String getDeviceRunningMode() {
		String strReturn = "Off";
		if ("0".equals(getZoneRunMode()) && "0".equals(getZoneRunOption()) && "0".equals(getZoneManualMode())) {
			strReturn = "Auto";
		}
		if ("1".equals(getZoneRunMode()) && "0".equals(getZoneRunOption()) && "0".equals(getZoneManualMode())) {
			strReturn = "Sch_Manual_override";
		}
		if ("1".equals(getZoneManualMode())) {
			strReturn = "Manual";
		}
		if ("1".equals(getZoneRunOption()) && "0".equals(getZoneManualMode())) {
			strReturn = "Off";
		}
		return strReturn;
	}

	/**
	 * An unset id of 0, or any negative one, reads back as -1.
	 */
	public int getmDeviceId() {
		return mDeviceId > 0 ? mDeviceId : -1;
	}

	public void setmDeviceId(int mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	/**
	 * Null or empty gives "0", so a missing reading still reads as a number.
	 */
	public String getZoneCurrentTemp() {
		return (zoneCurrentTemp != null && !zoneCurrentTemp.isEmpty() && !zoneCurrentTemp
				.equals("")) ? zoneCurrentTemp : "0";
	}

	public void setZoneCurrentTemp(String zoneCurrentTemp) {
		this.zoneCurrentTemp = zoneCurrentTemp;
	}

	public String getZoneTargetTemp() {
		return (zoneTargetTemp != null && !zoneTargetTemp.isEmpty() && !zoneTargetTemp
				.equals("")) ? zoneTargetTemp : "0";
	}

	public void setZoneTargetTemp(String zoneTargetTemp) {
		this.zoneTargetTemp = zoneTargetTemp;
	}

	public String getZoneManualModeTargetTemp() {
		return (zoneManualModeTargetTemp != null
				&& !zoneManualModeTargetTemp.isEmpty() && !zoneManualModeTargetTemp
					.equals("")) ? zoneManualModeTargetTemp : "";
	}

	public void setZoneManualModeTargetTemp(String zoneManualModeTargetTemp) {
		this.zoneManualModeTargetTemp = zoneManualModeTargetTemp;
	}

	public String getZoneSchedule() {
		return (zoneSchedule != null && !zoneSchedule.isEmpty() && !zoneSchedule
				.equals("")) ? zoneSchedule : "";
	}

	public void setZoneSchedule(String zoneSchedule) {
		this.zoneSchedule = zoneSchedule;
	}

	public String getZoneHeatStatus() {
		return (zoneHeatStatus != null && !zoneHeatStatus.isEmpty() && !zoneHeatStatus
				.equals("")) ? zoneHeatStatus : "";
	}

	public void setZoneHeatStatus(String zoneHeatStatus) {
		this.zoneHeatStatus = zoneHeatStatus;
	}

	public String getZoneRunMode() {
		return (zoneRunMode != null && !zoneRunMode.isEmpty() && !zoneRunMode
				.equals("")) ? zoneRunMode : "";
	}

	public void setZoneRunMode(String zoneRunMode) {
		this.zoneRunMode = zoneRunMode;
	}

	public String getZoneFrostState() {
		return (zoneFrostState != null && !zoneFrostState.isEmpty() && !zoneFrostState
				.equals("")) ? zoneFrostState : "";
	}

	public void setZoneFrostState(String zoneFrostState) {
		this.zoneFrostState = zoneFrostState;
	}

	public String getZoneManualMode() {
		return (zoneManualMode != null && !zoneManualMode.isEmpty() && !zoneManualMode
				.equals("")) ? zoneManualMode : "";
	}

	public void setZoneManualMode(String zoneManualMode) {
		this.zoneManualMode = zoneManualMode;
	}

	public String getZoneRunOption() {
		return (zoneRunOption != null && !zoneRunOption.isEmpty() && !zoneRunOption
				.equals("")) ? zoneRunOption : "";
	}

	public void setZoneRunOption(String zoneRunOption) {
		this.zoneRunOption = zoneRunOption;
	}

	/**
	 * Reads the field directly: a missing value gives "0.0" here but "0" from getZoneCurrentTemp,
	 * and the target variant below falls back to "" instead.
	 */
	public String getZoneCurrentTempCelcious() {
		return ((zoneCurrentTemp != null && !zoneCurrentTemp.isEmpty() && !zoneCurrentTemp
				.equals("")) ? TemperatureUtils
				.stringToCelsius(zoneCurrentTemp) : "0.0");
	}

	public String getZoneTargetTempCelcious() {
		return ((zoneTargetTemp != null && !zoneTargetTemp.isEmpty() && !zoneTargetTemp
				.equals("")) ? TemperatureUtils
				.stringToCelsius(zoneTargetTemp) : "");
	}
}
