/*
 * Converts a device's list of attribute name/value records into four model objects: the device's
 * general settings, heating zone 1, heating zone 2 and hot water. Each extract method first folds
 * the list into a name-to-value map through getAttributeMap, then takes the device id from the
 * first record and copies the looked-up values into setters, putting fixed defaults in place of a
 * few empty values. updateDevice runs all four extractions over one response's list and passes the
 * results, with the id, to SalusModel.setDeviceHeaterInfo. Every extract method reads element 0,
 * so callers must pass a non-empty list; extractDevice can also record firmware update outcomes in
 * SalusRT310Application.isDevUpdate and show a toast.
 */
package com.telletia.parser;

import android.text.TextUtils;

import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.wellevel.appengine.device.response.GetDeviceResponse;
import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.HotWaterAtr;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.model.SalusModel;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.utility.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SalusDeviceParser {
	
	/**
	 * Builds the general device record: id, name, online flag and type name come from the
	 * arguments, and the rest comes from the attribute map. The isOnline argument also serves as
	 * the fallback when the online attribute is absent. Most values are stored exactly as
	 * received, so a missing attribute leaves its field null.
	 */
	public static DeviceDetail extractDevice(ArrayList<DeviceDetailInfo> devDetailsList, 
			boolean isOnline, String deviceName, String deviceTypeName) {
		// extract extended and important device attribute values
		HashMap<String, String> attrMap = getAttributeMap(devDetailsList);
		DeviceDetail device = new DeviceDetail();
		
		// An empty list throws here. The id is read from the first record only, so every record in
		// the list is taken to describe the same device.
		DeviceDetailInfo devInfo = devDetailsList.get(0);
		int deviceId = devInfo.getDeviceId();
		String attr = null;
		
		// basic attributes
		device.setmDeviceId(deviceId);
		device.setmDeviceName(deviceName);
		device.setmIsOnline(isOnline);
		device.setmDeviceTypeName(deviceTypeName);

		// online device status
			attr = attrMap.get(DevAtr.DEVICE_ONLINE);
			// Only the exact string "1" marks the device online; any other non-empty value, such
			// as "0" or "2", marks it offline. A missing or empty attribute keeps the isOnline
			// value passed in by the caller.
			if (!TextUtils.isEmpty(attr) && attr.length() > 0) {
				device.setmDeviceOnline((attr.equals("1")?true:false));
			}else{
				device.setmDeviceOnline(isOnline);
			}
		
		// BATTERY status
		String battery_attr = attrMap.get(DevAtr.DEVICE_BATTERY);
		Log.e("battery_attr :" + battery_attr);
		// A missing or empty battery attribute is stored as "8" rather than null, so readers of
		// the battery status always get a value.
		if(!TextUtils.isEmpty(battery_attr)){
			device.setmDeviceBatteryStatus(battery_attr);
		}else{
			device.setmDeviceBatteryStatus("8");
		}
		// FIRMWARE UPDATE available
		attr = attrMap.get(DevAtr.DEVICE_UPDATE_AVAILABLE);
		
		// FIRMWARE UPDATE successful
		
		String imsg = attrMap.get(DevAtr.DEVICE_IMSG);
		// "1" records "success" and "0" records "error" under this device id in the shared
		// isDevUpdate map, and "0" also shows a toast. Any other value leaves the existing entry
		// unchanged, so an earlier outcome for this device stays in place.
		if(!TextUtils.isEmpty(imsg)){
			if(imsg.equals("1")){
				SalusRT310Application.isDevUpdate.put(deviceId, "success");
			}else if(imsg.equals("0")){
				CommonUtils.showToast("Error in Firmware Update");
				SalusRT310Application.isDevUpdate.put(deviceId, "error");
			}
		}
		String version_attr = attrMap.get(DevAtr.DEVICE_C1110_OLD_VERSION);
		device.setFimwareOldVersion(version_attr);
		String updVersion1_attr = attrMap.get(DevAtr.DEVICE_C1110_NEW_VERSION);
		device.setFirmwareNewVersion(updVersion1_attr);
		
		String updVersion2_attr = attrMap.get(DevAtr.DEVICE_MCU_NEW_VERSION);
		device.setmProcessorNewVersion(updVersion2_attr);
		
		String S13_attr = attrMap.get(DevAtr.DEVICE_MCU_OLD_VERSION);
		device.setmProcessorOldVersion(S13_attr);
		
		// device attributes
		String deviceDesc = attrMap.get(DevAtr.DEVICE_DESC);
		device.setmDeviceDesc(deviceDesc);

		String deviceSystemMode = attrMap.get(DevAtr.DEVICE_SYSTEM_MODE);
		device.setmDeviceSystemMode(deviceSystemMode);
		
		String deviceRFRSSI = attrMap.get(DevAtr.DEVICE_RFRSSI);
		device.setmDeviceRFRSSI(deviceRFRSSI);
		
		String s1 = attrMap.get(DevAtr.DEVICE_SYSTEM_TYPE);
		device.setmDeviceSystemType("0");

		String deviceHolidayOption = attrMap.get(DevAtr.DEVICE_HOLIDAY_OPTION);
		device.setIsHolidayMode(deviceHolidayOption);
		
		String deviceHolidayStart = attrMap.get(DevAtr.DEVICE_HOLIDAY_START);
		device.setHolidayStrat(deviceHolidayStart);

		String deviceHolidayEnd = attrMap.get(DevAtr.DEVICE_HOLIDAY_END);
		device.setHolidayEnd(deviceHolidayEnd);

		String deviceTempUnit = attrMap.get(DevAtr.DEVICE_TEMP_UNIT);
		device.setDeviceTempUnit(deviceTempUnit);
				
		String deviceAccuracy = attrMap.get(DevAtr.DEV_TEMP_ACCURANCE);
		// Accuracy and display tolerance both fall back to "0" when absent or empty, unlike the
		// neighbouring fields, which stay null.
		if(!TextUtils.isEmpty(deviceAccuracy)){
		device.setTemperatureAccuracy(deviceAccuracy);
		}else{
		device.setTemperatureAccuracy("0");
		}
		
		String deviceTolrance = attrMap.get(DevAtr.DEV_DISPLAY_TOLERANCE);
		if(!TextUtils.isEmpty(deviceTolrance)){
		device.setDisplayTolerance(deviceTolrance);
		}else{
		device.setDisplayTolerance("0");
		}
		
		String deviceClockFormat = attrMap.get(DevAtr.DEVICE_HOUR_FORMAT);
		device.setHourFormat(deviceClockFormat);
		
		device.setmDeviceTimeZone(attrMap.get(DevAtr.DEVICE_TIME_ZONE));
		
		device.setmDeviceTemperatureOffset(attrMap.get(DevAtr.DEV_TEMPERATURE_OFFSET));
		
		device.setmDeviceDaySaveTime(attrMap.get(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME));

		device.setmDeviceDelayStart(attrMap.get(DevAtr.DEVICE_DELAY_START));
		
		device.setmDeviceFrostTemp(attrMap.get(DevAtr.DEVICE_FROST_TEMP));
		
		String energySavingMode = attrMap.get(DevAtr.DEVICE_ENERGY_SAVING_OPTION);
		device.setEnergySavingOption(energySavingMode);
		
		return device;
	}

	/**
	 * Builds zone 1 from its own fresh attribute map. Because each extract method rebuilds the
	 * map, updateDevice walks the list once per call, four times in all.
	 */
	public static HeatZone1 extractZone1(ArrayList<DeviceDetailInfo> devDetailsList) {
		// extract extended and important device attribute values
		HeatZone1 heatZone1 = new HeatZone1();
		HashMap<String, String> attrMap = getAttributeMap(devDetailsList);
		DeviceDetailInfo devInfo = devDetailsList.get(0);
		
		int deviceId = devInfo.getDeviceId();
		heatZone1.setmDeviceId(deviceId);
		
		String ZONE1_CURRENT_TEMP = attrMap.get(Zone1Atr.ZONE1_CURRENT_TEMP);
		heatZone1.setZoneCurrentTemp(ZONE1_CURRENT_TEMP);
		
		String ZONE1_TARGET_TEMP = attrMap.get(Zone1Atr.ZONE1_TARGET_TEMP);
		heatZone1.setZoneTargetTemp(ZONE1_TARGET_TEMP);
		
		String ZONE1_SCHEDULE_TYPE = attrMap.get(Zone1Atr.ZONE1_SCHEDULE_TYPE);
		heatZone1.setZoneSchedule(ZONE1_SCHEDULE_TYPE);
		
		String ZONE1_HEAT_STATUS = attrMap.get(Zone1Atr.ZONE1_HEAT_STATUS);
		heatZone1.setZoneHeatStatus(ZONE1_HEAT_STATUS);
		
		String ZONE1_RUNNING_MODE = attrMap.get(Zone1Atr.ZONE1_RUNNING_MODE);
		heatZone1.setZoneRunMode(ZONE1_RUNNING_MODE);
		
		String ZONE1_RUNNING_OPTION = attrMap.get(Zone1Atr.ZONE1_RUNNING_OPTION);
		heatZone1.setZoneRunOption(ZONE1_RUNNING_OPTION);
		
		String ZONE1_FROST_STATE = attrMap.get(Zone1Atr.ZONE1_FROST_STATE);
		heatZone1.setZoneFrostState(ZONE1_FROST_STATE);
		
		String ZONE1_MANUAL_MODE = attrMap.get(Zone1Atr.ZONE1_MANUAL_MODE);
		// An absent or empty manual mode becomes "0", so the zone always carries a manual mode
		// value. The manual target temperature below gets no such default.
		if(TextUtils.isEmpty(ZONE1_MANUAL_MODE)){
			heatZone1.setZoneManualMode("0");
		}else{
			heatZone1.setZoneManualMode(ZONE1_MANUAL_MODE);
		}
		String ZONE1_MANUAL_MODE_TARGET_TEMP = attrMap.get(Zone1Atr.ZONE1_MANUAL_MODE_TARGET_TEMP);
		heatZone1.setZoneManualModeTargetTemp(ZONE1_MANUAL_MODE_TARGET_TEMP);
		
		// Each weekday schedule is copied as the raw attribute string, with no parsing; a missing
		// day stays null.
		heatZone1.setScheduleMon(attrMap.get(Zone1Atr.ZONE1_SCH_MON));
		heatZone1.setScheduleTue(attrMap.get(Zone1Atr.ZONE1_SCH_TUE));
		heatZone1.setScheduleWed(attrMap.get(Zone1Atr.ZONE1_SCH_WED));
		heatZone1.setScheduleThu(attrMap.get(Zone1Atr.ZONE1_SCH_THU));
		heatZone1.setScheduleFri(attrMap.get(Zone1Atr.ZONE1_SCH_FRI));
		heatZone1.setScheduleSat(attrMap.get(Zone1Atr.ZONE1_SCH_SAT));
		heatZone1.setScheduleSun(attrMap.get(Zone1Atr.ZONE1_SCH_SUN));
		
		return heatZone1;
	}

	/**
	 * Follows the same steps as extractZone1, but sets neither frost state nor a manual mode
	 * target temperature for zone 2.
	 */
	public static HeatZone2 extractZone2 (ArrayList<DeviceDetailInfo> devDetailsList) {
		// extract extended and important device attribute values
		HeatZone2 heatZone2 = new HeatZone2();
		HashMap<String, String> attrMap = getAttributeMap(devDetailsList);
		DeviceDetailInfo devInfo = devDetailsList.get(0);
		
		int deviceId = devInfo.getDeviceId();
		heatZone2.setmDeviceId(deviceId);
		
		String ZONE2_CURRENT_TEMP = attrMap.get(Zone2Atr.ZONE2_CURRENT_TEMP);
		heatZone2.setZoneCurrentTemp(ZONE2_CURRENT_TEMP);
		
		String ZONE2_TARGET_TEMP = attrMap.get(Zone2Atr.ZONE2_TARGET_TEMP);
		heatZone2.setZoneTargetTemp(ZONE2_TARGET_TEMP);
		
		String ZONE2_SCHEDULE_TYPE = attrMap.get(Zone2Atr.ZONE2_SCHEDULE_TYPE);
		heatZone2.setZoneSchedule(ZONE2_SCHEDULE_TYPE);
		
		String ZONE2_HEAT_STATUS = attrMap.get(Zone2Atr.ZONE2_HEAT_STATUS);
		heatZone2.setZoneHeatStatus(ZONE2_HEAT_STATUS);
		
		String ZONE2_RUNNING_MODE = attrMap.get(Zone2Atr.ZONE2_RUNNING_MODE);
		heatZone2.setZoneRunMode(ZONE2_RUNNING_MODE);
		
		String ZONE2_RUNNING_OPTION = attrMap.get(Zone2Atr.ZONE2_RUNNING_OPTION);
		heatZone2.setZoneRunOption(ZONE2_RUNNING_OPTION);
		
		String ZONE2_MANUAL_MODE = attrMap.get(Zone2Atr.ZONE2_MANUAL_MODE);
		// An absent or empty manual mode becomes "0", as it does for zone 1.
		if(TextUtils.isEmpty(ZONE2_MANUAL_MODE)){
			heatZone2.setZoneManualMode("0");
		}else{
			heatZone2.setZoneManualMode(ZONE2_MANUAL_MODE);
		}
		heatZone2.setScheduleMon(attrMap.get(Zone2Atr.ZONE2_SCH_MON));
		heatZone2.setScheduleTue(attrMap.get(Zone2Atr.ZONE2_SCH_TUE));
		heatZone2.setScheduleWed(attrMap.get(Zone2Atr.ZONE2_SCH_WED));
		heatZone2.setScheduleThu(attrMap.get(Zone2Atr.ZONE2_SCH_THU));
		heatZone2.setScheduleFri(attrMap.get(Zone2Atr.ZONE2_SCH_FRI));
		heatZone2.setScheduleSat(attrMap.get(Zone2Atr.ZONE2_SCH_SAT));
		heatZone2.setScheduleSun(attrMap.get(Zone2Atr.ZONE2_SCH_SUN));
		
		return heatZone2;
	}
	
	/**
	 * Copies the hot water mode, boost hours, schedule type, status, running mode and weekday
	 * schedules. None of these fields gets a default, so any missing attribute leaves its field
	 * null.
	 */
	public static HotWater extractHotWater (ArrayList<DeviceDetailInfo> devDetailsList) {
		// extract extended and important device attribute values
		HotWater hotwater = new HotWater();
		HashMap<String, String> hotWaterInfoMap = getAttributeMap(devDetailsList);
		DeviceDetailInfo devInfo = devDetailsList.get(0);
		
		int deviceId = devInfo.getDeviceId();
		hotwater.setmDeviceId(deviceId);
		
		String HOT_WATER_MODE = hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_MODE);
		hotwater.setHotwaterMode(HOT_WATER_MODE);
		
		String HOT_WATER_BOOST_REMANING_HOURS = hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_BOOST_REMANING_HOURS);
		hotwater.setHotwaterBoostRemaningHours(HOT_WATER_BOOST_REMANING_HOURS);
		
		String HOT_WATER_SCHEDULE_TYPE = hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE);
		hotwater.setHotwaterScheduleType(HOT_WATER_SCHEDULE_TYPE);
		
		String HOT_WATER_STATUS = hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_STATUS);
		hotwater.setHotwaterStatus(HOT_WATER_STATUS);
		
		String HOT_WATER_RUNNING_MODE = hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_RUNNING_MODE);
		hotwater.setHotwaterRunningMode(HOT_WATER_RUNNING_MODE);
		
		hotwater.setScheduleMon(hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_SCH_MON));
		hotwater.setScheduleTue(hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_SCH_TUE));
		hotwater.setScheduleWed(hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_SCH_WED));
		hotwater.setScheduleThu(hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_SCH_THU));
		hotwater.setScheduleFri(hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_SCH_FRI));
		hotwater.setScheduleSat(hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_SCH_SAT));
		hotwater.setScheduleSun(hotWaterInfoMap.get(HotWaterAtr.HOT_WATER_SCH_SUN));
		
		return hotwater;
	}
	/**
	 * Refreshes the stored model for one device from a server response. The device counts as
	 * online only when the response state equals 1, and its type name comes from the first
	 * attribute record.
	 */
	public static void updateDevice(GetDeviceResponse response, String deviceName) {
		ArrayList<DeviceDetailInfo> devDetailsList = response.getDeviceDetailInfoList();
		DeviceDetailInfo deviceInfo = devDetailsList.get(0);
		int deviceId = deviceInfo.getDeviceId();
		
		// Device info
		DeviceDetail detail = extractDevice(devDetailsList, (response.getState().intValue() == 1), 
				deviceName, deviceInfo.getTypeName());
		
		//HeatZone info
		HeatZone1 heatZone1 = extractZone1(devDetailsList);
		HeatZone2 heatZone2 = extractZone2(devDetailsList);
		HotWater hotWater = extractHotWater (devDetailsList);
		
		// All four objects are built from the same list before this call, so the model receives
		// one consistent snapshot keyed by the first record's device id.
		SalusModel.setDeviceHeaterInfo(detail,heatZone1,heatZone2,hotWater,deviceId);
	}
	
	/**
	 * Flattens the records into a name-to-value map. If two records share a name, the later record
	 * overwrites the earlier one. For example, the names a=1 followed by a=2 yield a=2. An empty
	 * list gives an empty map, but the callers still fail afterwards when they read element 0.
	 */
	private static HashMap<String, String> getAttributeMap(
			ArrayList<DeviceDetailInfo> deviceDetailInfoList) {

		// Logs the whole list and then each record, so the debug output grows with the number of
		// attributes.
		Log.d("Details: " + deviceDetailInfoList.toString());
		HashMap<String, String> attrMap = new HashMap<String, String>();
		for (DeviceDetailInfo detailsInfo : deviceDetailInfoList) {
			Log.d("Detail Info List : " + detailsInfo.toString());
				attrMap.put(detailsInfo.getAttrName(),
						detailsInfo.getAttrValue());
		}
		return attrMap;
	}
}
