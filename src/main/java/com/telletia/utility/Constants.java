/*
 * Shared string and int values: preference and intent-extra key names, device-type codes, and the
 * short string codes that device settings use, mostly "0"/"1" pairs. Fields without final, such as
 * the user keys, MIN_TEMP, the schedule list selectors, the firmware minimums and the upgrade
 * timeout and retry count, can be reassigned at runtime. Every later reader then sees the new
 * value. Codes are compared as exact strings, so "1" and 1 are not interchangeable.
 */
package com.telletia.utility;

public class Constants
{

    /**
     * These key names are not final; reassigning one changes the key that every later lookup uses.
     */
    public static  String  USER_ID                               = "user_id";
    public static  String  USER_KEY                             = "user_key";
    public static  String  CUSTOMER_TYPE                         = "customerType";
    public static  String  IS_CELSIUS                            = "isCelsius";
    public static  String  IS_REMEMBER                           = "isRemember";
    public static  String  ISPRESETS_SET                         = "isPresets_set";
    public static  String  ISNEW_USER                            = "isNewUser";
    public static  String  OVERVIEW_DEVICE_ID					 = "overview_device_id";

    public static final String  KEY_HOT_WATER                    = "hot_water";
    public static final String  KEY_PAGE_NO                      = "page";
    public static final String  KEY_DEVICE_ID                    = "device_id";
    public static final String  KEY_ZONE_TYPE                    = "zone_type";
    public static final String  KEY_TWO_ZONES                    = "two_zones";
    public static final String  KEY_SECURITY_TOKEN               = "customer_security_token";

    /**
     * Mutable minimum; it is a bare integer, so check the scale of the value it is compared with.
     */
    public static  int     MIN_TEMP                              = 6;
    /**
     * Int selectors 0, 1 and 2 for which schedule list to use; they differ in meaning from the
     * string SCHEDULE_MODE_* codes, which use the same numerals.
     */
    public static  int     SCHEDULE_ALL_LIST                     = 0;
    public static  int     SCHEDULE_ZERO_LIST                    = 1;
    public static  int     SCHEDULE_NO_ZERO_LIST                 = 2;

    /**
     * 1001 lies well outside the 0–2 selectors above, so it cannot be mistaken for one of them.
     */
    public static final int INDIVIDUAL_SELECTED_DAY   			  = 1001;

    /**
     * Default per-day schedule in the same packed string form as the schedules in DemoData; handle
     * it as an opaque value.
     */
    public static final String defaultSchedule                    = "60E080>0;0E0=0>0@0E0E0>0";
    /**
     * Labels for the five-day and two-day parts of a five/two week; they go with
     * SELECTED_WEEK_TYPE "FiveTwo".
     */
    public static final String weekDays                           = "five";
    public static final String weekEnds                           = "two";

    public static final String KEY_WALKTHROUGH_SHOWN              = "walkthrough_shown";


    /**
     * Version minimums held as text: compare them numerically part by part, because plain string
     * order puts "10.10" before "10.4".
     */
    public static  String	MANUAL_MODE_ENABLED_MIN_FIRMWARE_IT500 = "10.4";
    public static  String	MANUAL_MODE_ENABLED_MIN_FIRMWARE_RT310 = "10.1";



    // Constants for switching between RT310Heating and Hotwater Schedules
    public static final String CCTTHOTWATER = "HotWater";
    public static final String CCTTHEATER = "Heater";

    //To populate Device History.
    public static final String HOTWATER = "Hot Water";
    /**
     * Display labels; they differ from the lower-case keys above ("Hot Water" vs "hot_water"), so
     * one cannot stand in for the other.
     */
    public static final String ZONE1 = "Zone 1";
    public static final String ZONE2 = "Zone 2";

    // Constants for Schedule mode daysoff
    public static final String SELECTED_WEEK_TYPE = "FiveTwo";

    //Constants for Schedule mode
    public static final String SCHEDULE_MODE_ALL = "0";
    /**
     * String mode codes; "1" means five/two here but zero-list in the int selectors above.
     */
    public static final String SCHEDULE_MODE_FIVETWO = "1";
    public static final String SCHEDULE_MODE_INDIVIDUAL = "2";

    //Constants for Schedule day ENDS
    public static final String SCHEDULE_NEXT_DAY = "TOMORROW";



    // Constants assigned for Device Number
    public static final String DEVICE_TYPE_RT310i = "RT310";
    /**
     * The stored type code lacks the trailing "i" of the display form, and the IT500 display form
     * differs in case. Match device data against DEVICE_TYPE_* and show DISPLAY_*.
     */
    public static final String DISPLAY_DEVICE_TYPE_RT310i = "RT310i";
    public static final String DEVICE_TYPE_IT500 = "IT500";
    public static final String DISPLAY_DEVICE_TYPE_IT500 = "iT500";
    /**
     * Channel layout codes "0" to "2"; "2" has the same value as DEV_TYPE_HOT_WATER below.
     */
    public static final String DEVICE_TYPE_CH1 = "0";
    public static final String DEVICE_TYPE_CH1_CH2 = "1";
    public static final String DEVICE_TYPE_CH1_HW = "2";

    // Constants for setting day light saving status values
    public static final String DAYLIGHT_SAVING_ON = "0";
    /**
     * Here ON is "0" and OFF is "1", the reverse of most on/off pairs in this class.
     */
    public static final String DAYLIGHT_SAVING_OFF = "1";

    // Constants for setting hour format values
    public static final String DEV_HOUR_FORMAT_12 = "0";
    /**
     * "0" selects 12-hour and "1" selects 24-hour display.
     */
    public static final String DEV_HOUR_FORMAT_24 = "1";

    // Constants for setting device type values
    public static final String DEV_TYPE_HOT_WATER = "2";

    // Constants for setting hotwater values
    public static final String HOT_WATER_STATUS_OFF = "0";
    /**
     * Boost codes count hours: "0" is off, and "1" to "3" mean one to three hours.
     */
    public static final String HOT_WATER_STATUS_ON = "1";
    public static final String HOT_WATER_BOOST_OFF = "0";
    public static final String HOT_WATER_BOOST_1HR = "1";
    public static final String HOT_WATER_BOOST_2HRS = "2";
    public static final String HOT_WATER_BOOST_3HRS = "3";

    // Constants for presets demo value
    public static final String  PRESETS_HOME_BUNNY                       = "home_bunny";
    /**
     * Preset identifiers, matched as exact lower-case strings.
     */
    public static final String  PRESETS_OUT_ABOUT                        = "out_about";
    public static final String  PRESETS_WORKING_WEEK                     = "working_week";
    public static final String  PRESETS_SCHEDULES                        = "preset_schedules";
    public static final String  PRESETS_SKIP                             = "skip";
    public static final String  PRESETS_SCHEDULES_TYPE                   = "heating_cooling";
    /**
     * Int indexes for the weekday (0) and weekend (1) halves of preset schedules.
     */
    public static final int		PRESETS_SCHEDULES_WEEK_DAYS 			 = 0;
    public static final int		PRESETS_SCHEDULES_WEEK_ENDS 			 = 1;

    // Constants for setting delay start values
    public static final String DELAY_START_OFF = "0";
    public static final String DELAY_START_ON = "1";

    // Constants for setting heat/cool state values
    public static final String DEV_HEATING = "0";
    public static final String DEV_COOLING = "1";

    // Constants for setting frost state values
    public static final String DEV_FROST_ACTIVE = "1";
    /**
     * Same mapping as most flags ("1" active, "0" inactive), only listed in the opposite order.
     */
    public static final String DEV_FROST_INACTIVE = "0";

    // Constants for setting temperature unit values
    public static final String DEV_TEMP_UNIT_CELSIUS = "0";
    public static final String DEV_TEMP_UNIT_FAHRENHEIT = "1";

    // Constants for setting holiday mode values
    public static final String DEV_HOLIDAY_OPTION_OFF = "0";
    public static final String DEV_HOLIDAY_OPTION_ON = "1";

    // Constants for setting delay start status values
    public static final String DEV_DELAY_START_ACTIVE = "2";

    // Constants for setting temperature accuracy
    public static final String DEV_TEMP_ACCURANCE_05C = "0";
    /**
     * Accuracy and tolerance both use "0" for 0.5 °C, but "1" means 0.25 °C for accuracy and 0.1
     * °C for tolerance, so a code means nothing without its field.
     */
    public static final String DEV_TEMP_ACCURANCE_025C = "1";
    public static final String DEV_TEMP_TOLERANCE_05C = "0";
    public static final String DEV_TEMP_TOLERANCE_01C = "1";

    //Energy Saving option fields description
    public static final String DEV_ENERGY_SAVING_OPTION_OFF = "0";
    public static final String DEV_ENERGY_SAVING_OPTION_ON = "1";
    public static final String DEV_ENERGY_SAVING_STATUS_OFF = "0";
    public static final String DEV_ENERGY_SAVING_STATUS_ON = "1";

    // Constants for setting manual mode status values
    public static final String MODE_OFF = "Off";
    public static final String MODE_AUTO = "Auto";
    public static final String MODE_MANUAL = "Manual";
    /**
     * Modes are words rather than numeric codes and are compared case-sensitively, e.g.
     * "Sch_Manual_override" exactly.
     */
    public static final String MODE_MANUAL_OVERRIDE = "Sch_Manual_override";

    // Constants for setting hot water mode status values
    public static final String HOT_WATER_MODE_SCHEDULE = "0";
    public static final String HOT_WATER_MODE_ONCE = "1";
    /**
     * HOT_WATER_MODE_ON is "2" while the generic ON below is "1", so the two cannot be swapped.
     */
    public static final String HOT_WATER_MODE_ON = "2";
    public static final String HOT_WATER_MODE_OFF = "3";
    public static final String ON = "1";
    public static final String OFF = "0";

    public static final String INTENT_PARAM_HEATINGSCHEDULE = "heatingschedule";
    public static final String INTENT_PARAM_HOTWATERSCHEDULE = "hotwaterschedule";
    public static final String INTENT_PARAM_WEEKDAY = "weekday";
    public static final String INTENT_PARAM_SUBTITLE = "subtitle";
    /**
     * Same value as INTENT_PARAM_SUBTITLE, so either name reads the same extra.
     */
    public static final String INTENT_PARAM_SUB_TITLE = "subtitle";
    public static final String INTENT_PARAM_WEEKSUBTYPE = "weeksubtype";
    public static final String INTENT_PARAM_LISTPOS = "listpos";
    public static final String INTENT_PARAM_ZONETYPE = "zoneType";
    /**
     * Same value as INTENT_PARAM_ZONETYPE; both name one extra.
     */
    public static final String INTENT_PARAM_ZONE_TYPE = "zoneType";
    public static final String INTENT_PARAM_SCHEDULEMODE = "schedulemode";




    /* Mashup */
    public static final String                INTENT_PARAM_USER_NAME				= "UserName";
    /**
     * Capitalised keys, unlike most keys above; a lookup in the wrong case finds nothing.
     */
    public static final String                INTENT_PARAM_PASSWORD                 = "Password";
    public static final String                INTENT_PARAM_APP_NAME                 = "AppName";
    public static final String                INTENT_PARAM_APP_ID                   = "AppID";
    public static final String                INTENT_PARAM_CLOUD_URL                = "CloudURL";
    public static final String                INTENT_PARAM_MARKETING                = "Marketing";

    /* Firmware Upgrade*/
    public static 		int	                  FIRMWARE_UPGRADE_TIMEOUT_MS           = 1200000;
    /**
     * The timeout above is 1,200,000 ms, which is 20 minutes, and retries start at 0; neither is
     * final, so code may raise them at runtime.
     */
    public static  		int 				  FIRMWARE_UPGRADE_MAX_RETRIES          = 0;
}
