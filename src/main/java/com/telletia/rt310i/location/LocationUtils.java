/*
 * Shared string keys for the intents passed between callers, LocationService and broadcast
 * receivers. The LOC_ACTION extra carries a get or cancel request, the found, required and
 * unavailable actions name outgoing broadcasts, and the params name their extras.
 */
package com.telletia.rt310i.location;

public class LocationUtils {

	// Actions
	public static final String LOC_ACTION = "intent.loc.action";
	public static final String LOC_ACTION_GET_LOCATION = "intent.loc.action.get_location";
	public static final String LOC_ACTION_CANCEL_LOCATION = "intent.loc.action.cancel_location";
	/**
	 * Also the only action LocationService registers its own receiver for, on API 26 and above.
	 */
	public static final String LOC_ACTION_LOCATION_FOUND = "intent.loc.action.location_found";
	public static final String LOC_ACTION_LOCATION_REQUIRED = "intent.loc.action.location_required";
	public static final String LOC_ACTION_LOCATION_UNAVAILABLE = "intent.loc.action.location_unavailable";

	// Action params
	public static final String LOC_PARAM_LATITUDE = "intent.loc.param.latitude";
	public static final String LOC_PARAM_LONGITUDE = "intent.loc.param.longitude";
	public static final String LOC_PARAM_DEVICE_TYPE = "intent.loc.param.device_type";
	public static final String LOC_PARAM_PARCELABLE = "intent.loc.param.parcelable";

}
