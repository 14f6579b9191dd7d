/*
 * Turns one encoded schedule string into day-keyed attribute maps or writes it into schedule model
 * objects, for four day groups: all seven days, Monday to Friday, Saturday and Sunday, or a single
 * day. The map builders pick their key set from the type string: exactly "Zone 1", exactly "Zone
 * 2", and any other value, including null, falls through to the hot-water keys. The setter
 * overloads change the object they are given in place and return that same instance. The HeatZone
 * dispatchers pick the HeatZone1 or HeatZone2 overload from the object's runtime type. Days appear
 * either as lowercase three-letter names or as numbers from 1 for Monday to 7 for Sunday, and
 * getValueFromWeekDay converts names to numbers.
 */
package com.telletia.attribute;

import com.telletia.dao.HeatZone;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWater;

import java.util.HashMap;

public class AttrValueUtil {
    /**
     * Returns a new map with seven entries, each holding the same allEncode value. The type match
     * is exact and case-sensitive, so "zone 1" or "Zone1" gets the hot-water keys.
     */
    public static HashMap<String, String> scheduleAll1(String allEncode, String type) {
        HashMap<String, String> scheduleall = new HashMap<>();

        // The constant is the receiver of equals, so a null type does not throw and ends up in the
        // hot-water branch.
        if ("Zone 1".equals(type)) {

            scheduleall.put(Zone1Atr.ZONE1_SCH_MON, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_TUE, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_WED, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_THU, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_FRI, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_SAT, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_SUN, allEncode);

        } else if ("Zone 2".equals(type)) {

            scheduleall.put(Zone2Atr.ZONE2_SCH_MON, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_TUE, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_WED, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_THU, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_FRI, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_SAT, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_SUN, allEncode);

        } else {

            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_MON, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_TUE, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_WED, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_THU, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_FRI, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_SAT, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_SUN, allEncode);
        }

        return scheduleall;
    }

    /**
     * Any HeatZone that is not a HeatZone1 is cast to HeatZone2, so another subclass throws
     * ClassCastException here. A null argument passes the cast and then fails on the first setter
     * of the HeatZone2 overload.
     */
    public static HeatZone setScheduleAllValue(HeatZone heatZone, String scheduleStr) {
        if (heatZone instanceof HeatZone1)
            return setScheduleAllValue((HeatZone1) heatZone, scheduleStr);
        return setScheduleAllValue((HeatZone2) heatZone, scheduleStr);
    }

    /**
     * Overloads are chosen by static type, so a caller holding only a HeatZone reference goes
     * through the dispatcher above. A caller holding a HeatZone1 reference comes here directly.
     */
    public static HeatZone1 setScheduleAllValue(HeatZone1 heatZone1, String scheduleStr) {
        heatZone1.setScheduleMon(scheduleStr);
        heatZone1.setScheduleTue(scheduleStr);
        heatZone1.setScheduleWed(scheduleStr);
        heatZone1.setScheduleThu(scheduleStr);
        heatZone1.setScheduleFri(scheduleStr);
        heatZone1.setScheduleSat(scheduleStr);
        heatZone1.setScheduleSun(scheduleStr);
        return heatZone1;
    }

    public static HeatZone2 setScheduleAllValue(HeatZone2 heatZone2, String scheduleStr) {
        heatZone2.setScheduleMon(scheduleStr);
        heatZone2.setScheduleTue(scheduleStr);
        heatZone2.setScheduleWed(scheduleStr);
        heatZone2.setScheduleThu(scheduleStr);
        heatZone2.setScheduleFri(scheduleStr);
        heatZone2.setScheduleSat(scheduleStr);
        heatZone2.setScheduleSun(scheduleStr);
        return heatZone2;
    }

    /**
     * Writes all seven day fields with the same string and returns the same instance, so calls can
     * be chained.
     */
    public static HotWater setScheduleAllValue(HotWater hotWater, String scheduleStr) {
        hotWater.setScheduleMon(scheduleStr);
        hotWater.setScheduleTue(scheduleStr);
        hotWater.setScheduleWed(scheduleStr);
        hotWater.setScheduleThu(scheduleStr);
        hotWater.setScheduleFri(scheduleStr);
        hotWater.setScheduleSat(scheduleStr);
        hotWater.setScheduleSun(scheduleStr);
        return hotWater;
    }

    /**
     * Only the five weekday keys are put, so the Saturday and Sunday keys are absent from the
     * result rather than mapped to null.
     */
    public static HashMap<String, String> scheduleFive(String allEncode, String type) {
        HashMap<String, String> scheduleall = new HashMap<>();
        if ("Zone 1".equals(type)) {
            scheduleall.put(Zone1Atr.ZONE1_SCH_MON, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_TUE, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_WED, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_THU, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_FRI, allEncode);
        } else if ("Zone 2".equals(type)) {
            scheduleall.put(Zone2Atr.ZONE2_SCH_MON, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_TUE, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_WED, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_THU, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_FRI, allEncode);
        } else {
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_MON, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_TUE, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_WED, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_THU, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_FRI, allEncode);
        }
        return scheduleall;
    }

    /**
     * Dispatches on the same runtime-type rule as setScheduleAllValue, so a non-HeatZone1 must be
     * a HeatZone2.
     */
    public static HeatZone setScheduleFiveValue(HeatZone heatZone, String scheduleStr) {
        if (heatZone instanceof HeatZone1)
            return setScheduleFiveValue((HeatZone1) heatZone, scheduleStr);
        return setScheduleFiveValue((HeatZone2) heatZone, scheduleStr);
    }

    /**
     * Leaves scheduleSat and scheduleSun untouched, so weekend values set earlier survive a
     * weekday-only update.
     */
    public static HeatZone1 setScheduleFiveValue(HeatZone1 heatZone1, String scheduleStr) {
        heatZone1.setScheduleMon(scheduleStr);
        heatZone1.setScheduleTue(scheduleStr);
        heatZone1.setScheduleWed(scheduleStr);
        heatZone1.setScheduleThu(scheduleStr);
        heatZone1.setScheduleFri(scheduleStr);
        return heatZone1;
    }

    public static HeatZone2 setScheduleFiveValue(HeatZone2 heatZone2, String scheduleStr) {
        heatZone2.setScheduleMon(scheduleStr);
        heatZone2.setScheduleTue(scheduleStr);
        heatZone2.setScheduleWed(scheduleStr);
        heatZone2.setScheduleThu(scheduleStr);
        heatZone2.setScheduleFri(scheduleStr);
        return heatZone2;
    }

    public static HotWater setScheduleFiveValue(HotWater hotWater, String scheduleStr) {
        hotWater.setScheduleMon(scheduleStr);
        hotWater.setScheduleTue(scheduleStr);
        hotWater.setScheduleWed(scheduleStr);
        hotWater.setScheduleThu(scheduleStr);
        hotWater.setScheduleFri(scheduleStr);
        return hotWater;
    }

    /**
     * The weekend counterpart of scheduleFive: calling both with different strings gives weekdays
     * and weekends separate schedules, and merging the two maps covers all seven keys.
     */
    public static HashMap<String, String> scheduleTwo(String allEncode, String type) {
        HashMap<String, String> scheduleall = new HashMap<>();
        if ("Zone 1".equals(type)) {

            scheduleall.put(Zone1Atr.ZONE1_SCH_SAT, allEncode);
            scheduleall.put(Zone1Atr.ZONE1_SCH_SUN, allEncode);

        } else if ("Zone 2".equals(type)) {

            scheduleall.put(Zone2Atr.ZONE2_SCH_SAT, allEncode);
            scheduleall.put(Zone2Atr.ZONE2_SCH_SUN, allEncode);

        } else {

            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_SAT, allEncode);
            scheduleall.put(HotWaterAtr.HOT_WATER_SCH_SUN, allEncode);

        }
        return scheduleall;
    }

    /**
     * Same runtime-type dispatch as the other HeatZone overloads, here writing only the Saturday
     * and Sunday fields.
     */
    public static HeatZone setScheduleTwoValue(HeatZone heatZone, String scheduleStr) {
        if (heatZone instanceof HeatZone1)
            return setScheduleTwoValue((HeatZone1) heatZone, scheduleStr);
        return setScheduleTwoValue((HeatZone2) heatZone, scheduleStr);
    }

    /**
     * Monday to Friday fields keep their current values.
     */
    public static HeatZone1 setScheduleTwoValue(HeatZone1 heatZone1, String scheduleStr) {
        heatZone1.setScheduleSat(scheduleStr);
        heatZone1.setScheduleSun(scheduleStr);
        return heatZone1;
    }

    public static HeatZone2 setScheduleTwoValue(HeatZone2 heatZone2, String scheduleStr) {
        heatZone2.setScheduleSat(scheduleStr);
        heatZone2.setScheduleSun(scheduleStr);
        return heatZone2;
    }

    public static HotWater setScheduleTwoValue(HotWater hotWater, String scheduleStr) {
        hotWater.setScheduleSat(scheduleStr);
        hotWater.setScheduleSun(scheduleStr);
        return hotWater;
    }


    /**
     * Numeric variant of scheduleIndividual. For example, day 3 with "Zone 2" yields a single
     * entry under ZONE2_SCH_WED. A day outside 1 to 7 matches no case and returns an empty map
     * rather than failing.
     */
    public static HashMap<String, String> scheduleDayMap(String allEncode, String type, int day) {
        HashMap<String, String> scheduleall = new HashMap<>();
        if ("Zone 1".equals(type)) {
            switch (day) {
                case 1:
                    scheduleall.put(Zone1Atr.ZONE1_SCH_MON, allEncode);
                    break;
                case 2:
                    scheduleall.put(Zone1Atr.ZONE1_SCH_TUE, allEncode);
                    break;
                case 3:
                    scheduleall.put(Zone1Atr.ZONE1_SCH_WED, allEncode);
                    break;
                case 4:
                    scheduleall.put(Zone1Atr.ZONE1_SCH_THU, allEncode);
                    break;
                case 5:
                    scheduleall.put(Zone1Atr.ZONE1_SCH_FRI, allEncode);
                    break;
                case 6:
                    scheduleall.put(Zone1Atr.ZONE1_SCH_SAT, allEncode);
                    break;
                case 7:
                    scheduleall.put(Zone1Atr.ZONE1_SCH_SUN, allEncode);
                    break;
            }
        } else if ("Zone 2".equals(type)) {
            switch (day) {
                case 1:
                    scheduleall.put(Zone2Atr.ZONE2_SCH_MON, allEncode);
                    break;
                case 2:
                    scheduleall.put(Zone2Atr.ZONE2_SCH_TUE, allEncode);
                    break;
                case 3:
                    scheduleall.put(Zone2Atr.ZONE2_SCH_WED, allEncode);
                    break;
                case 4:
                    scheduleall.put(Zone2Atr.ZONE2_SCH_THU, allEncode);
                    break;
                case 5:
                    scheduleall.put(Zone2Atr.ZONE2_SCH_FRI, allEncode);
                    break;
                case 6:
                    scheduleall.put(Zone2Atr.ZONE2_SCH_SAT, allEncode);
                    break;
                case 7:
                    scheduleall.put(Zone2Atr.ZONE2_SCH_SUN, allEncode);
                    break;
            }
        } else {
            switch (day) {
                case 1:
                    scheduleall.put(HotWaterAtr.HOT_WATER_SCH_MON, allEncode);
                    break;
                case 2:
                    scheduleall.put(HotWaterAtr.HOT_WATER_SCH_TUE, allEncode);
                    break;
                case 3:
                    scheduleall.put(HotWaterAtr.HOT_WATER_SCH_WED, allEncode);
                    break;
                case 4:
                    scheduleall.put(HotWaterAtr.HOT_WATER_SCH_THU, allEncode);
                    break;
                case 5:
                    scheduleall.put(HotWaterAtr.HOT_WATER_SCH_FRI, allEncode);
                    break;
                case 6:
                    scheduleall.put(HotWaterAtr.HOT_WATER_SCH_SAT, allEncode);
                    break;
                case 7:
                    scheduleall.put(HotWaterAtr.HOT_WATER_SCH_SUN, allEncode);
                    break;
            }
        }
        return scheduleall;
    }

    /**
     * The day checks are independent ifs, but the names are distinct, so at most one entry is ever
     * added. An unknown, null or differently cased name such as "Mon" yields an empty map.
     */
    public static HashMap<String, String> scheduleIndividual(String allEncode, String type, String day) {
        HashMap<String, String> scheduleall = new HashMap<>();
        if ("Zone 1".equals(type)) {

            if ("mon".equals(day))
                scheduleall.put(Zone1Atr.ZONE1_SCH_MON, allEncode);

            if ("tue".equals(day))
                scheduleall.put(Zone1Atr.ZONE1_SCH_TUE, allEncode);

            if ("wed".equals(day))
                scheduleall.put(Zone1Atr.ZONE1_SCH_WED, allEncode);

            if ("thu".equals(day))
                scheduleall.put(Zone1Atr.ZONE1_SCH_THU, allEncode);

            if ("fri".equals(day))
                scheduleall.put(Zone1Atr.ZONE1_SCH_FRI, allEncode);

            if ("sat".equals(day))
                scheduleall.put(Zone1Atr.ZONE1_SCH_SAT, allEncode);

            if ("sun".equals(day))
                scheduleall.put(Zone1Atr.ZONE1_SCH_SUN, allEncode);

        } else if ("Zone 2".equals(type)) {

            if ("mon".equals(day))
                scheduleall.put(Zone2Atr.ZONE2_SCH_MON, allEncode);

            if ("tue".equals(day))
                scheduleall.put(Zone2Atr.ZONE2_SCH_TUE, allEncode);

            if ("wed".equals(day))
                scheduleall.put(Zone2Atr.ZONE2_SCH_WED, allEncode);

            if ("thu".equals(day))
                scheduleall.put(Zone2Atr.ZONE2_SCH_THU, allEncode);

            if ("fri".equals(day))
                scheduleall.put(Zone2Atr.ZONE2_SCH_FRI, allEncode);

            if ("sat".equals(day))
                scheduleall.put(Zone2Atr.ZONE2_SCH_SAT, allEncode);

            if ("sun".equals(day))
                scheduleall.put(Zone2Atr.ZONE2_SCH_SUN, allEncode);

        } else {

            if ("mon".equals(day))
                scheduleall.put(HotWaterAtr.HOT_WATER_SCH_MON, allEncode);

            if ("tue".equals(day))
                scheduleall.put(HotWaterAtr.HOT_WATER_SCH_TUE, allEncode);

            if ("wed".equals(day))
                scheduleall.put(HotWaterAtr.HOT_WATER_SCH_WED, allEncode);

            if ("thu".equals(day))
                scheduleall.put(HotWaterAtr.HOT_WATER_SCH_THU, allEncode);

            if ("fri".equals(day))
                scheduleall.put(HotWaterAtr.HOT_WATER_SCH_FRI, allEncode);

            if ("sat".equals(day))
                scheduleall.put(HotWaterAtr.HOT_WATER_SCH_SAT, allEncode);

            if ("sun".equals(day))
                scheduleall.put(HotWaterAtr.HOT_WATER_SCH_SUN, allEncode);
        }
        return scheduleall;
    }

    /**
     * Maps "mon".."sun" to 1..7 using the same numbering that scheduleDayMap expects.
     */
    public static int getValueFromWeekDay(String day) {

        // The default of 1 makes any unrecognised or null name count as Monday. So
        // scheduleDayMap(x, t, getValueFromWeekDay("xyz")) writes the Monday key, while
        // scheduleIndividual(x, t, "xyz") writes nothing.
        int isday = 1;

        if ("mon".equals(day))
            isday = 1;

        if ("tue".equals(day))
            isday = 2;

        if ("wed".equals(day))
            isday = 3;

        if ("thu".equals(day))
            isday = 4;

        if ("fri".equals(day))
            isday = 5;

        if ("sat".equals(day))
            isday = 6;

        if ("sun".equals(day))
            isday = 7;

        return isday;
    }

    /**
     * Writes only the field for the named day. An unrecognised name leaves the object unchanged
     * but still returns it. This group has no HeatZone dispatcher, so callers must pass the
     * concrete type.
     */
    public static HeatZone1 setScheduleIndividualValue(HeatZone1 heatZone1, String scheduleStr, String day) {

        if ("mon".equals(day))
            heatZone1.setScheduleMon(scheduleStr);

        if ("tue".equals(day))
            heatZone1.setScheduleTue(scheduleStr);

        if ("wed".equals(day))
            heatZone1.setScheduleWed(scheduleStr);

        if ("thu".equals(day))
            heatZone1.setScheduleThu(scheduleStr);

        if ("fri".equals(day))
            heatZone1.setScheduleFri(scheduleStr);

        if ("sat".equals(day))
            heatZone1.setScheduleSat(scheduleStr);

        if ("sun".equals(day))
            heatZone1.setScheduleSun(scheduleStr);

        return heatZone1;
    }

    /**
     * Same single-day rule as the HeatZone1 overload, applied to the HeatZone2 fields.
     */
    public static HeatZone2 setScheduleIndividualValue(HeatZone2 heatZone2, String scheduleStr, String day) {

        if ("mon".equals(day))
            heatZone2.setScheduleMon(scheduleStr);

        if ("tue".equals(day))
            heatZone2.setScheduleTue(scheduleStr);

        if ("wed".equals(day))
            heatZone2.setScheduleWed(scheduleStr);

        if ("thu".equals(day))
            heatZone2.setScheduleThu(scheduleStr);

        if ("fri".equals(day))
            heatZone2.setScheduleFri(scheduleStr);

        if ("sat".equals(day))
            heatZone2.setScheduleSat(scheduleStr);

        if ("sun".equals(day))
            heatZone2.setScheduleSun(scheduleStr);

        return heatZone2;
    }

    /**
     * Same single-day rule for hot water. The day-name matching is case-sensitive, as in
     * scheduleIndividual, so the map and the object stay in step for the same name.
     */
    public static HotWater setScheduleIndividualValue(HotWater hotWater, String scheduleStr, String day) {

        if ("mon".equals(day))
            hotWater.setScheduleMon(scheduleStr);

        if ("tue".equals(day))
            hotWater.setScheduleTue(scheduleStr);

        if ("wed".equals(day))
            hotWater.setScheduleWed(scheduleStr);

        if ("thu".equals(day))
            hotWater.setScheduleThu(scheduleStr);

        if ("fri".equals(day))
            hotWater.setScheduleFri(scheduleStr);

        if ("sat".equals(day))
            hotWater.setScheduleSat(scheduleStr);

        if ("sun".equals(day))
            hotWater.setScheduleSun(scheduleStr);

        return hotWater;
    }



}
