/*
 * Holds a from-to time span in hours and minutes and orders spans by start time, so a list of them
 * can be sorted with Collections.sort. Values are stored as given, with no range check.
 */
package com.telletia.dao;

public class HotWaterSchedule implements Comparable<HotWaterSchedule> {
	
	int timeFromHours;
	int timeFromMinutes;
	int timeToHours;
	int timeToMinutes;
	
	public HotWaterSchedule(int timeFromHours, int timeFromMinutes, int timeToHours, int timeToMinutes) {
		this.timeFromHours = timeFromHours;
		this.timeFromMinutes = timeFromMinutes;
		this.timeToHours = timeToHours;
		this.timeToMinutes = timeToMinutes;
	}

	public int getTimeFromHours() {
		return timeFromHours;
	}

	public int getTimeFromMinutes() {
		return timeFromMinutes;
	}

	public int getTimeToHours() {
		return timeToHours;
	}

	public int getTimeToMinutes() {
		return timeToMinutes;
	}

	public void setTimeFromHours(final int timeFromHours) {
		this.timeFromHours = timeFromHours;
	}

	public void setTimeFromMinutes(final int timeFromMinutes) {
		this.timeFromMinutes = timeFromMinutes;
	}

	public void setTimeToHours(final int timeToHours) {
		this.timeToHours = timeToHours;
	}

	public void setTimeToMinutes(int timeToMinutes) {
		this.timeToMinutes = timeToMinutes;
	}

	/**
	 * Converts both starts to minutes after midnight: 6:30 is 390 and 7:00 is 420, giving -30, so
	 * 6:30 sorts first. End times are ignored, so spans with the same start compare as equal.
	 */
	@Override
	public int compareTo(HotWaterSchedule another) {

		int anotherMin = another.getTimeFromHours() * 60 + another.getTimeFromMinutes();
		int compareMin = this.getTimeFromHours() * 60 + this.getTimeFromMinutes();

		return compareMin - anotherMin;
	}

}
