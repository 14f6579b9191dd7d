/*
 * Builds fixed, in-memory thermostat records for demo mode: two devices with ids 100 and 101, each
 * made of one device detail and one heating zone. Every call creates new objects, so a caller can
 * change what it gets without affecting later calls. The two builders differ only in id, names,
 * manual-mode target and schedule strings.
 */
package com.telletia.utility;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.SalusDevice;

public class DemoData
{
    
    /**
     * Builds both devices and returns device 1 when its id (100) equals deviceId, and device 2
     * otherwise. An unknown id such as 7 therefore returns device 2 (101), never null. Each call
     * builds two devices and discards one.
     */
    public static SalusDevice getSalusDeviceListById (int deviceId)
    {
        SalusDevice salusDevice1 = getSalusDevice1();
        SalusDevice salusDevice2 = getSalusDevice2();
        return salusDevice1.getDeviceDetail().getmDeviceId() != deviceId ? salusDevice2 : salusDevice1;
    }
    
    /**
     * Demo device 100, online, with old and new version strings for both processor and firmware
     * and most setting codes at "0".
     */
    public static SalusDevice getSalusDevice1()
    {
        SalusDevice salusDevice = new SalusDevice();
        
        DeviceDetail deviceDetail = new DeviceDetail();
        
        HeatZone1 mZone1 = new HeatZone1();
        
        deviceDetail.setDeviceOnline(true);
        deviceDetail.setmDeviceTypeName("RT310i-1");
        deviceDetail.setmDeviceName("SRT00000001");
        deviceDetail.setmProcessorOldVersion("10.0");
        deviceDetail.setmProcessorNewVersion("10.7");
        deviceDetail.setFimwareOldVersion("1.5.1.6 (Sep 26 2016)");
        deviceDetail.setFirmwareNewVersion("1.5.1.8 (Sep 26 2016)");
        deviceDetail.setmDeviceId(100);
        deviceDetail.setmDeviceBatteryStatus("0");
        deviceDetail.setDeviceTempUnit("0");
        deviceDetail.setTemperatureAccuracy("0");
        deviceDetail.setDisplayTolerance("0");
        deviceDetail.setmDeviceTemperatureOffset("0");
        // Left null rather than given a code, like the holiday dates and description below; code
        // that reads this detail must allow for null.
        deviceDetail.setEnergySavingOption(null);
        deviceDetail.setEnergySavingStatus("0");
        deviceDetail.setHolidayEnd(null);
        deviceDetail.setHolidayStrat(null);
        deviceDetail.setHourFormat("0");
        deviceDetail.setIsHolidayMode("0");
        deviceDetail.setmDeviceDaySaveTime("0");
        deviceDetail.setmDeviceDelayStart("0");
        deviceDetail.setmDeviceDesc(null);
        // Temperatures in this record are strings, not numbers.
        deviceDetail.setmDeviceFrostTemp("500");
        deviceDetail.setmDeviceSystemMode("0");
        deviceDetail.setmDeviceSystemType("0");
        deviceDetail.setmDeviceTimeZone("0");
        // Both online setters are set true; keep them in step when editing.
        deviceDetail.setmIsOnline(true);
        
        // Numeric-looking strings; current differs from target, and the manual target ("2200") is
        // the only zone value that differs from device 2.
        mZone1.setZoneTargetTemp("2000");
        mZone1.setZoneCurrentTemp("2530");
        mZone1.setZoneHeatStatus("0");
        mZone1.setZoneFrostState("0");
        mZone1.setZoneManualMode("0");
        mZone1.setZoneManualModeTargetTemp("2200");
        mZone1.setZoneRunMode("0");
        mZone1.setZoneRunOption("0");
        mZone1.setZoneSchedule("1");
        // The zone carries the same id as its detail (100).
        mZone1.setmDeviceId(100);
        // Every day of the week gets the identical string, stored exactly as written.
        mZone1.setScheduleFri("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        mZone1.setScheduleMon("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        mZone1.setScheduleSat("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        mZone1.setScheduleSun("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        mZone1.setScheduleThu("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        mZone1.setScheduleTue("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        mZone1.setScheduleWed("60K080D0;0M5=0&gt;0@0E0E0&gt;0");
        
        
        // Detail and zone are attached only after they are fully filled.
        salusDevice.setDeviceDetail(deviceDetail);
        salusDevice.setZone1(mZone1);
        
        return salusDevice;
    }
    /**
     * Demo device 101; the same as device 1 apart from its id, names, manual target and schedules.
     */
    public static SalusDevice getSalusDevice2()
    {
        SalusDevice salusDevice = new SalusDevice();
        
        DeviceDetail deviceDetail = new DeviceDetail();
        
        HeatZone1 mZone1 = new HeatZone1();
        
        deviceDetail.setDeviceOnline(true);
        deviceDetail.setmDeviceTypeName("RT310i-2");
        deviceDetail.setmDeviceName("SRT00000002");
        deviceDetail.setmProcessorOldVersion("10.0");
        deviceDetail.setmProcessorNewVersion("10.7");
        deviceDetail.setFimwareOldVersion("1.5.1.6 (Sep 26 2016)");
        deviceDetail.setFirmwareNewVersion("1.5.1.8 (Sep 26 2016)");
        deviceDetail.setmDeviceId(101);
        deviceDetail.setmDeviceBatteryStatus("0");
        deviceDetail.setDeviceTempUnit("0");
        deviceDetail.setTemperatureAccuracy("0");
        deviceDetail.setDisplayTolerance("0");
        deviceDetail.setmDeviceTemperatureOffset("0");
        deviceDetail.setEnergySavingOption(null);
        deviceDetail.setEnergySavingStatus("0");
        deviceDetail.setHolidayEnd(null);
        deviceDetail.setHolidayStrat(null);
        deviceDetail.setHourFormat("0");
        deviceDetail.setIsHolidayMode("0");
        deviceDetail.setmDeviceDaySaveTime("0");
        deviceDetail.setmDeviceDelayStart("0");
        deviceDetail.setmDeviceDesc(null);
        deviceDetail.setmDeviceFrostTemp("500");
        deviceDetail.setmDeviceSystemMode("0");
        deviceDetail.setmDeviceSystemType("0");
        deviceDetail.setmDeviceTimeZone("0");
        deviceDetail.setmIsOnline(true);
        
        mZone1.setZoneTargetTemp("2000");
        mZone1.setZoneCurrentTemp("2530");
        mZone1.setZoneHeatStatus("0");
        mZone1.setZoneFrostState("0");
        mZone1.setZoneManualMode("0");
        // "2100" here against "2200" in device 1 is the only zone value that tells the two devices
        // apart, apart from ids and schedules.
        mZone1.setZoneManualModeTargetTemp("2100");
        mZone1.setZoneRunMode("0");
        mZone1.setZoneRunOption("0");
        mZone1.setZoneSchedule("1");
        // Matches the detail's id (101), so the zone and the detail belong to the same demo
        // device.
        mZone1.setmDeviceId(101);
        // One schedule string for all seven days, different from device 1's and kept exactly as
        // written.
        mZone1.setScheduleFri("50A580D0;0D5&lt;0J0@0E0DXA5");
        mZone1.setScheduleMon("50A580D0;0D5&lt;0J0@0E0DXA5");
        mZone1.setScheduleSat("50A580D0;0D5&lt;0J0@0E0DXA5");
        mZone1.setScheduleSun("50A580D0;0D5&lt;0J0@0E0DXA5");
        mZone1.setScheduleThu("50A580D0;0D5&lt;0J0@0E0DXA5");
        mZone1.setScheduleTue("50A580D0;0D5&lt;0J0@0E0DXA5");
        mZone1.setScheduleWed("50A580D0;0D5&lt;0J0@0E0DXA5");
        
        
        // The returned device owns these new objects; nothing else holds them.
        salusDevice.setDeviceDetail(deviceDetail);
        salusDevice.setZone1(mZone1);
        
        return salusDevice;
    }

}
