/*
 * Declares the device management operations: device types and their attributes, device lookups and
 * update queries, time series, attribute updates, adding and removing devices, and presence
 * information. Every method except getStructuresNameByDeviceId returns nothing and delivers its
 * outcome through a success callback specific to the operation plus a shared
 * WellevelErrorCallback. getStructuresNameByDeviceId is the only member that returns its result
 * directly to the caller.
 */
package com.wellevel.appengine.device;

import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetAttributeOfDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceAttributesListSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicePresenceInfoSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTS2SuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesSuccessCallback;
import com.wellevel.appengine.device.callback.RefreshEcoSystemNamesSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.utils.MultiMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public interface IDeviceMgmt {

	void getDeviceTypes(final GetDeviceTypesSuccessCallback successCallback, 
            final WellevelErrorCallback errorCallback);
	
	void getDevices(final GetDevicesSuccessCallback successCallback, 
            final WellevelErrorCallback errorCallback);
	
	void getDevicesDetails(final GetDevicesDetailSuccessCallback successCallback, 
            final WellevelErrorCallback errorCallback);
	
	/**
	 * Attributes are listed per device type name rather than per device.
	 */
	void getDeviceAttributesList(final String deviceTypeName, 
			final GetDeviceAttributesListSuccessCallback successCallback, 
			final WellevelErrorCallback errorCallback);
	/**
	 * Both getDevice overloads and getDeviceUpdatesSince report through GetDeviceSuccessCallback,
	 * so one handler can serve all three.
	 */
	void getDevice(final HashMap<Integer, String> deviceAttributes, final GetDeviceSuccessCallback successCallback,
			final WellevelErrorCallback errorCallback);
	
	void getDevice(final int deviceId, final String attribute, final GetDeviceSuccessCallback successCallback,
			final WellevelErrorCallback errorCallback);
	
	/**
	 * Takes a long timestamp in addition to the device id and attribute, narrowing the same query
	 * as the two-argument getDevice.
	 */
	void getDeviceUpdatesSince(final int deviceId, final String attribute, final long lastUpdateTime, final GetDeviceSuccessCallback successCallback,
			final WellevelErrorCallback errorCallback);
	
	void getAttributeOfDevice(final int deviceId, final String attribute, final GetAttributeOfDeviceSuccessCallback successCallback,
			final WellevelErrorCallback errorCallback);

	/**
	 * Takes its request as a single DeviceTS2Config object instead of separate arguments.
	 */
	void getDeviceTS2(final DeviceTS2Config config, final GetDeviceTS2SuccessCallback successCallback,
            final WellevelErrorCallback errorCallback);
	
	/**
	 * Takes an attribute name and a refresh period as an int count of seconds.
	 */
	void refreshEcosystemNames(final String attributeName, final int refreshInSeconds, 
			final RefreshEcoSystemNamesSuccessCallback successCallback,
			final WellevelErrorCallback errorCallback);
	
	void updateDevice(final int deviceId, final HashMap<String, String> updateAttributes, 
			final UpdateDeviceSuccessCallback successCallback,
			final WellevelErrorCallback errorCallback);
	
	/**
	 * Same shape as updateDevice, but the attributes arrive in a MultiMap instead of a HashMap.
	 */
	void updateDevice2(final int deviceId, final MultiMap<String, String> updateAttributes,
			final UpdateDeviceSuccessCallback successCallback,
			final WellevelErrorCallback errorCallback);
	
	/**
	 * Identifies the device by serial number and MAC address; the overload below uses family and
	 * names instead, with the same callbacks.
	 */
	void addDeviceToAccount(final String serialNumber, final String macAddress, 
			final AddDeviceSuccessCallback successCallback,
			final WellevelErrorCallback errorCallback);

	/**
	 * Add the device to the account
	 * 
	 * @param family
	 * @param deviceName
	 * @param displayName
	 * @param successCallback
	 * @param errorCallback
	 */
	void addDeviceToAccount(String family, String deviceName, String displayName,
			AddDeviceSuccessCallback successCallback,
			WellevelErrorCallback errorCallback);

	/**
	 * removeDevice
	 * 
	 * API to remove device.
	 * 
	 * @param deviceId
	 * @param successCallback
	 * @param errorCallback
	 */
	void removeDevice(final int deviceId, RemoveDeviceSuccessCallback successCallback,
			WellevelErrorCallback errorCallback);

	/**
	 * Synchronous, unlike the rest of the interface, so callers get the list back without a
	 * callback.
	 */
	ArrayList<String> getStructuresNameByDeviceId(int deviceID);

	void getDevicePresenceInfo(int deviceId, final GetDevicePresenceInfoSuccessCallback successCallback,
	                          final WellevelErrorCallback errorCallback);

	/**
	 * Takes a LinkedList of ids and reports through the same callback type as the single-id
	 * overload.
	 */
	void getDevicePresenceInfo(LinkedList<Integer> deviceIds, final GetDevicePresenceInfoSuccessCallback successCallback,
	                          final WellevelErrorCallback errorCallback);

}
