/*
 * Turns the per-attribute records reported for one device into the model objects the app uses: a
 * DeviceDetail, a HeatZone1, an optional HeatZone2 and an optional HotWater, bundled in a
 * SalusDevice. Each list-based entry point first flattens the records into a name-to-value map
 * with getAttributeMap and takes the device id from the first record, so the list must not be
 * empty. The plain extractors copy map values directly and apply only a few fixed defaults. The
 * cache-aware pair, getCacheDeviceInfo and extractCacheZone1, backs updateDeviceWithAttr: for any
 * attribute missing from a partial update, they keep the value DeviceManager already holds for
 * that id. Both device extractors also prune the shared SalusRT310Application.isDevUpdate map as a
 * side effect.
 */
package com.telletia.parser;

import android.text.TextUtils;

import com.wellevel.appengine.device.response.DeviceDetailInfo;
import com.telletia.attribute.DevAtr;
import com.telletia.attribute.HotWaterAtr;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.DeviceDetailUpdateTime;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.manager.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Device parser parsing attributes map to device objects.
 */
public class SalusDeviceParser2{

    /**
     * Builds a SalusDevice from one device's attribute list. The list must not be empty, because
     * the device id is taken from its first entry. Every entry is expected to belong to that
     * device. Zone 2 and hot water are filled only when the device reports their attributes.
     */
    public static SalusDevice extractFullDevice(
            ArrayList<DeviceDetailInfo> devDetailsList,
            boolean isOnline, String deviceName, String deviceTypeName) {
        // The map is built before the id is read, so an empty list is still walked by
        // getAttributeMap and then fails on get(0) with IndexOutOfBoundsException.
        HashMap<String, String> attributeMap = getAttributeMap(devDetailsList);
        DeviceDetailInfo devInfo = devDetailsList.get(0);
        Integer deviceId = devInfo.getDeviceId();
        DeviceDetail deviceDetail;
        // The detail is built first because the holiday check below reads its holiday state and
        // frost temperature. This path never consults DeviceManager, so attributes absent from the
        // list stay null apart from the fixed defaults applied in extractDevice.
        deviceDetail = extractDevice(deviceId, attributeMap, isOnline, deviceName, deviceTypeName);
        // Update times come from the raw list, not the map, because getAttributeMap keeps only
        // each attribute's value and drops its update time.
        deviceDetail.setDeviceDetailUpdateTime(extractDevicePropertyUpdateTime(deviceId, devDetailsList));
        // Zone 1 is always created, even when the list has no zone-1 attributes. In that case its
        // fields stay null and its manual mode becomes "0".
        HeatZone1 zone1 = extractZone1(deviceId, attributeMap);
        zone1.setmDeviceId(deviceId);
        // This override must come after extractZone1, or the zone-1 target reported by the device
        // would replace it. While holiday mode is on, the zone target becomes the device frost
        // temperature and the run option is forced to "1". For example, if the frost temperature
        // holds "50", the zone target becomes "50" whatever ZONE1_TARGET_TEMP says.
        if (deviceDetail.isHolidayModeNow()){
            zone1.setZoneTargetTemp(deviceDetail.getmDeviceFrostTemp());
            zone1.setZoneRunOption("1");
        }
        // Zone 2 exists only if ZONE2_CURRENT_TEMP maps to a non-null value. An absent key gives
        // null, but an empty string still builds a HeatZone2.
        HeatZone2 zone2 = attributeMap.get(Zone2Atr.ZONE2_CURRENT_TEMP) == null ? null : extractZone2(deviceId, attributeMap);
        // Hot water works the same way, keyed on HOT_WATER_MODE. Callers of the resulting
        // SalusDevice must therefore expect null zone2 and hotWater.
        HotWater hotWater = attributeMap.get(HotWaterAtr.HOT_WATER_MODE) == null ? null : extractHotWater(deviceId, attributeMap);

        SalusDevice fullDevice = new SalusDevice(deviceDetail, zone1, zone2, hotWater);
        return fullDevice;
    }

    /**
     * List-based entry point for the device detail only. It builds no zones and no update time,
     * and it does not read DeviceManager, so fields missing from the list stay null apart from
     * extractDevice's defaults.
     */
    public static DeviceDetail extractDevice(ArrayList<DeviceDetailInfo> devDetailsList,
                                             boolean isOnline, String deviceName, String deviceTypeName) {
        HashMap<String, String> attributeMap = getAttributeMap(devDetailsList);
        DeviceDetailInfo devInfo = devDetailsList.get(0);
        int deviceId = devInfo.getDeviceId();
        return extractDevice(deviceId, attributeMap, isOnline, deviceName, deviceTypeName);
    }

    /**
     * Builds a fresh DeviceDetail that merges a partial attribute map over the detail
     * DeviceManager currently holds for deviceId. A value from the map wins when present;
     * otherwise the held value is copied. The returned object is new, and the held detail is only
     * read.
     */
    private static DeviceDetail getCacheDeviceInfo(Integer deviceId,HashMap<String, String> attributeMap,boolean isOnline, String deviceName, String deviceTypeName){
        DeviceDetail device = new DeviceDetail();
        // With no held device, oldDeviceDetail aliases the new object itself. Every fallback then
        // reads back the new object's own current field, which is whatever DeviceDetail starts
        // with or was just set above. The exceptions are accuracy and tolerance, which fall
        // through to "0".
        DeviceDetail oldDeviceDetail = device;
        // The lookup uses the process-wide DeviceManager singleton, so the merge result depends on
        // what was stored there before this call.
        SalusDevice salusDevice = DeviceManager.getInstance().getDeviceForId(deviceId);
        if (salusDevice != null) {
            oldDeviceDetail = salusDevice.getDeviceDetail();
        }
        // Any exception thrown while filling fields is caught. The fields set before it keep their
        // values, later ones stay unset, and the object is still returned.
        try {
            device.setmDeviceId(deviceId);
            device.setmDeviceName(deviceName);
            device.setmIsOnline(isOnline);
            device.setmDeviceTypeName(deviceTypeName);

            // Online state only falls back when the key is absent. An empty string is present,
            // does not equal "1", and so sets online to false.
            String attr = attributeMap.get(DevAtr.DEVICE_ONLINE);
            if (attr != null) {
                device.setmDeviceOnline(attr.equals("1"));
            } else {
                device.setmDeviceOnline(oldDeviceDetail.getmDeviceOnline());
            }
            // Battery also uses a null check rather than isEmpty, so an empty string reported by
            // the device replaces the held status.
            String battery_attr = attributeMap.get(DevAtr.DEVICE_BATTERY);
            if (battery_attr != null) {
                device.setmDeviceBatteryStatus(battery_attr);
            } else {
                device.setmDeviceBatteryStatus(oldDeviceDetail.getmDeviceBatteryStatus());
            }
            String s = attributeMap.get(DevAtr.DEVICE_IMSG);
            // The application-wide isDevUpdate entry for this device is removed when it holds any
            // non-empty value other than "progress". A "progress" entry, an empty entry or a
            // missing entry is left alone. This happens on every parse, whatever the attribute map
            // contains.
            if (!TextUtils.isEmpty(SalusRT310Application.isDevUpdate.get(deviceId))
                    && !"progress".equals(SalusRT310Application.isDevUpdate.get(deviceId))) {
                SalusRT310Application.isDevUpdate.remove(deviceId);
            }

            // From here on, each field takes the new value only when TextUtils.isEmpty is false,
            // which treats null and "" alike. Otherwise the held value is kept, so an empty report
            // never clears a stored field.
            String version_attr = attributeMap.get(DevAtr.DEVICE_C1110_OLD_VERSION);
            if (!TextUtils.isEmpty(version_attr)) {
                device.setFimwareOldVersion(version_attr);
            } else {
                device.setFimwareOldVersion(oldDeviceDetail.getFimwareOldVersion());
            }
            String updVersion1_attr = attributeMap.get(DevAtr.DEVICE_C1110_NEW_VERSION);
            if (!TextUtils.isEmpty(updVersion1_attr)) {
                device.setFirmwareNewVersion(updVersion1_attr);
            } else {
                device.setFirmwareNewVersion(oldDeviceDetail.getFirmwareNewVersion());
            }

            String updVersion2_attr = attributeMap.get(DevAtr.DEVICE_MCU_NEW_VERSION);
            if (!TextUtils.isEmpty(updVersion2_attr)) {
                device.setmProcessorNewVersion(updVersion2_attr);
            } else {
                device.setmProcessorNewVersion(oldDeviceDetail.getmProcessorNewVersion());
            }

            attributeMap.get(DevAtr.DEV_TEMP_ACCURANCE);

            String S13_attr = attributeMap.get(DevAtr.DEVICE_MCU_OLD_VERSION);
            if (!TextUtils.isEmpty(S13_attr)) {
                device.setmProcessorOldVersion(S13_attr);
            } else {
                device.setmProcessorOldVersion(oldDeviceDetail.getmProcessorOldVersion());
            }

            String deviceDesc = attributeMap.get(DevAtr.DEVICE_DESC);
            if (!TextUtils.isEmpty(deviceDesc)) {
                device.setmDeviceDesc(deviceDesc);
            } else {
                device.setmDeviceDesc(oldDeviceDetail.getmDeviceDesc());
            }

            String deviceSystemMode = attributeMap.get(DevAtr.DEVICE_SYSTEM_MODE);
            if (!TextUtils.isEmpty(deviceSystemMode)) {
                device.setmDeviceSystemMode(deviceSystemMode);
            } else {
                device.setmDeviceSystemMode(oldDeviceDetail.getmDeviceSystemMode());
            }

            String deviceRFRSSI = attributeMap.get(DevAtr.DEVICE_RFRSSI);
            if (!TextUtils.isEmpty(deviceRFRSSI)) {
                device.setmDeviceRFRSSI(deviceRFRSSI);
            } else {
                device.setmDeviceRFRSSI(oldDeviceDetail.getmDeviceRFRSSI());
            }

            String s1 = attributeMap.get(DevAtr.DEVICE_SYSTEM_TYPE);
            // The system type is set to "0" whatever the map holds, matching extractDevice.
            device.setmDeviceSystemType("0");

            // The holiday option, start and end are merged one by one. An update carrying only a
            // new end therefore keeps the held option and start.
            String deviceHolidayOption = attributeMap.get(DevAtr.DEVICE_HOLIDAY_OPTION);
            if (!TextUtils.isEmpty(deviceHolidayOption)) {
                device.setIsHolidayMode(deviceHolidayOption);
            } else {
                device.setIsHolidayMode(oldDeviceDetail.getIsHolidayMode());
            }

            String deviceHolidayStart = attributeMap.get(DevAtr.DEVICE_HOLIDAY_START);
            if (!TextUtils.isEmpty(deviceHolidayStart)) {
                device.setHolidayStrat(deviceHolidayStart);
            } else {
                device.setHolidayStrat(oldDeviceDetail.getHolidayStrat());
            }

            String deviceHolidayEnd = attributeMap.get(DevAtr.DEVICE_HOLIDAY_END);
            if (!TextUtils.isEmpty(deviceHolidayEnd)) {
                device.setHolidayEnd(deviceHolidayEnd);
            } else {
                device.setHolidayEnd(oldDeviceDetail.getHolidayEnd());
            }

            // Unlike most fields, accuracy has a final default. A new "2" gives "2"; no new value
            // with a held "1" gives "1"; no new value and an empty held value gives "0".
            String deviceAccurance = attributeMap.get(DevAtr.DEV_TEMP_ACCURANCE);
            if (!TextUtils.isEmpty(deviceAccurance)) {
                device.setTemperatureAccuracy(deviceAccurance);
            } else{
                if (!TextUtils.isEmpty(oldDeviceDetail.getTemperatureAccuracy()))
                    device.setTemperatureAccuracy(oldDeviceDetail.getTemperatureAccuracy());
                else
                    device.setTemperatureAccuracy("0");
            }

            // Display tolerance follows the same three-step rule as accuracy and ends at "0" when
            // neither the map nor the held detail has a value.
            String deviceTolerance = attributeMap.get(DevAtr.DEV_DISPLAY_TOLERANCE);
            if (!TextUtils.isEmpty(deviceTolerance)) {
                device.setDisplayTolerance(deviceTolerance);
            } else{
                if (!TextUtils.isEmpty(oldDeviceDetail.getDisplayTolerance()))
                    device.setDisplayTolerance(oldDeviceDetail.getDisplayTolerance());
                else
                    device.setDisplayTolerance("0");
            }


            String deviceTempUnit = attributeMap.get(DevAtr.DEVICE_TEMP_UNIT);
            if (!TextUtils.isEmpty(deviceTempUnit)) {
                device.setDeviceTempUnit(deviceTempUnit);
            } else {
                device.setDeviceTempUnit(oldDeviceDetail.getDeviceTempUnit());
            }

            String temperatureOffset = attributeMap.get(DevAtr.DEV_TEMPERATURE_OFFSET);
            if (!TextUtils.isEmpty(temperatureOffset)) {
                device.setmDeviceTemperatureOffset(temperatureOffset);
            } else {
                device.setmDeviceTemperatureOffset(oldDeviceDetail.getmDeviceTemperatureOffset());
            }

            String deviceClockFormat = attributeMap.get(DevAtr.DEVICE_HOUR_FORMAT);
            if (!TextUtils.isEmpty(deviceClockFormat)) {
                device.setHourFormat(deviceClockFormat);
            } else {
                device.setHourFormat(oldDeviceDetail.getHourFormat());
            }

            if (!TextUtils.isEmpty(attributeMap.get(DevAtr.DEVICE_TIME_ZONE))) {
                device.setmDeviceTimeZone(attributeMap.get(DevAtr.DEVICE_TIME_ZONE));
            } else {
                device.setmDeviceTimeZone(oldDeviceDetail.getmDeviceTimeZone());
            }

            if (!TextUtils.isEmpty(attributeMap.get(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME))) {
                device.setmDeviceDaySaveTime(attributeMap.get(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME));
            } else {
                device.setmDeviceDaySaveTime(oldDeviceDetail.getmDeviceDaySaveTime());
            }

            if (!TextUtils.isEmpty(attributeMap.get(DevAtr.DEVICE_DELAY_START))) {
                device.setmDeviceDelayStart(attributeMap.get(DevAtr.DEVICE_DELAY_START));
            } else {
                device.setmDeviceDelayStart(oldDeviceDetail.getmDeviceDelayStart());
            }

            // Keeping the held frost temperature matters because updateDeviceWithAttr copies it
            // into the zone-1 target while holiday mode is on.
            if (!TextUtils.isEmpty(attributeMap.get(DevAtr.DEVICE_FROST_TEMP))) {
                device.setmDeviceFrostTemp(attributeMap.get(DevAtr.DEVICE_FROST_TEMP));
            } else {
                device.setmDeviceFrostTemp(oldDeviceDetail.getmDeviceFrostTemp());
            }

            String energySavingOption = attributeMap.get(DevAtr.DEVICE_ENERGY_SAVING_OPTION);
            if (!TextUtils.isEmpty(energySavingOption)) {
                device.setEnergySavingOption(energySavingOption);
            } else {
                device.setEnergySavingOption(oldDeviceDetail.getEnergySavingOption());
            }

            String energySavingStatus = attributeMap.get(DevAtr.DEVICE_ENERGY_SAVING_STATUS);
            if (!TextUtils.isEmpty(energySavingStatus)) {
                device.setEnergySavingStatus(energySavingStatus);
            } else {
                device.setEnergySavingStatus(oldDeviceDetail.getEnergySavingStatus());
            }

            String update_avail = attributeMap.get(DevAtr.DEVICE_UPDATE_AVAILABLE);
            if (!TextUtils.isEmpty(update_avail)) {
                device.setUpdateAvail(update_avail);
            } else {
                device.setUpdateAvail(oldDeviceDetail.getUpdateAvail());
            }

        }catch (Exception e){

        }
        // Reached both after a normal fill and after a swallowed exception.
        return device;
    }

    /**
     * The zone-1 counterpart of getCacheDeviceInfo. It merges the map over the HeatZone1 held by
     * DeviceManager for this id, copying the held value for every attribute missing or empty in
     * the map.
     */
    public static HeatZone1 extractCacheZone1(Integer deviceId, HashMap<String, String> attributeMap) {
        HeatZone1 heatZone1 = new HeatZone1();
        // With no held device, the fallbacks read the new zone's own fields, so missing attributes
        // stay at HeatZone1's initial values.
        HeatZone1 oldHeatZone1 = heatZone1;
        SalusDevice salusDevice = DeviceManager.getInstance().getDeviceForId(deviceId);
        if (salusDevice != null) {
            oldHeatZone1 = salusDevice.getZone1();
        }

        heatZone1.setmDeviceId(deviceId);
        /**
         * ZONE1_CURRENT_TEMP
         */
        String ZONE1_CURRENT_TEMP = attributeMap.get(Zone1Atr.ZONE1_CURRENT_TEMP);
        // Every zone field below follows one rule: a non-empty map value wins, and anything else
        // keeps the held value.
        if (!TextUtils.isEmpty(ZONE1_CURRENT_TEMP)) {
            heatZone1.setZoneCurrentTemp(ZONE1_CURRENT_TEMP);
        } else {
            heatZone1.setZoneCurrentTemp(oldHeatZone1.getZoneCurrentTemp());
        }
        /**
         * ZONE1_TARGET_TEMP
         */
        String ZONE1_TARGET_TEMP = attributeMap.get(Zone1Atr.ZONE1_TARGET_TEMP);
        if (!TextUtils.isEmpty(ZONE1_TARGET_TEMP)) {
            heatZone1.setZoneTargetTemp(ZONE1_TARGET_TEMP);
        } else {
            heatZone1.setZoneTargetTemp(oldHeatZone1.getZoneTargetTemp());
        }
        /**
         * ZONE1_SCHEDULE_TYPE
         */
        String ZONE1_SCHEDULE_TYPE = attributeMap.get(Zone1Atr.ZONE1_SCHEDULE_TYPE);
        if (!TextUtils.isEmpty(ZONE1_SCHEDULE_TYPE)) {
            heatZone1.setZoneSchedule(ZONE1_SCHEDULE_TYPE);
        } else {
            heatZone1.setZoneSchedule(oldHeatZone1.getZoneSchedule());
        }
        /**
         * ZONE1_HEAT_STATUS
         */
        String ZONE1_HEAT_STATUS = attributeMap.get(Zone1Atr.ZONE1_HEAT_STATUS);
        if (!TextUtils.isEmpty(ZONE1_HEAT_STATUS)) {
            heatZone1.setZoneHeatStatus(ZONE1_HEAT_STATUS);
        } else {
            heatZone1.setZoneHeatStatus(oldHeatZone1.getZoneHeatStatus());
        }
        /**
         * ZONE1_RUNNING_MODE
         */
        String ZONE1_RUNNING_MODE = attributeMap.get(Zone1Atr.ZONE1_RUNNING_MODE);
        if (!TextUtils.isEmpty(ZONE1_RUNNING_MODE)) {
            heatZone1.setZoneRunMode(ZONE1_RUNNING_MODE);
        } else {
            heatZone1.setZoneRunMode(oldHeatZone1.getZoneRunMode());
        }
        /**
         * ZONE1_RUNNING_OPTION
         */
        String ZONE1_RUNNING_OPTION = attributeMap.get(Zone1Atr.ZONE1_RUNNING_OPTION);
        if (!TextUtils.isEmpty(ZONE1_RUNNING_OPTION)) {
            heatZone1.setZoneRunOption(ZONE1_RUNNING_OPTION);
        } else {
            heatZone1.setZoneRunOption(oldHeatZone1.getZoneRunOption());
        }
        /**
         * ZONE1_FROST_STATE
         */
        String ZONE1_FROST_STATE = attributeMap.get(Zone1Atr.ZONE1_FROST_STATE);
        if (!TextUtils.isEmpty(ZONE1_FROST_STATE)) {
            heatZone1.setZoneFrostState(ZONE1_FROST_STATE);
        } else {
            heatZone1.setZoneFrostState(oldHeatZone1.getZoneFrostState());
        }
        /**
         * ZONE1_MANUAL_MODE
         */
        String ZONE1_MANUAL_MODE = attributeMap.get(Zone1Atr.ZONE1_MANUAL_MODE);
        // The test is written the other way round, but the rule is the same. Note that no "0"
        // default applies here, unlike extractZone1.
        if (TextUtils.isEmpty(ZONE1_MANUAL_MODE)) {
            heatZone1.setZoneManualMode(oldHeatZone1.getZoneManualMode());
        } else {
            heatZone1.setZoneManualMode(ZONE1_MANUAL_MODE);
        }
        /**
         * ZONE1_MANUAL_MODE_TARGET_TEMP
         */
        String ZONE1_MANUAL_MODE_TARGET_TEMP = attributeMap.get(Zone1Atr.ZONE1_MANUAL_MODE_TARGET_TEMP);
        if (!TextUtils.isEmpty(ZONE1_MANUAL_MODE_TARGET_TEMP)) {
            heatZone1.setZoneManualModeTargetTemp(ZONE1_MANUAL_MODE_TARGET_TEMP);
        } else {
            heatZone1.setZoneManualModeTargetTemp(oldHeatZone1.getZoneManualModeTargetTemp());
        }

        /**
         * ZONE1_SCH_MON
         */
        if (!TextUtils.isEmpty(attributeMap.get(Zone1Atr.ZONE1_SCH_MON))) {
            heatZone1.setScheduleMon(attributeMap.get(Zone1Atr.ZONE1_SCH_MON));
        } else {
            heatZone1.setScheduleMon(oldHeatZone1.getScheduleMon());
        }
        /**
         * ZONE1_SCH_TUE
         */
        if (!TextUtils.isEmpty(attributeMap.get(Zone1Atr.ZONE1_SCH_TUE))) {
            heatZone1.setScheduleTue(attributeMap.get(Zone1Atr.ZONE1_SCH_TUE));
        } else {
            heatZone1.setScheduleTue(oldHeatZone1.getScheduleTue());
        }
        /**
         * ZONE1_SCH_WED
         */
        if (!TextUtils.isEmpty(attributeMap.get(Zone1Atr.ZONE1_SCH_WED))) {
            heatZone1.setScheduleWed(attributeMap.get(Zone1Atr.ZONE1_SCH_WED));
        } else {
            heatZone1.setScheduleWed(oldHeatZone1.getScheduleWed());
        }
        /**
         * ZONE1_SCH_THU
         */
        if (!TextUtils.isEmpty(attributeMap.get(Zone1Atr.ZONE1_SCH_THU))) {
            heatZone1.setScheduleThu(attributeMap.get(Zone1Atr.ZONE1_SCH_THU));
        } else {
            heatZone1.setScheduleThu(oldHeatZone1.getScheduleThu());
        }
        /**
         * ZONE1_SCH_FRI
         */
        if (!TextUtils.isEmpty(attributeMap.get(Zone1Atr.ZONE1_SCH_FRI))) {
            heatZone1.setScheduleFri(attributeMap.get(Zone1Atr.ZONE1_SCH_FRI));
        } else {
            heatZone1.setScheduleFri(oldHeatZone1.getScheduleFri());
        }
        /**
         * ZONE1_SCH_SAT
         */
        if (!TextUtils.isEmpty(attributeMap.get(Zone1Atr.ZONE1_SCH_SAT))) {
            heatZone1.setScheduleSat(attributeMap.get(Zone1Atr.ZONE1_SCH_SAT));
        } else {
            heatZone1.setScheduleSat(oldHeatZone1.getScheduleSat());
        }
        /**
         * ZONE1_SCH_SUN
         */
        if (!TextUtils.isEmpty(attributeMap.get(Zone1Atr.ZONE1_SCH_SUN))) {
            heatZone1.setScheduleSun(attributeMap.get(Zone1Atr.ZONE1_SCH_SUN));
        } else {
            heatZone1.setScheduleSun(oldHeatZone1.getScheduleSun());
        }

        return heatZone1;
    }

    /**
     * A fresh parse with no fallback to held state. Each field is copied straight from the map, so
     * a missing attribute leaves the field null. The exceptions are online state, battery and
     * system type, which get the defaults below.
     */
    public static DeviceDetail extractDevice(Integer deviceId, HashMap<String, String> attributeMap,
                                             boolean isOnline, String deviceName, String deviceTypeName) {
        DeviceDetail device = new DeviceDetail();
        device.setmDeviceId(deviceId);
        device.setmDeviceName(deviceName);
        device.setmIsOnline(isOnline);
        device.setmDeviceTypeName(deviceTypeName);

        String attr = attributeMap.get(DevAtr.DEVICE_ONLINE);
        // A non-empty value sets online only when it equals "1". A missing or empty value takes
        // the caller's isOnline flag instead.
        if (!TextUtils.isEmpty(attr) && attr.length() > 0) {
            device.setmDeviceOnline(attr.equals("1"));
        } else {
            device.setmDeviceOnline(isOnline);
        }
        /**
         * DEVICE_BATTERY
         */
        String battery_attr = attributeMap.get(DevAtr.DEVICE_BATTERY);
        // A missing or empty battery attribute becomes "8".
        if (!TextUtils.isEmpty(battery_attr)) {
            device.setmDeviceBatteryStatus(battery_attr);
        } else {
            device.setmDeviceBatteryStatus("8");
        }
        /**
         * DEVICE_IMSG
         */
        String s = attributeMap.get(DevAtr.DEVICE_IMSG);
        // The same isDevUpdate pruning as in getCacheDeviceInfo, so both parse paths clear
        // finished update entries.
        if (!TextUtils.isEmpty(SalusRT310Application.isDevUpdate.get(deviceId)) && !"progress".equals
                (SalusRT310Application.isDevUpdate.get(deviceId))) {
            SalusRT310Application.isDevUpdate.remove(deviceId);
        }
        /**
         * DEVICE_C1110_OLD_VERSION
         */
        String version_attr = attributeMap.get(DevAtr.DEVICE_C1110_OLD_VERSION);
        // Versions and all later fields are stored as-is, including null when the attribute is
        // absent.
        device.setFimwareOldVersion(version_attr);
        /**
         * DEVICE_C1110_NEW_VERSION
         */
        String updVersion1_attr = attributeMap.get(DevAtr.DEVICE_C1110_NEW_VERSION);
        device.setFirmwareNewVersion(updVersion1_attr);
        /**
         * DEVICE_MCU_NEW_VERSION
         */
        String updVersion2_attr = attributeMap.get(DevAtr.DEVICE_MCU_NEW_VERSION);
        device.setmProcessorNewVersion(updVersion2_attr);

        /**
         * DEVICE_MCU_OLD_VERSION
         */
        String S13_attr = attributeMap.get(DevAtr.DEVICE_MCU_OLD_VERSION);
        device.setmProcessorOldVersion(S13_attr);
        /**
         * Device Description
         */
        String deviceDesc = attributeMap.get(DevAtr.DEVICE_DESC);
        device.setmDeviceDesc(deviceDesc);
        /**
         * DEVICE_SYSTEM_MODE
         */
        String deviceSystemMode = attributeMap.get(DevAtr.DEVICE_SYSTEM_MODE);
        device.setmDeviceSystemMode(deviceSystemMode);
        /**
         * DEVICE_RFRSSI
         */
        String deviceRFRSSI = attributeMap.get(DevAtr.DEVICE_RFRSSI);
        device.setmDeviceRFRSSI(deviceRFRSSI);
        /**
         * DEVICE_SYSTEM_TYPE
         */
        String s1 = attributeMap.get(DevAtr.DEVICE_SYSTEM_TYPE);
        // Fixed at "0", as in the cache-aware path.
        device.setmDeviceSystemType("0");
        /**
         * DEVICE_HOLIDAY_OPTION
         */
        String deviceHolidayOption = attributeMap.get(DevAtr.DEVICE_HOLIDAY_OPTION);
        device.setIsHolidayMode(deviceHolidayOption);
        /**
         * DEVICE_HOLIDAY_Start
         */
        String deviceHolidayStart = attributeMap.get(DevAtr.DEVICE_HOLIDAY_START);
        device.setHolidayStrat(deviceHolidayStart);
        /**
         * DEVICE_HOLIDAY_END
         */
        String deviceHolidayEnd = attributeMap.get(DevAtr.DEVICE_HOLIDAY_END);
        device.setHolidayEnd(deviceHolidayEnd);
        /**
         * DEVICE_TEMP_UNIT
         */
        String deviceTempUnit = attributeMap.get(DevAtr.DEVICE_TEMP_UNIT);
        device.setDeviceTempUnit(deviceTempUnit);
        /**
         * DEVICE_HOUR_FORMAT
         */
        String deviceClockFormat = attributeMap.get(DevAtr.DEVICE_HOUR_FORMAT);
        device.setHourFormat(deviceClockFormat);
        /**
         * DEV_TEMP_ACCURANCE
         */
        String deviceTemperatureAccuracy = attributeMap.get(DevAtr.DEV_TEMP_ACCURANCE);
        // Accuracy and tolerance stay null here when absent, while the cache-aware path defaults
        // them to "0".
        device.setTemperatureAccuracy(deviceTemperatureAccuracy);
        /**
         * DEV_DISPLAY_TOLERANCE
         */
        String deviceDisplayTolerance = attributeMap.get(DevAtr.DEV_DISPLAY_TOLERANCE);
        device.setDisplayTolerance(deviceDisplayTolerance);
        /**
         * DEVICE_TIME_ZONE
         */
        device.setmDeviceTimeZone(attributeMap.get(DevAtr.DEVICE_TIME_ZONE));

        /**
         * DEV_TEMPERATURE_OFFSET
         */
        device.setmDeviceTemperatureOffset(attributeMap.get(DevAtr.DEV_TEMPERATURE_OFFSET));
        /**
         * DEVICE_DAYLIGHT_SAVE_TIME
         */
        device.setmDeviceDaySaveTime(attributeMap.get(DevAtr.DEVICE_DAYLIGHT_SAVE_TIME));
        /**
         * DEVICE_DELAY_START
         */
        device.setmDeviceDelayStart(attributeMap.get(DevAtr.DEVICE_DELAY_START));

        /**
         * DEVICE_FROST_TEMP
         */
        device.setmDeviceFrostTemp(attributeMap.get(DevAtr.DEVICE_FROST_TEMP));
        /**
         * Energy saving option and status
         */
        String energySavingOption = attributeMap.get(DevAtr.DEVICE_ENERGY_SAVING_OPTION);
        // The energy-saving option's update time is recorded separately by
        // extractDevicePropertyUpdateTime.
        device.setEnergySavingOption(energySavingOption);
        String energySavingStatus = attributeMap.get(DevAtr.DEVICE_ENERGY_SAVING_STATUS);
        device.setEnergySavingStatus(energySavingStatus);

        String update_avail = attributeMap.get(DevAtr.DEVICE_UPDATE_AVAILABLE);
        device.setUpdateAvail(update_avail);

        return device;
    }
    /**
     * Scans the raw records for the energy-saving option and stores its update time as text. If
     * there is no such record, only the device id is set.
     */
    public static DeviceDetailUpdateTime extractDevicePropertyUpdateTime(int deviceId, ArrayList<DeviceDetailInfo> list){
        DeviceDetailUpdateTime obj = new DeviceDetailUpdateTime(deviceId);
        // No break is taken, so with duplicate records the last matching one in list order wins.
        for (DeviceDetailInfo info:list){
            if (DevAtr.DEVICE_ENERGY_SAVING_OPTION.equals(info.getAttrName()))
                obj.setEnergySavingMode(info.getUpdTime().toString());
        }
        return obj;
    }
    //***************************************************************
    //*********************** Zone 1
    //***************************************************************

    public static HeatZone1 extractZone1(ArrayList<DeviceDetailInfo> devDetailsList) {
        // Like the other list overloads, this needs a non-empty list, and it assumes all records
        // belong to the first record's device.
        HashMap<String, String> attrMap = getAttributeMap(devDetailsList);
        DeviceDetailInfo devInfo = devDetailsList.get(0);
        int deviceId = devInfo.getDeviceId();
        return extractZone1(deviceId, attrMap);
    }

    /**
     * A fresh zone-1 parse: each field is copied from the map, or null if absent. Manual mode is
     * the only field with a default.
     */
    public static HeatZone1 extractZone1(Integer deviceId, HashMap<String, String> attributeMap) {
        HeatZone1 heatZone1 = new HeatZone1();

        heatZone1.setmDeviceId(deviceId);
        /**
         * ZONE1_CURRENT_TEMP
         */
        String ZONE1_CURRENT_TEMP = attributeMap.get(Zone1Atr.ZONE1_CURRENT_TEMP);
        heatZone1.setZoneCurrentTemp(ZONE1_CURRENT_TEMP);
        /**
         * ZONE1_TARGET_TEMP
         */
        String ZONE1_TARGET_TEMP = attributeMap.get(Zone1Atr.ZONE1_TARGET_TEMP);
        heatZone1.setZoneTargetTemp(ZONE1_TARGET_TEMP);

        /**
         * ZONE1_SCHEDULE_TYPE
         */
        String ZONE1_SCHEDULE_TYPE = attributeMap.get(Zone1Atr.ZONE1_SCHEDULE_TYPE);
        heatZone1.setZoneSchedule(ZONE1_SCHEDULE_TYPE);
        /**
         * ZONE1_HEAT_STATUS
         */
        String ZONE1_HEAT_STATUS = attributeMap.get(Zone1Atr.ZONE1_HEAT_STATUS);
        heatZone1.setZoneHeatStatus(ZONE1_HEAT_STATUS);
        /**
         * ZONE1_RUNNING_MODE
         */
        String ZONE1_RUNNING_MODE = attributeMap.get(Zone1Atr.ZONE1_RUNNING_MODE);
        heatZone1.setZoneRunMode(ZONE1_RUNNING_MODE);
        /**
         * ZONE1_RUNNING_OPTION
         */
        String ZONE1_RUNNING_OPTION = attributeMap.get(Zone1Atr.ZONE1_RUNNING_OPTION);
        heatZone1.setZoneRunOption(ZONE1_RUNNING_OPTION);

        /**
         * ZONE1_FROST_STATE
         */
        String ZONE1_FROST_STATE = attributeMap.get(Zone1Atr.ZONE1_FROST_STATE);
        heatZone1.setZoneFrostState(ZONE1_FROST_STATE);
        /**
         * ZONE1_MANUAL_MODE
         */
        String ZONE1_MANUAL_MODE = attributeMap.get(Zone1Atr.ZONE1_MANUAL_MODE);
        // A missing or empty manual mode becomes "0". Other missing zone-1 fields stay null.
        if (TextUtils.isEmpty(ZONE1_MANUAL_MODE)) {
            heatZone1.setZoneManualMode("0");
        } else {
            heatZone1.setZoneManualMode(ZONE1_MANUAL_MODE);
        }

        /**
         * ZONE1_MANUAL_MODE_TARGET_TEMP
         */
        String ZONE1_MANUAL_MODE_TARGET_TEMP = attributeMap.get(Zone1Atr.ZONE1_MANUAL_MODE_TARGET_TEMP);
        heatZone1.setZoneManualModeTargetTemp(ZONE1_MANUAL_MODE_TARGET_TEMP);

        // The weekday schedules are copied unchecked, so an empty string from the device is stored
        // as an empty string.
        heatZone1.setScheduleMon(attributeMap.get(Zone1Atr.ZONE1_SCH_MON));
        heatZone1.setScheduleTue(attributeMap.get(Zone1Atr.ZONE1_SCH_TUE));
        heatZone1.setScheduleWed(attributeMap.get(Zone1Atr.ZONE1_SCH_WED));
        heatZone1.setScheduleThu(attributeMap.get(Zone1Atr.ZONE1_SCH_THU));
        heatZone1.setScheduleFri(attributeMap.get(Zone1Atr.ZONE1_SCH_FRI));
        heatZone1.setScheduleSat(attributeMap.get(Zone1Atr.ZONE1_SCH_SAT));
        heatZone1.setScheduleSun(attributeMap.get(Zone1Atr.ZONE1_SCH_SUN));
        return heatZone1;
    }

    //***************************************************************
    //*********************** Zone 2
    //***************************************************************

    public static HeatZone2 extractZone2(ArrayList<DeviceDetailInfo> devDetailsList) {
        HashMap<String, String> attributeMap = getAttributeMap(devDetailsList);
        DeviceDetailInfo devInfo = devDetailsList.get(0);
        int deviceId = devInfo.getDeviceId();
        return extractZone2(deviceId, attributeMap);
    }

    /**
     * Zone 2 carries a subset of zone 1's fields and has no frost state or manual-mode target
     * temperature. extractFullDevice calls this only when ZONE2_CURRENT_TEMP is present.
     */
    public static HeatZone2 extractZone2(Integer deviceId, HashMap<String, String> attributeMap) {
        HeatZone2 heatZone2 = new HeatZone2();

        heatZone2.setmDeviceId(deviceId);
        /**
         * ZONE2_CURRENT_TEMP
         */
        String ZONE2_CURRENT_TEMP = attributeMap.get(Zone2Atr.ZONE2_CURRENT_TEMP);
        heatZone2.setZoneCurrentTemp(ZONE2_CURRENT_TEMP);
        /**
         * ZONE2_TARGET_TEMP
         */
        String ZONE2_TARGET_TEMP = attributeMap.get(Zone2Atr.ZONE2_TARGET_TEMP);
        heatZone2.setZoneTargetTemp(ZONE2_TARGET_TEMP);
        /**
         * ZONE2_SCHEDULE_TYPE
         */
        String ZONE2_SCHEDULE_TYPE = attributeMap.get(Zone2Atr.ZONE2_SCHEDULE_TYPE);
        heatZone2.setZoneSchedule(ZONE2_SCHEDULE_TYPE);
        /**
         * ZONE2_HEAT_STATUS
         */
        String ZONE2_HEAT_STATUS = attributeMap.get(Zone2Atr.ZONE2_HEAT_STATUS);
        heatZone2.setZoneHeatStatus(ZONE2_HEAT_STATUS);
        /**
         * ZONE2_RUNNING_MODE
         */
        String ZONE2_RUNNING_MODE = attributeMap.get(Zone2Atr.ZONE2_RUNNING_MODE);
        heatZone2.setZoneRunMode(ZONE2_RUNNING_MODE);
        /**
         * ZONE2_RUNNING_OPTION
         */
        String ZONE2_RUNNING_OPTION = attributeMap.get(Zone2Atr.ZONE2_RUNNING_OPTION);
        heatZone2.setZoneRunOption(ZONE2_RUNNING_OPTION);

        /**
         * ZONE2_MANUAL_MODE
         */
        String ZONE2_MANUAL_MODE = attributeMap.get(Zone2Atr.ZONE2_MANUAL_MODE);
        // A missing or empty manual mode becomes "0", as for zone 1.
        if (TextUtils.isEmpty(ZONE2_MANUAL_MODE)) {
            heatZone2.setZoneManualMode("0");
        } else {
            heatZone2.setZoneManualMode(ZONE2_MANUAL_MODE);
        }

        heatZone2.setScheduleMon(attributeMap.get(Zone2Atr.ZONE2_SCH_MON));
        heatZone2.setScheduleTue(attributeMap.get(Zone2Atr.ZONE2_SCH_TUE));
        heatZone2.setScheduleWed(attributeMap.get(Zone2Atr.ZONE2_SCH_WED));
        heatZone2.setScheduleThu(attributeMap.get(Zone2Atr.ZONE2_SCH_THU));
        heatZone2.setScheduleFri(attributeMap.get(Zone2Atr.ZONE2_SCH_FRI));
        heatZone2.setScheduleSat(attributeMap.get(Zone2Atr.ZONE2_SCH_SAT));
        heatZone2.setScheduleSun(attributeMap.get(Zone2Atr.ZONE2_SCH_SUN));
        return heatZone2;
    }

    //***************************************************************
    //*********************** Hot Water
    //***************************************************************

    public static HotWater extractHotWater(ArrayList<DeviceDetailInfo> devDetailsList) {
        // Builds the map and takes the id from the first record, so an empty list throws before
        // any parsing.
        HashMap<String, String> attributeMap = getAttributeMap(devDetailsList);
        DeviceDetailInfo devInfo = devDetailsList.get(0);
        int deviceId = devInfo.getDeviceId();
        return SalusDeviceParser2.extractHotWater(deviceId, attributeMap);
    }

    /**
     * Copies every hot-water attribute straight from the map with no defaults, so a missing
     * attribute leaves its field null.
     */
    public static HotWater extractHotWater(Integer deviceId, HashMap<String, String> attributeMap) {
        HotWater hotwater = new HotWater();

        hotwater.setmDeviceId(deviceId);
        /**
         * HOT_WATER_MODE
         */
        String HOT_WATER_MODE = attributeMap.get(HotWaterAtr.HOT_WATER_MODE);
        hotwater.setHotwaterMode(HOT_WATER_MODE);
        /**
         * HOT_WATER_BOOST_REMANING_HOURS
         */
        String HOT_WATER_BOOST_REMANING_HOURS = attributeMap.get(HotWaterAtr.HOT_WATER_BOOST_REMANING_HOURS);
        hotwater.setHotwaterBoostRemaningHours(HOT_WATER_BOOST_REMANING_HOURS);
        /**
         * HOT_WATER_SCHEDULE_TYPE
         */
        String HOT_WATER_SCHEDULE_TYPE = attributeMap.get(HotWaterAtr.HOT_WATER_SCHEDULE_TYPE);
        hotwater.setHotwaterScheduleType(HOT_WATER_SCHEDULE_TYPE);
        /**
         * HOT_WATER_STATUS
         */
        String HOT_WATER_STATUS = attributeMap.get(HotWaterAtr.HOT_WATER_STATUS);
        hotwater.setHotwaterStatus(HOT_WATER_STATUS);
        /**
         * HOT_WATER_RUNNING_MODE
         */
        String HOT_WATER_RUNNING_MODE = attributeMap.get(HotWaterAtr.HOT_WATER_RUNNING_MODE);
        hotwater.setHotwaterRunningMode(HOT_WATER_RUNNING_MODE);

        hotwater.setScheduleMon(attributeMap.get(HotWaterAtr.HOT_WATER_SCH_MON));
        hotwater.setScheduleTue(attributeMap.get(HotWaterAtr.HOT_WATER_SCH_TUE));
        hotwater.setScheduleWed(attributeMap.get(HotWaterAtr.HOT_WATER_SCH_WED));
        hotwater.setScheduleThu(attributeMap.get(HotWaterAtr.HOT_WATER_SCH_THU));
        hotwater.setScheduleFri(attributeMap.get(HotWaterAtr.HOT_WATER_SCH_FRI));
        hotwater.setScheduleSat(attributeMap.get(HotWaterAtr.HOT_WATER_SCH_SAT));
        hotwater.setScheduleSun(attributeMap.get(HotWaterAtr.HOT_WATER_SCH_SUN));
        return hotwater;
    }

    //***************************************************************
    //***** Update device with new attributes (device detail and Zone1)
    //***************************************************************

    public static SalusDevice updateDeviceWithAttr(SalusDevice device,
                                                   HashMap<String, String> attrMap) {

        // The identity fields are read from the passed device, and getCacheDeviceInfo reapplies
        // them to the merged detail.
        Integer deviceId = device.getDeviceDetail().getmDeviceId();
        String deviceName = device.getDeviceDetail().getmDeviceName();
        boolean isOnline = device.getDeviceDetail().getmIsOnline();
        String deviceTypeName = device.getDeviceDetail().getmDeviceTypeName();
        // The merged detail is built before the name check, so the isDevUpdate pruning runs even
        // when the result is discarded.
        DeviceDetail deviceDetail = getCacheDeviceInfo(deviceId, attrMap, isOnline, deviceName, deviceTypeName);
        // When the held name is null or empty, neither the detail nor zone 1 is replaced, and the
        // device comes back unchanged.
        if (!TextUtils.isEmpty(deviceName)) {
            HeatZone1 zone1 = extractCacheZone1(deviceId, attrMap);
            zone1.setmDeviceId(deviceId);
            // The same holiday override as in extractFullDevice, applied after the merge so it
            // also sees a holiday state kept from the held detail.
            if (deviceDetail.isHolidayModeNow()){
                zone1.setZoneTargetTemp(deviceDetail.getmDeviceFrostTemp());
                zone1.setZoneRunOption("1");
            }
            // The passed device is modified in place, and only zone 1 and the detail are replaced.
            // Zone 2 and hot water keep their previous objects.
            device.setZone1(zone1);
            device.setDeviceDetail(deviceDetail);
        }
        // Returns the same instance that was passed in, not a copy.
        return device;
    }

    /**
     * Flattens the records into one map keyed by attribute name. Because HashMap accepts null keys
     * and values, a record with a null name or value is stored rather than skipped.
     */
    private static HashMap<String, String> getAttributeMap(
            ArrayList<DeviceDetailInfo> deviceDetailInfoList) {

        HashMap<String, String> attrMap = new HashMap<String, String>();
        for (DeviceDetailInfo detailsInfo : deviceDetailInfoList) {
            // put overwrites, so with duplicate attribute names the last record in list order
            // wins. For example, values "20" then "21" for the same name leave "21".
            attrMap.put(detailsInfo.getAttrName(), detailsInfo.getAttrValue());
        }
        return attrMap;
    }
}
