/*
 * Adds nothing to HeatZone; its own type marks SalusDevice's first zone.
 */
package com.telletia.dao;

public class HeatZone1 extends HeatZone {
	public HeatZone1() {
		super();
	}
}
