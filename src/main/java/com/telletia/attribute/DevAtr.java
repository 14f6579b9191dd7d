/*
 * Holds the string keys under which device-wide settings and status values are named, mostly short
 * codes from S00 to S19 plus a few word keys such as online and rfrssi. Only the first three are
 * final; the rest are plain static fields that any code can reassign, which changes the key for
 * every later reader.
 */
package com.telletia.attribute;

public class DevAtr {

    public static final String DEVICE_DESC = "desc";
    public static final String DEVICE_ENERGY_SAVING_OPTION = "S00";
    public static final String DEVICE_ENERGY_SAVING_STATUS = "S01";


    public static String DEVICE_REFRESH = "F";
    public static String DEVICE_REBOOT = "sys-reboot";
    public static String DEVICE_ONLINE = "online";
    public static String DEVICE_BATTERY = "S03";
    public static String DEVICE_MCU_OLD_VERSION = "S13";//device version Mcu
    public static String DEVICE_MCU_NEW_VERSION = "updVersion2";//device update version Mcu
    public static String DEVICE_C1110_OLD_VERSION = "version";//device version C1110
    public static String DEVICE_C1110_NEW_VERSION = "updVersion1";//device update version C1110
    public static String DEVICE_UPDATE_AVAILABLE = "S02";

    public static String DEVICE_SYSTEM_MODE = "S05";
    public static String DEVICE_SYSTEM_TYPE = "S06";

    public static String DEVICE_IMSG = "imsg";


    /**
     * The holiday option, start and end use consecutive codes S10, S11 and S12.
     */
    public static String DEVICE_HOLIDAY_OPTION = "S10";
    public static String DEVICE_HOLIDAY_START = "S11";
    public static String DEVICE_HOLIDAY_END = "S12";


    public static String DEVICE_TEMP_UNIT = "S07";

    public static String DEVICE_TIME_ZONE = "S04";
    public static String DEVICE_DAYLIGHT_SAVE_TIME = "S14";

    public static String DEVICE_FROST_TEMP = "S09";

    /**
     * These three temperature settings take consecutive codes S15 to S17.
     */
    public static String DEV_TEMP_ACCURANCE = "S15";
    public static String DEV_DISPLAY_TOLERANCE = "S16";
    public static String DEV_TEMPERATURE_OFFSET = "S17";

    public static String DEVICE_DELAY_START = "S19";
    public static String DEVICE_HOUR_FORMAT = "S08";
    public static String DEVICE_RFRSSI = "rfrssi";


}
