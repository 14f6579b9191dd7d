/*
 * Holds one device's detail record as mostly raw strings, plus two online flags and a
 * DeviceDetailUpdateTime, and derives display and state values from them. String getters replace
 * null with an empty string, so the derived methods can parse or compare without null checks. The
 * derived methods convert the stored time zone to and from a signed offset, decide holiday mode
 * against SalusRT310Application.devCalender, gate manual mode on the processor version per device
 * type, map the type to a display name and pick a battery drawable. getmDeviceTypeName feeds both
 * switch-based methods, so its null default and its upper-casing decide which branch matches.
 */
package com.telletia.dao;

import android.text.TextUtils;

import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.utility.Constants;
import com.telletia.utility.Utils;

import java.util.Calendar;

public class DeviceDetail {

    private int mDeviceId;

    private String mDeviceName;

    private String mDeviceTypeName;

    private String mDeviceSystemMode;

    private String mDeviceSystemType;

    private String mDeviceRFRSSI;

    private String mDeviceDesc;

    private String mDeviceBatteryStatus;

    private String FimwareOldVersion;

    private String FirmwareNewVersion;

    private String mProcessorNewVersion;

    private String mProcessorOldVersion;

    private String updateAvail;

    private String isHolidayMode;

    private String holidayStrat;

    private String holidayEnd;

    private String energySavingMode;

    private String energySavingStatus;

    private String hourFormat;

    private String mDeviceTemperatureOffset;

    /**
     * mIsOnline and deviceOnline are independent. isDeviceOnline, getmDeviceOnline and inOTA read
     * only deviceOnline.
     */
    private boolean mIsOnline;

    private boolean deviceOnline;

    private String deviceTempUnit;

    private String temperatureAccuracy;

    private String displayTolerance;

    private String mDeviceFrostTemp;

    private String mDeviceDaySaveTime;

    private String mDeviceTimeZone;

    private String mDeviceDelayStart;

    private DeviceDetailUpdateTime deviceDetailUpdateTime;

    public String getmDeviceFrostTemp() {
        return mDeviceFrostTemp == null ? "" : mDeviceFrostTemp;
    }

    public void setmDeviceFrostTemp(String mDeviceFrostTemp) {
        this.mDeviceFrostTemp = mDeviceFrostTemp;
    }

    public String getmDeviceDaySaveTime() {
        return mDeviceDaySaveTime == null ? "" : mDeviceDaySaveTime;
    }

    public void setmDeviceDaySaveTime(String mDeviceDaySaveTime) {
        this.mDeviceDaySaveTime = mDeviceDaySaveTime;
    }

    public String getmDeviceTimeZone() {
        return mDeviceTimeZone == null ? "" : mDeviceTimeZone;
    }

    public void setmDeviceDelayStart(String mDeviceDelayStart) {
        this.mDeviceDelayStart = mDeviceDelayStart;
    }

    public String getmDeviceDelayStart() {
        return mDeviceDelayStart == null ? "" : mDeviceDelayStart;
    }

    public void setmDeviceTimeZone(String mDeviceTimeZone) {
        this.mDeviceTimeZone = mDeviceTimeZone;
    }

    // The time zone is stored as an unsigned byte; values above 13 are negative offsets.
    public String getFormatTimeZone() {
        int temp = getmDeviceTimeZone() == null ? 0 : Utils.parseInt(getmDeviceTimeZone());
        // Example: stored "250" gives "-6" and stored "5" stays "5". Stored "13" is the largest
        // value still shown as positive.
        return temp > 13 ? String.valueOf(temp - 256) : String.valueOf(temp);
    }

    public void setFormatTimeZone(String temp) {
        int timeZone = 0;
        try { timeZone = Utils.parseInt(temp); } catch (Exception e) {}
        // Reverses getFormatTimeZone: "-6" is stored as "250", and input that is zero or positive
        // is stored unchanged. If parsing throws, 0 is stored.
        if (timeZone < 0) timeZone += 256;
        setmDeviceTimeZone(String.valueOf(timeZone));
    }

    public String getmDeviceTemperatureOffset() {
        return mDeviceTemperatureOffset == null ? "" : mDeviceTemperatureOffset;
    }

    public void setmDeviceTemperatureOffset(String mDeviceTemperatureOffset) {
        this.mDeviceTemperatureOffset = mDeviceTemperatureOffset;
    }

    public String getDeviceTempUnit() {
        return deviceTempUnit == null ? "" : deviceTempUnit;
    }

    public void setDeviceTempUnit(String mDeviceTempUnit) {
        this.deviceTempUnit = mDeviceTempUnit;
    }

    public String getTemperatureAccuracy() {
        return temperatureAccuracy == null ? "" : temperatureAccuracy;
    }

    public void setTemperatureAccuracy(String temperatureAccuracy) {
        this.temperatureAccuracy = temperatureAccuracy;
    }

    public String getDisplayTolerance() {
        return displayTolerance == null ? "" : displayTolerance;
    }

    public void setDisplayTolerance(String displayTolerance) {
        this.displayTolerance = displayTolerance;
    }

    public String getmDeviceSystemType() {
        return mDeviceSystemType == null ? "" : mDeviceSystemType;
    }

    public void setmDeviceSystemType(String mDeviceSystemType) {
        this.mDeviceSystemType = mDeviceSystemType;
    }

    public String getmDeviceSystemMode() {
        return mDeviceSystemMode == null ? "" : mDeviceSystemMode;
    }

    public void setmDeviceSystemMode(String mDeviceSystemMode) {
        this.mDeviceSystemMode = mDeviceSystemMode;
    }

    public String getmDeviceRFRSSI() {
        return mDeviceRFRSSI == null ? "" : mDeviceRFRSSI;
    }

    public void setmDeviceRFRSSI(String mDeviceRFRSSI) {
        // Keeps only the first three characters, so "-75dBm" becomes "-75". Null, empty or shorter
        // input is replaced with "1".
        if (TextUtils.isEmpty(mDeviceRFRSSI) || mDeviceRFRSSI.length() < 3) {
            this.mDeviceRFRSSI = "1";
        } else {
            this.mDeviceRFRSSI = mDeviceRFRSSI.substring(0, 3);
        }
    }

    public String getmDeviceDesc() {
        return mDeviceDesc == null ? "" : mDeviceDesc;
    }

    public void setmDeviceDesc(String mDeviceDesc) {
        this.mDeviceDesc = mDeviceDesc;
    }

    public String getmDeviceBatteryStatus() {
        return mDeviceBatteryStatus == null ? "" : mDeviceBatteryStatus;
    }

    public void setmDeviceBatteryStatus(String mDeviceBatteryStatus) {
        this.mDeviceBatteryStatus = mDeviceBatteryStatus;
    }

    public String getFimwareOldVersion() {
        return FimwareOldVersion == null ? "" : FimwareOldVersion;
    }

    public void setFimwareOldVersion(String fimwareOldVersion) {
        FimwareOldVersion = fimwareOldVersion;
    }

    public String getFimwareOldVersionRemoveTime() {
        if (FimwareOldVersion == null) return "";
        // Drops everything from the first " (" onward, so "1.2.3 (build info)" gives "1.2.3".
        // Without that marker the whole string is returned.
        String[] temp = FimwareOldVersion.split(" \\(");
        return temp == null ? "" : temp[0];
    }

    public String getFirmwareNewVersion() {
        return FirmwareNewVersion == null ? "" : FirmwareNewVersion;
    }

    public void setFirmwareNewVersion(String firmwareNewVersion) {
        FirmwareNewVersion = firmwareNewVersion;
    }

    public String getmProcessorNewVersion() {
        return mProcessorNewVersion == null ? "" : mProcessorNewVersion;
    }

    public void setmProcessorNewVersion(String mProcessorNewVersion) {
        this.mProcessorNewVersion = mProcessorNewVersion;
    }

    public String getmProcessorOldVersion() {
        return mProcessorOldVersion == null ? "" : mProcessorOldVersion;
    }

    public void setmProcessorOldVersion(String mProcessorOldVersion) {
        this.mProcessorOldVersion = mProcessorOldVersion;
    }

    public String getUpdateAvail() {
        return updateAvail == null ? "" : updateAvail;
    }

    public void setUpdateAvail(String updateAvail) {
        this.updateAvail = updateAvail;
    }

    public String getIsHolidayMode() {
        return isHolidayMode == null ? "" : isHolidayMode;
    }

    public void setIsHolidayMode(String isHolidayMode) {
        this.isHolidayMode = isHolidayMode;
    }

    public String getHolidayStrat() {
        return holidayStrat == null ? "" : holidayStrat;
    }

    public void setHolidayStrat(String holidayStrat) {
        this.holidayStrat = holidayStrat;
    }

    public String getHolidayEnd() {
        return holidayEnd == null ? "" : holidayEnd;
    }

    public void setHolidayEnd(String holidayEnd) {
        this.holidayEnd = holidayEnd;
    }

    public boolean isDeviceOnline() {
        // Reads deviceOnline through getmDeviceOnline, not mIsOnline.
        return getmDeviceOnline();
    }

    public void setDeviceOnline(boolean deviceOnline) {
        this.deviceOnline = deviceOnline;
    }

    public boolean getmIsOnline() {
        return mIsOnline;
    }

    public void setmIsOnline(boolean mIsOnline) {
        this.mIsOnline = mIsOnline;
    }

    public int getmDeviceId() {
        // Ids that are zero or negative are reported as -1.
        return mDeviceId > 0 ? mDeviceId : -1;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getmDeviceName() {
        return mDeviceName == null ? "" : mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    /**
     * A null type reads as "RT310". Outside demo mode the stored name is upper-cased, so "it500"
     * matches the "IT500" cases in isManualModeEnabled and getDisplayDeviceTypeName, while demo
     * mode returns the name as stored.
     */
    public String getmDeviceTypeName() { return mDeviceTypeName == null ? "RT310" :  AccountManager.getInstance().isDemoMode() ? mDeviceTypeName : mDeviceTypeName.toUpperCase(); }

    public void setmDeviceTypeName(String mDeviceTypeName) { this.mDeviceTypeName = mDeviceTypeName; }

    public boolean getmDeviceOnline() {
        return deviceOnline;
    }

    public void setmDeviceOnline(boolean b) {
        deviceOnline = b;
    }

    public String getEnergySavingOption() {
        return energySavingMode == null ? "" : energySavingMode;
    }

    public void setEnergySavingOption(String energySavingMode) {
        this.energySavingMode = energySavingMode;
    }

    public String getEnergySavingStatus() {
        return energySavingStatus == null ? "" : energySavingStatus;
    }

    public void setEnergySavingStatus(String energySavingStatus) {
        this.energySavingStatus = energySavingStatus;
    }

    public String getHourFormat() {
        return hourFormat == null ? "" : hourFormat;
    }

    public void setHourFormat(String hourFormat) {
        this.hourFormat = hourFormat;
    }

    public DeviceDetailUpdateTime getDeviceDetailUpdateTime() {
        return deviceDetailUpdateTime;
    }

    public void setDeviceDetailUpdateTime(DeviceDetailUpdateTime deviceDetailUpdateTime) {
        this.deviceDetailUpdateTime = deviceDetailUpdateTime;
    }

    public boolean is12hrFormat() {
        // Hour format "0" means 12-hour, and any other value, including empty, counts as 24-hour.
        return "0". equals(getHourFormat());
    }

    public boolean isHolidayModeNow() {
        String holidayMode = getIsHolidayMode();
        // Empty or "0" means holiday mode is off, so no time comparison is made.
        if (TextUtils.isEmpty(holidayMode) || "0".equals(holidayMode)) return false;

        Calendar calendar = SalusRT310Application.devCalender;
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Joins the year with the zero-padded month, day, hour and minute into one number. Later
        // times therefore give larger values and can be compared with the stored start and end,
        // which use the same form.
        long nowTime = Utils.parseLong(year + String.format("%02d", month) + String.format("%02d", day) + String.format("%02d", hour) + String.format("%02d", minute));
        long strat = Utils.parseLong(getHolidayStrat());
        long end = Utils.parseLong(getHolidayEnd());
        // Both bounds are inclusive.
        return nowTime >= strat && nowTime <= end;
    }

    public boolean isManualModeEnabled() {
        String minVersion;
        switch (getmDeviceTypeName()) {
            case "RT310": minVersion = Constants.MANUAL_MODE_ENABLED_MIN_FIRMWARE_RT310; break;
            case "IT500": minVersion = Constants.MANUAL_MODE_ENABLED_MIN_FIRMWARE_IT500; break;
            // Any type other than RT310 or IT500 has no manual mode.
            default: return false;
        }
        // Uses plain String.compareTo, so the version is compared character by character against
        // the per-type minimum from Constants.
        return getmProcessorOldVersion().compareTo(minVersion) >= 0;
    }

    public String getDisplayDeviceTypeName() throws Exception {
        switch (getmDeviceTypeName()) {
            case "RT310": return "RT310i";
            case "IT500": return "iT500";
            default:
                // Callers must handle this checked exception for unknown types.
                throw new Exception("Invalid device type!");
        }
    }

    public boolean inOTA() {
        // True only when energySavingMode is exactly "1" and deviceOnline is set.
        return !TextUtils.isEmpty(energySavingMode) && "1".equals(energySavingMode) && isDeviceOnline();
    }

    public int getBatteryLevelResId() {
        // Null or a parsed value of 1 selects the very-low drawable, and every other value selects
        // the full one.
        return mDeviceBatteryStatus == null || Utils.parseInt(mDeviceBatteryStatus) == 1 ? R.drawable.dev_battery_very_low :  R.drawable.dev_battery_full;
    }
}
