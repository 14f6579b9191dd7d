/*
 * Holds the query parameter name under which the device id is sent.
 */
package com.telletia.utility;

public class UrlConstants {
	
	// Common parameters
	public static final String PARAM_DEVICE_ID = "devId";	
	
}
