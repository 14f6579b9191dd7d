/*
 * Stores one schedule string per day of the week and is the shared base of HeatZone and HotWater.
 * The setters store values unchecked, and the public fields can also be written directly. Only the
 * getters step in, returning "" for null, so a caller reading through them never gets null.
 */
package com.telletia.dao;

public class HeatZoneSchedule {
	public String scheduleMon;
	public String scheduleTue;
	public String scheduleWed;
	public String scheduleThu;
	public String scheduleFri;
	public String scheduleSat;
	public String scheduleSun;

	/**
	 * An empty string passes through unchanged, so null and "" both read as "".
	 */
	public String getScheduleMon() {
		return scheduleMon == null ? "" : scheduleMon;
	}

	public void setScheduleMon(String scheduleMon) {
		this.scheduleMon = scheduleMon;
	}

	public String getScheduleTue() {
		return scheduleTue == null ? "" : scheduleTue;
	}

	public void setScheduleTue(String scheduleTue) {
		this.scheduleTue = scheduleTue;
	}

	public String getScheduleWed() {
		return scheduleWed == null ? "" : scheduleWed;
	}

	public void setScheduleWed(String scheduleWed) {
		this.scheduleWed = scheduleWed;
	}

	public String getScheduleThu() {
		return scheduleThu == null ? "" : scheduleThu;
	}

	public void setScheduleThu(String scheduleThu) {
		this.scheduleThu = scheduleThu;
	}

	public String getScheduleFri() {
		return scheduleFri == null ? "" : scheduleFri;
	}

	public void setScheduleFri(String scheduleFri) {
		this.scheduleFri = scheduleFri;
	}

	public String getScheduleSat() {
		return scheduleSat == null ? "" : scheduleSat;
	}

	public void setScheduleSat(String scheduleSat) {
		this.scheduleSat = scheduleSat;
	}

	public String getScheduleSun() {
		return scheduleSun == null ? "" : scheduleSun;
	}

	public void setScheduleSun(String scheduleSun) {
		this.scheduleSun = scheduleSun;
	}

}
