/*
 * Pairs a time of day with a temperature split into whole and fractional ints, ordered by time
 * alone.
 */
package com.telletia.dao;

public class ScheduleTemp implements Comparable<ScheduleTemp> {
	
	int timeHours;
	int timeMinutes;
	int tempWhole;
	int tempFrac;
	
	public ScheduleTemp(int timeHours, int timeMinutes, int tempWhole, int tempFrac) {
		this.timeHours = timeHours;
		this.timeMinutes = timeMinutes;
		this.tempWhole = tempWhole;
		this.tempFrac = tempFrac;
	}
	
	public int getTimeHours() {
		return timeHours;
	}
	public int getTimeMinutes() {
		return timeMinutes;
	}
	public int getTempWhole() {
		return tempWhole;
	}
	public int getTempFrac() {
		return tempFrac;
	}

	/**
	 * Minutes after midnight decide order: 22:15 is 1335 and 06:00 is 360, so 06:00 sorts first;
	 * equal times compare 0 whatever the temperature.
	 */
	@Override
	public int compareTo(ScheduleTemp another) {
		
		int anotherMin = another.getTimeHours() * 60 + another.getTimeMinutes();
		int compareMin = this.getTimeHours() * 60 + this.getTimeMinutes();

		return compareMin - anotherMin;
	}
}
