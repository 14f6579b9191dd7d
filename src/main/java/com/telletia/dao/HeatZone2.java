/*
 * Adds nothing to HeatZone; its own type marks SalusDevice's second zone.
 */
package com.telletia.dao;

public class HeatZone2 extends HeatZone {

	public HeatZone2() {
		super();
	}

}
