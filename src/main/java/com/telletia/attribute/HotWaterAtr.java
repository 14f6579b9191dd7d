/*
 * Holds hot water keys prefixed C: status values at C42 to C46 and one schedule per weekday from
 * C00 on Monday to C06 on Sunday, the day numbering the zone classes use with A and B.
 */
package com.telletia.attribute;

public class HotWaterAtr {
    public static String HOT_WATER_MODE = "C42";
    public static String HOT_WATER_BOOST_REMANING_HOURS = "C43";
    public static String HOT_WATER_SCHEDULE_TYPE = "C44";
    public static String HOT_WATER_STATUS = "C45";
    public static String HOT_WATER_RUNNING_MODE = "C46";

    public static String HOT_WATER_SCH_MON = "C00";
    public static String HOT_WATER_SCH_TUE = "C01";
    public static String HOT_WATER_SCH_WED = "C02";
    public static String HOT_WATER_SCH_THU = "C03";
    public static String HOT_WATER_SCH_FRI = "C04";
    public static String HOT_WATER_SCH_SAT = "C05";
    public static String HOT_WATER_SCH_SUN = "C06";

}
