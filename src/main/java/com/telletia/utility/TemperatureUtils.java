/*
 * Converts between compact per-day schedule strings and lists of period objects, works out the
 * current and next scheduled event, and converts, rounds and colours temperatures. Each day's
 * schedule is a run of two-character chunks. The decoders cut it up with splitStringEvery, look
 * each character up in the shared hours and temperature resource arrays, and build ScheduleTemp or
 * HotWaterSchedule lists; stringToCCTTEncoding builds a period code the other way round. The
 * next-event methods take today's string from the shared devCalender, decode it, and compare its
 * periods with the clock from getCurrentTimeWithTimezoneAndDST, reading the neighbouring day at
 * the start and end of the day. The static lookup arrays are shared state that the encode and
 * decode calls reload, and temperatures mostly travel as strings in hundredths of a degree.
 */
package com.telletia.utility;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.HotWater;
import com.telletia.dao.HotWaterSchedule;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.ScheduleTemp;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.heating.HeatingActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class TemperatureUtils {


    /* Set the format of temparature represented as String Start */

    public static String stringToCelsius(String temperature) {
        // Takes a temperature in hundredths of a degree and rounds it to the nearest half degree.
        // The last two digits become 00 below 25, 50 from 25 to 75, and 100 above 75, which
        // carries into the next whole degree. So "2137" gives 2100 + 50 = 2150, read as "21.5",
        // and "2180" gives 2100 + 100, read as "22.0". Empty or null input returns an empty
        // string.
        String actualTemperature = "";

        if (!TextUtils.isEmpty(temperature) && temperature.length() >= 3) {

            // Putting "00" in place of the last two digits keeps the whole-degree part in
            // hundredths, so it can be added to the rounded fraction before the single division by
            // 100.
            String IntegerValue = temperature.substring(0, temperature.length() - 2).concat("00");
            String decimalValue = temperature.substring(temperature.length() - 2, temperature.length());
            int decimalValueInt = Utils.parseInt(decimalValue);

            if (decimalValueInt < 25) {
                decimalValue = "00";
            } else if (decimalValueInt >= 25 && decimalValueInt <= 75) {
                decimalValue = "50";
            } else {
                decimalValue = "100";
            }

            float tempValue = (Float.parseFloat(IntegerValue) + Float.parseFloat(decimalValue)) / 100;

            actualTemperature = String.valueOf(tempValue);


        } else {
            // One- or two-digit input has no whole-degree part and is only scaled, not rounded, so
            // "50" gives "0.5".
            if (!TextUtils.isEmpty(temperature)) {
                float tempValue = Float.parseFloat(temperature) / 100;
                actualTemperature = String.valueOf(tempValue);
            }
        }
        return actualTemperature;

    }

    /* Converts a temperature in hundredths of a degree to a Celsius label */
    public static String sTocNxtSchedule(String nxtTemp) {
        // Empty or null input gives an empty label. Otherwise the float text takes the unit
        // suffix, so "2000" reads "20.0°C" and "2150" reads "21.5°C".
        String Celsius = "";
        if (!TextUtils.isEmpty(nxtTemp)) {
            float val = Float.parseFloat(nxtTemp) / 100;
            Celsius = String.valueOf(val) + "\u00B0C";
        }
        return Celsius;
    }

    /**
     * Turns a degree label back into hundredths. Only the degree sign is replaced, by a space, so
     * the input must carry no unit letter; Float.parseFloat ignores the trailing space. "21.5°"
     * gives "2150.0", a float string rather than an integer one.
     */
    public static String cToStringNextSchedulw(String temp) {
        String val = temp.replace('\u00B0', ' ');
        String val2 = String.valueOf(Float.parseFloat(val) * 100);
        return val2;
    }

    /**
     * Removes the whole "°C" suffix before scaling, so "21.5°C" gives "2150.0", a string with a
     * decimal part.
     */
    public static String CelsiusToString(String temp) {
        String val = temp.replace("\u00B0C", "");
        String val2 = String.valueOf(Float.parseFloat(val) * 100);
        return val2;
    }

    /**
     * Strips "°C" and returns the degrees unscaled as a double string, so "21.5°C" gives "21.5".
     */
    public static String CelsiusToVal(String temp) {
        String val = temp.replace("\u00B0C", "");
        String val2 = String.valueOf(Utils.parseDouble(val));
        return val2;
    }

    /**
     * Decodes one day's schedule into ScheduleTemp periods and keeps all-zero ones. The text is
     * cut into two-character chunks that alternate time, then temperature, so each period takes
     * four characters. Empty or null input returns a list holding one all-zero period.
     */
    public static ArrayList<ScheduleTemp> ccttEncoding(String encodeStr, Context context) {

        // These four positions live outside the loop. A character found in no array entry
        // therefore keeps the index from the previous period, or 0 for the first period.
        int imagepos1 = 0;
        int imagepos2 = 0;
        int timepos2 = 0;
        int timepos1 = 0;

        ArrayList<ScheduleTemp> scheduleTempsList = new ArrayList<>();

        if (TextUtils.isEmpty(encodeStr)) {
            ScheduleTemp scheduleTemp = new ScheduleTemp(timepos1, timepos2, imagepos1, imagepos2);
            scheduleTempsList.add(scheduleTemp);
        } else {
            // Whitespace goes first because periods have a fixed width, and a single space would
            // shift every later chunk.
            String s = encodeStr.replaceAll("\\s", "");
            // The escaped forms must be restored before chunking, since "&lt;" takes four
            // characters where the decoded code expects one.
            String s1 = s.replaceAll("&lt;", "<");
            String s2 = s1.replaceAll("&gt;", ">");
            // Each call reloads the shared static arrays, so any method that reads them later sees
            // the values from the latest call.
            ccttHours = context.getResources().getStringArray(R.array.hours_array);
            ccttTemperature = context.getResources().getStringArray(R.array.temperature_array);
            ccttMinutes = context.getResources().getStringArray(R.array.minutes_array);
            String[] chunks = splitStringEvery(s2, 2);
            List<String> onlyTime = new ArrayList<>();
            List<String> onlyImage = new ArrayList<>();

            for (int i = 0; i < chunks.length; i++) {
                // Even chunks are times and odd chunks are temperatures. The loop below runs over
                // onlyImage, so a trailing time chunk with no partner is dropped.
                if (i % 2 == 0) {
                    onlyTime.add(chunks[i]);
                } else {
                    onlyImage.add(chunks[i]);
                }
            }

            for (int i = 0; i < onlyImage.size(); i++) {
                char[] code1 = onlyTime.get(i).toCharArray();
                char[] code2 = onlyImage.get(i).toCharArray();

                // The loops never break, so each lookup gives the index of the last array entry
                // whose text contains the character. The time's first character is looked up in
                // the hours array and every other character in the temperature array, the same
                // layout stringToCCTTEncoding writes for "Heater". The constructor therefore gets
                // hour, minute, whole and fraction indexes in that order.
                for (int k = 0; k < ccttTemperature.length; k++) {
                    if (ccttTemperature[k].indexOf(code2[0]) >= 0) {
                        imagepos1 = k;
                    }
                    if (ccttTemperature[k].indexOf(code2[1]) >= 0) {
                        imagepos2 = k;
                    }
                    if (ccttTemperature[k].indexOf(code1[1]) >= 0) {
                        timepos2 = k;
                    }
                }
                for (int l = 0; l < ccttHours.length; l++) {
                    if (ccttHours[l].indexOf(code1[0]) >= 0) {
                        timepos1 = l;
                    }
                }

                ScheduleTemp scheduleTemp = new ScheduleTemp(timepos1, timepos2, imagepos1, imagepos2);
                scheduleTempsList.add(scheduleTemp);
            }
        }
        return scheduleTempsList;
    }


    /**
     * Decodes a heating day like ccttEncoding but returns three lists, keyed by Constants: every
     * period, the periods that are not all zero, and those non-zero periods plus one all-zero
     * entry when fewer than six remain. It neither strips whitespace nor has an empty-input
     * branch. An empty string gives empty ALL and NO_ZERO lists and a ZERO list holding only the
     * padding entry, and a null string throws. Six periods, two of them all zero, give ALL 6,
     * NO_ZERO 4 and ZERO 5.
     */
    public static HashMap<Integer, ArrayList<ScheduleTemp>> ccttEncodingHeater(String encodeStr, Context context) {

        int imagepos1 = 0;
        int imagepos2 = 0;
        int timepos2 = 0;
        int timepos1 = 0;

        HashMap<Integer, ArrayList<ScheduleTemp>> heaterScheduleMap = new HashMap<>();
        ArrayList<ScheduleTemp> scheduleTempsListAll = new ArrayList<>();
        ArrayList<ScheduleTemp> scheduleTempsListZero = new ArrayList<>();
        ArrayList<ScheduleTemp> scheduleTempsListNoZero = new ArrayList<>();

        String s = encodeStr.replaceAll("&lt;", "<");
        String s1 = s.replaceAll("&gt;", ">");
        ccttHours = context.getResources().getStringArray(R.array.hours_array);
        ccttTemperature = context.getResources().getStringArray(R.array.temperature_array);
        ccttMinutes = context.getResources().getStringArray(R.array.minutes_array);
        String[] chunks = splitStringEvery(s1, 2);
        List<String> onlyTime = new ArrayList<>();
        List<String> onlyImage = new ArrayList<>();


        for (int i = 0; i < chunks.length; i++) {
            if (i % 2 == 0) {
                onlyTime.add(chunks[i]);
            } else {
                onlyImage.add(chunks[i]);
            }
        }

        for (int i = 0; i < onlyImage.size(); i++) {
            char[] code1 = onlyTime.get(i).toCharArray();
            char[] code2 = onlyImage.get(i).toCharArray();

            for (int k = 0; k < ccttTemperature.length; k++) {
                if (ccttTemperature[k].indexOf(code2[0]) >= 0) {
                    imagepos1 = k;
                }
                if (ccttTemperature[k].indexOf(code2[1]) >= 0) {
                    imagepos2 = k;
                }
                if (ccttTemperature[k].indexOf(code1[1]) >= 0) {
                    timepos2 = k;
                }
            }
            for (int l = 0; l < ccttHours.length; l++) {
                if (ccttHours[l].indexOf(code1[0]) >= 0) {
                    timepos1 = l;
                }
            }

            // The ALL list gets its own object, while the ZERO and NO_ZERO lists share one
            // instance. A change made through one of those two lists shows in the other.
            ScheduleTemp scheduleTemp = new ScheduleTemp(timepos1, timepos2, imagepos1, imagepos2);
            scheduleTempsListAll.add(scheduleTemp);
            ScheduleTemp scheduleTemp1 = new ScheduleTemp(timepos1, timepos2, imagepos1, imagepos2);
            scheduleTempsListZero.add(scheduleTemp1);
            scheduleTempsListNoZero.add(scheduleTemp1);

            // An all-zero period is taken out of both filtered lists again by removing their last
            // element, which is the one just added.
            if (timepos1 == 0 && timepos2 == 0 && imagepos1 == 0 && imagepos2 == 0) {
                scheduleTempsListZero.remove(scheduleTempsListZero.size() - 1);
                scheduleTempsListNoZero.remove(scheduleTempsListNoZero.size() - 1);
            }
        }

        // Only one placeholder is added, so four real periods leave the list at five entries, not
        // six.
        if (scheduleTempsListZero.size() < 6) {
            ScheduleTemp scheduleTemp1 = new ScheduleTemp(0, 0, 0, 0);
            scheduleTempsListZero.add(scheduleTemp1);
        }

        heaterScheduleMap.put(Constants.SCHEDULE_ALL_LIST, scheduleTempsListAll);
        heaterScheduleMap.put(Constants.SCHEDULE_ZERO_LIST, scheduleTempsListZero);
        heaterScheduleMap.put(Constants.SCHEDULE_NO_ZERO_LIST, scheduleTempsListNoZero);

        return heaterScheduleMap;
    }

    /**
     * Decodes a hot-water day in which chunks alternate start time and end time instead of time
     * and temperature. In each time the first character maps through the hours array and the
     * second through the temperature array, the same layout stringToCCTTEncoding writes for
     * "HotWater". It returns the same three-list map as ccttEncodingHeater, but here one
     * HotWaterSchedule instance is shared by all three lists. Empty or null input returns empty
     * ALL and NO_ZERO lists and a ZERO list holding one placeholder.
     */
    public static HashMap<Integer, ArrayList<HotWaterSchedule>> ccttHotWaterEncoding(String encodeStr, Context context) {

        // Declared outside the loop, so an unmatched character keeps the previous period's index.
        int timefrompos1 = 0;
        int timefrompos2 = 0;
        int timetopos2 = 0;
        int timetopos1 = 0;

        HashMap<Integer, ArrayList<HotWaterSchedule>> hotWaterScheduleMap = new HashMap<>();
        ArrayList<HotWaterSchedule> scheduleTempsListAll = new ArrayList<>();
        ArrayList<HotWaterSchedule> scheduleTempsListZero = new ArrayList<>();
        ArrayList<HotWaterSchedule> scheduleTempsListNoZero = new ArrayList<>();
        if (!TextUtils.isEmpty(encodeStr)) {
            String s = encodeStr.replaceAll("&lt;", "<");
            String s1 = s.replaceAll("&gt;", ">");
            ccttHours = context.getResources().getStringArray(R.array.hours_array);
            ccttTemperature = context.getResources().getStringArray(R.array.temperature_array);
            ccttMinutes = context.getResources().getStringArray(R.array.minutes_array);
            String[] chunks = splitStringEvery(s1, 2);
            List<String> onlyTimeFrom = new ArrayList<>();
            List<String> onlyTimeTo = new ArrayList<>();


            for (int i = 0; i < chunks.length; i++) {
                if (i % 2 == 0) {
                    onlyTimeFrom.add(chunks[i]);
                } else {
                    onlyTimeTo.add(chunks[i]);
                }
            }

            // The loop runs over the start chunks, so every start chunk needs a matching end chunk
            // at the same index in onlyTimeTo.
            for (int i = 0; i < onlyTimeFrom.size(); i++) {
                char[] code1 = onlyTimeFrom.get(i).toCharArray();
                char[] code2 = onlyTimeTo.get(i).toCharArray();

                for (int k = 0; k < ccttTemperature.length; k++) {
                    if (ccttTemperature[k].indexOf(code1[1]) >= 0) {
                        timefrompos2 = k;
                    }
                    if (ccttTemperature[k].indexOf(code2[1]) >= 0) {
                        timetopos2 = k;
                    }
                }
                for (int l = 0; l < ccttHours.length; l++) {
                    if (ccttHours[l].indexOf(code1[0]) >= 0) {
                        timefrompos1 = l;
                    }
                    if (ccttHours[l].indexOf(code2[0]) >= 0) {
                        timetopos1 = l;
                    }
                }

                HotWaterSchedule hotWaterSchedules = new HotWaterSchedule(timefrompos1, timefrompos2, timetopos1, timetopos2);
                scheduleTempsListAll.add(hotWaterSchedules);
                scheduleTempsListZero.add(hotWaterSchedules);
                scheduleTempsListNoZero.add(hotWaterSchedules);

                // A period whose four indexes are all zero counts as empty and is removed again
                // from the two filtered lists.
                if (timefrompos1 == 0 && timefrompos2 == 0 && timetopos1 == 0 && timetopos2 == 0) {
                    scheduleTempsListZero.remove(scheduleTempsListZero.size() - 1);
                    scheduleTempsListNoZero.remove(scheduleTempsListNoZero.size() - 1);
                }
            }
        }
        // Padding works as in ccttEncodingHeater: a single zero entry is added when fewer than six
        // real periods remain.
        if (scheduleTempsListZero.size() < 6) {
            HotWaterSchedule hotWaterSchedules = new HotWaterSchedule(0, 0, 0, 0);
            scheduleTempsListZero.add(hotWaterSchedules);
        }
        hotWaterScheduleMap.put(Constants.SCHEDULE_ALL_LIST, scheduleTempsListAll);
        hotWaterScheduleMap.put(Constants.SCHEDULE_ZERO_LIST, scheduleTempsListZero);
        hotWaterScheduleMap.put(Constants.SCHEDULE_NO_ZERO_LIST, scheduleTempsListNoZero);

        return hotWaterScheduleMap;
    }


    /**
     * Restores "&lt;" and "&gt;", then cuts s into pieces of interval characters, with the last
     * piece holding whatever remains. The array length is ceil(length / interval), so "abcde" with
     * 2 gives ["ab","cd","e"] and an empty string gives an empty array. interval must be positive.
     */
    public static String[] splitStringEvery(String s, int interval) {
        String s2 = s.replaceAll("&lt;", "<");
        String s3 = s2.replaceAll("&gt;", ">");
        s3.replaceAll("\\s", "");
        int arrayLength = (int) Math.ceil(((s3.length() / (double) interval)));
        String[] result = new String[arrayLength];

        int j = 0;
        int lastIndex;

        // For an empty array lastIndex is 0 and nothing is written. Otherwise every slot before
        // the last gets a full-width piece.
        if (result.length > 0) {
            lastIndex = result.length - 1;
        } else {
            lastIndex = 0;
        }

        for (int i = 0; i < lastIndex; i++) {
            result[i] = s3.substring(j, j + interval);
            j += interval;
        }
        if (result.length > 0) {
            // The last slot takes the rest of the string, which is shorter than interval when the
            // length does not divide evenly.
            result[lastIndex] = s3.substring(j);
        }

        return result;
    }

    /**
     * Builds one period code from four array entries, the reverse of the decoders. For "Heater"
     * the layout is hour, minute, whole degree and fraction, with everything except the hour taken
     * from the temperature array. For "HotWater" it is start hour, start minute, end hour and end
     * minute, with both hours taken from the hours array. Any other type gives an empty string,
     * and an index outside its array throws.
     */
    public static String stringToCCTTEncoding(int cchours, int ccmins, int ttwhole, int ttfrac, Context context, String ccttType) {
        String ccttenc = "";
        ccttHours = context.getResources().getStringArray(R.array.hours_array);
        ccttTemperature = context.getResources().getStringArray(R.array.temperature_array);

        if ("Heater".equals(ccttType))
            ccttenc = ccttHours[cchours] + ccttTemperature[ccmins] + ccttTemperature[ttwhole] + ccttTemperature[ttfrac];
        else if ("HotWater".equals(ccttType))
            ccttenc = ccttHours[cchours] + ccttTemperature[ccmins] + ccttHours[ttwhole] + ccttTemperature[ttfrac];

        // The escaped angle brackets from the resource text become literal characters, the same
        // form the decoders produce before they chunk.
        String s = ccttenc.replaceAll("&lt;", "<");
        String s1 = s.replaceAll("&gt;", ">");
        return s1;
    }

    /**
     * Returns a kind code and a time label for today's hot-water schedule. "1" comes with the next
     * period's start when now is before it, "0" with the current period's end when now is inside
     * it, and "2" with tomorrow's first start once the last period has passed. The periods come
     * from the NO_ZERO list in schedule-string order and are not sorted here. Both slots stay null
     * if today's string is empty, if it has no non-zero periods, or if no case matches.
     */
    public static String[] getHotWaterNextEvent(HotWater hotWater, Context context, DeviceDetail deviceDetail) {
        String[] nextEvent = new String[2];
        Calendar c = getCurrentTimeWithTimezoneAndDST(deviceDetail);
        String[] encStr = TemperatureUtils.getCurrentDayofWeekHotWater(hotWater);

        if (!TextUtils.isEmpty(encStr[0]) && !"".equals(encStr[0])) {
            ArrayList<HotWaterSchedule> scheduleTimes = ccttHotWaterEncoding(encStr[0], context).get(Constants.SCHEDULE_NO_ZERO_LIST);
            // Minutes since midnight from the 12-hour fields: at 3:15 PM, HOUR is 3, plus 12 for
            // PM, giving 15 * 60 + 15 = 915.
            int currentMin = c.get(Calendar.MINUTE);
            int currentHr = c.get(Calendar.HOUR);
            if (c.get(Calendar.AM_PM) == Calendar.PM) {
                currentHr = currentHr + 12;
            }
            currentMin = currentMin + (currentHr * 60);

            // Worked case: periods 06:00-08:00 and 17:00-22:00, now 12:30, which is 750 minutes.
            // The first period is neither ahead nor containing 750, but 750 lies between its end,
            // 480, and the next start, 1020. The result is "1" with 17:00.
            for (int i = 0; i < scheduleTimes.size(); i++) {
                HotWaterSchedule scheduleTemp = scheduleTimes.get(i);
                HotWaterSchedule scheduleTempNext = null;
                int currentScheduleMin = scheduleTemp.getTimeFromHours() * 60 + scheduleTemp.getTimeFromMinutes();
                int currentToScheduleMin = scheduleTemp.getTimeToHours() * 60 + scheduleTemp.getTimeToMinutes();

                // Only the first period is tested for lying wholly ahead of now. Later periods are
                // reached only after the gap test on the period before them has failed.
                if (i == 0 && currentMin < currentScheduleMin) {
                    nextEvent[0] = "1";
                    nextEvent[1] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTemp.getTimeFromHours(), scheduleTemp.getTimeFromMinutes());
                    break;
                }

                if (i + 1 < scheduleTimes.size()) {
                    scheduleTempNext = scheduleTimes.get(i + 1);
                } else if (currentMin >= currentScheduleMin && currentMin <= currentToScheduleMin) {
                    nextEvent[0] = "0";
                    nextEvent[1] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTemp.getTimeToHours(), scheduleTemp.getTimeToMinutes());
                    break;

                } else {
                    //Check for next day first value
                    ArrayList<HotWaterSchedule> scheduleTempsTomorrow = null;
                    // Day numbers follow Calendar's constants, Sunday 1 to Saturday 7, so Saturday
                    // wraps to Sunday.
                    if ("7".equals(encStr[1])) {
                        scheduleTempsTomorrow = ccttHotWaterEncoding(getDayOfWeekHotWater(hotWater, 1), context).get(Constants.SCHEDULE_NO_ZERO_LIST);
                    } else {
                        scheduleTempsTomorrow = ccttHotWaterEncoding(getDayOfWeekHotWater(hotWater, Utils.parseInt(encStr[1]) + 1), context).get(Constants.SCHEDULE_NO_ZERO_LIST);
                    }

                    // A tomorrow without periods gives no next event, as a day without periods does.
                    if (!scheduleTempsTomorrow.isEmpty()) {
                        nextEvent[0] = "2";
                        HotWaterSchedule scheduleTempsTomorrow2 = scheduleTempsTomorrow.get(0);
                        nextEvent[1] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTempsTomorrow2.getTimeFromHours(), scheduleTempsTomorrow2.getTimeFromMinutes());
                    }
                    break;
                }
                //Check for within same day
                int nexttimefromhr = scheduleTempNext.getTimeFromHours() * 60 + scheduleTempNext.getTimeFromMinutes();
                // Both bounds are inclusive. At exactly a period's end the inside test runs first,
                // so the end is reported with code "0".
                int nexttimetohr = scheduleTempNext.getTimeToHours() * 60 + scheduleTempNext.getTimeToMinutes();

                if (currentMin >= currentScheduleMin && currentMin <= currentToScheduleMin) {
                    nextEvent[0] = "0";
                    nextEvent[1] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTemp.getTimeToHours(), scheduleTemp.getTimeToMinutes());
                    break;
                } else if (currentMin >= currentToScheduleMin && currentMin <= nexttimefromhr) {
                    nextEvent[0] = "1";
                    nextEvent[1] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTempNext.getTimeFromHours(), scheduleTempNext.getTimeFromMinutes());
                    break;
                }
            }
        }
        return nextEvent;
    }

    /**
     * Formats hours and minutes as zero-padded "HH:mm", adding " AM" or " PM" in 12-hour mode.
     * Hour 0 shows as 12 AM, 12 stays 12 PM, and 13 to 23 drop by 12. So (0, 5) gives "12:05 AM",
     * (12, 30) gives "12:30 PM" and (17, 0) gives "05:00 PM". In 24-hour mode (17, 0) gives
     * "17:00".
     */
    public static String getTimeFormattedString(boolean is12hrFormat, int hours, int minutes) {

        int pmamhour = hours;
        String pmam = "";
        if (is12hrFormat) {
            if (hours < 12) {
                pmam = " AM";
            } else {
                pmam = " PM";
            }

            if (hours > 12) {
                pmamhour = hours - 12;
            } else {
                pmamhour = hours;
            }
            // Midnight is checked last because hour 0 passes the subtraction unchanged and must
            // still show as 12.
            if (hours == 0) {
                pmamhour = 12;
            }
        }

        return String.format("%02d", pmamhour) + ":" + String.format("%02d", minutes) + pmam;
    }

    /**
     * Summarises today's hot-water periods as [first start "HH:mm", last end "HH:mm", span in
     * whole hours]. The periods are sorted by HotWaterSchedule's natural ordering first, and first
     * and last follow that order. An empty day string returns a two-element array of nulls
     * instead. A string with no non-zero periods leaves all three slots null, so callers must
     * handle both array lengths.
     */
    public static String[] getHotWaterBoostOnce(HotWater hotWater, Context context) {
        String[] nextEvent = new String[2];
        String[] boostOnce = new String[3];
        String encStr[] = TemperatureUtils.getCurrentDayofWeekHotWater(hotWater);

        if (!TextUtils.isEmpty(encStr[0]) && !"".equals(encStr[0])) {
            ArrayList<HotWaterSchedule> scheduleTimes = ccttHotWaterEncoding(encStr[0], context).get(Constants.SCHEDULE_NO_ZERO_LIST);
            Collections.sort(scheduleTimes);

            if (scheduleTimes.size() > 0) {
                HotWaterSchedule scheduleTemp1 = scheduleTimes.get(0);
                // The times are written in 24-hour form whatever the device's 12-hour setting is.
                boostOnce[0] = String.format("%02d", scheduleTemp1.getTimeFromHours()) + ":" + String.format("%02d", scheduleTemp1.getTimeFromMinutes());

                // Each end rounds to the nearest hour, with 30 minutes rounding up. So 06:30 to
                // 22:15 gives 7 and 22 and a span of "15".
                int fromHrs = ((scheduleTemp1.getTimeFromMinutes() >= 30) ? (scheduleTemp1.getTimeFromHours() + 1) : scheduleTemp1.getTimeFromHours());

                HotWaterSchedule scheduleTempLast = scheduleTimes.get(scheduleTimes.size() - 1);
                boostOnce[1] = String.format("%02d", scheduleTempLast.getTimeToHours()) + ":" + String.format("%02d", scheduleTempLast.getTimeToMinutes());

                int toHrs = (scheduleTempLast.getTimeToMinutes() >= 30) ? (scheduleTempLast.getTimeToHours() + 1) : scheduleTempLast.getTimeToHours();

                boostOnce[2] = String.valueOf((toHrs - fromHrs));

            }
            return boostOnce;
        } else {
            return nextEvent;
        }


    }


    /**
     * Returns the device-local time as minutes since midnight, 0 to 1439, using the same 12-hour
     * to 24-hour step as the next-event methods. 9:05 PM gives 21 * 60 + 5 = 1265.
     */
    public static int getCurrentTimes(DeviceDetail deviceDetail) {
        Calendar c = getCurrentTimeWithTimezoneAndDST(deviceDetail);

        int currentHr = c.get(Calendar.HOUR);
        int currentMin = c.get(Calendar.MINUTE);
        if (c.get(Calendar.AM_PM) == Calendar.PM) {
            currentHr = currentHr + 12;
        }
        currentHr = (currentHr * 60) + currentMin;
        return currentHr;
    }

    /**
     * Returns, in minutes since midnight, the start of the heating period in force now: the start
     * just before the first start that is later than now. If the first start is already later, the
     * day's last start is used instead. If now is at or after every start, or the day has no
     * periods, the loop never breaks and 0 is returned.
     */
    public static int getCurrentScheduleTimes(HeatZone heatZone, Context context, DeviceDetail deviceDetail) {
        int currentCellCount;
        int currentScheduleTime = 0;
        int currentTimes = getCurrentTimes(deviceDetail);
        String encStr[] = TemperatureUtils.getCurrentDayOfWeek(heatZone);

        if (!TextUtils.isEmpty(encStr[0])) {
            ArrayList<ScheduleTemp> scheduleTemps = ccttEncodingHeater(encStr[0], context).get(Constants.SCHEDULE_NO_ZERO_LIST);
            // Collections.sort is stable, so reversing first puts periods that compare equal in
            // the opposite of their schedule order.
            Collections.reverse(scheduleTemps);
            Collections.sort(scheduleTemps);

            // With starts 06:00, 08:30 and 17:00 at 09:00, which is 540 minutes: 360 and 510 are
            // not later and are skipped. 1020 is later, so the previous start, 510, is returned.
            for (currentCellCount = 0; currentCellCount < scheduleTemps.size(); currentCellCount++) {
                ScheduleTemp scheduleTemp = scheduleTemps.get(currentCellCount);
                int currentScheduleTimeWithMin = scheduleTemp.getTimeHours() * 60 + scheduleTemp.getTimeMinutes();
                if (currentTimes >= currentScheduleTimeWithMin) {
                    continue;
                }
                if (currentCellCount == 0) {
                    ScheduleTemp scheduleTemp1 = scheduleTemps.get(scheduleTemps.size() - 1);
                    currentScheduleTime = scheduleTemp1.getTimeHours() * 60 + scheduleTemp1.getTimeMinutes();
                } else {
                    int previousCellCount = (currentCellCount - 1);
                    ScheduleTemp scheduleTemp1 = scheduleTemps.get(previousCellCount);
                    currentScheduleTime = scheduleTemp1.getTimeHours() * 60 + scheduleTemp1.getTimeMinutes();
                }
                break;
            }
        }
        return currentScheduleTime;
    }

    /**
     * Returns [next event time label, next target temperature, current target temperature], with
     * both temperatures as integer strings in hundredths. Periods come from today's NO_ZERO list,
     * reversed and sorted as in getCurrentScheduleTimes. The current target is the previous
     * period's, or, when the next event is today's first period, the last period of yesterday. All
     * three slots stay null when today's string is empty or the period list is empty.
     */
    public static String[] getNextEventDesiredTemp(HeatZone heatZone, Context context, DeviceDetail deviceDetail) throws ParseException {
        String[] nextEvent = new String[3];
        Calendar c = getCurrentTimeWithTimezoneAndDST(deviceDetail);
        String encStr[] = TemperatureUtils.getCurrentDayOfWeek(heatZone);

        String temp = null;
        if (!TextUtils.isEmpty(encStr[0])) {
            ArrayList<ScheduleTemp> scheduleTemps = ccttEncodingHeater(encStr[0], context).get(Constants.SCHEDULE_NO_ZERO_LIST);
            Collections.reverse(scheduleTemps);
            Collections.sort(scheduleTemps);
            int currentMin = c.get(Calendar.MINUTE);
            int currentHr = c.get(Calendar.HOUR);
            if (c.get(Calendar.AM_PM) == Calendar.PM) {
                currentHr = currentHr + 12;
            }

            for (int i = 0; i < scheduleTemps.size(); i++) {
                ScheduleTemp scheduleTemp = scheduleTemps.get(i);
                if (currentHr < scheduleTemp.getTimeHours()) {

                    nextEvent[0] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTemp.getTimeHours(), scheduleTemp.getTimeMinutes());
                    // The temperature is rebuilt as text from the whole and fraction fields and
                    // then scaled: whole 21 and fraction 5 give "21.5", then 2150.
                    temp = scheduleTemps.get(i).getTempWhole() + "." + scheduleTemps.get(i).getTempFrac();
                    nextEvent[1] = String.valueOf((int) (Float.parseFloat(temp) * 100));

                    if (i != 0) {
                        String temp1 = scheduleTemps.get(i - 1).getTempWhole() + "." + scheduleTemps.get(i - 1).getTempFrac();
                        nextEvent[2] = String.valueOf((int) (Float.parseFloat(temp1) * 100));
                    } else if ("1".equals(encStr[1])) {
                        ArrayList<ScheduleTemp> scheduleTempSat = ccttEncodingHeater(getDayOfWeek(heatZone, 7), context).get(Constants.SCHEDULE_NO_ZERO_LIST);
                        String temp1 = scheduleTempSat.get(scheduleTempSat.size() - 1).getTempWhole() + "." + scheduleTempSat.get(scheduleTempSat.size() - 1).getTempFrac();
                        nextEvent[2] = String.valueOf((int) (Float.parseFloat(temp1) * 100));
                    } else {
                        ArrayList<ScheduleTemp> scheduleTempSat = ccttEncodingHeater(getDayOfWeek(heatZone, (Utils.parseInt(encStr[1]) - 1)), context).get(Constants.SCHEDULE_NO_ZERO_LIST);
                        String temp1 = scheduleTempSat.get(scheduleTempSat.size() - 1).getTempWhole() + "." + scheduleTempSat.get(scheduleTempSat.size() - 1).getTempFrac();
                        nextEvent[2] = String.valueOf((int) (Float.parseFloat(temp1) * 100));
                    }
                    break;
                } else if (currentHr == scheduleTemp.getTimeHours()) {
                    if (currentMin < scheduleTemp.getTimeMinutes()) {
                        nextEvent[0] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTemp.getTimeHours(), scheduleTemp.getTimeMinutes());
                        temp = scheduleTemps.get(i).getTempWhole() + "." + scheduleTemps.get(i).getTempFrac();
                        nextEvent[1] = String.valueOf((int) (Float.parseFloat(temp) * 100));

                        if (i != 0) {
                            temp = scheduleTemps.get(i - 1).getTempWhole() + "." + scheduleTemps.get(i - 1).getTempFrac();
                            nextEvent[2] = String.valueOf((int) (Float.parseFloat(temp) * 100));
                        } else if ("1".equals(encStr[1])) {
                            ArrayList<ScheduleTemp> scheduleTempSat = ccttEncodingHeater(getDayOfWeek(heatZone, 7), context).get(Constants.SCHEDULE_NO_ZERO_LIST);
                            String temp1 = scheduleTempSat.get(scheduleTempSat.size() - 1).getTempWhole() + "." + scheduleTempSat.get(scheduleTempSat.size() - 1).getTempFrac();
                            nextEvent[2] = String.valueOf((int) (Float.parseFloat(temp1) * 100));
                        } else {
                            ArrayList<ScheduleTemp> scheduleTempSat = ccttEncodingHeater(getDayOfWeek(heatZone, (Utils.parseInt(encStr[1]) - 1)), context).get(Constants.SCHEDULE_NO_ZERO_LIST);
                            String temp1 = scheduleTempSat.get(scheduleTempSat.size() - 1).getTempWhole() + "." + scheduleTempSat.get(scheduleTempSat.size() - 1).getTempFrac();
                            nextEvent[2] = String.valueOf((int) (Float.parseFloat(temp1) * 100));
                        }
                        break;
                    } else if (currentMin == scheduleTemp.getTimeMinutes() && context instanceof HeatingActivity) {
                        HeatingActivity heatingActivity = (HeatingActivity) context;
                        heatingActivity.setManualOverrideModetoAuto();
                    }
                } else {
                    // This branch runs, without a break, for every period whose hour has passed,
                    // so each such period overwrites these values. A later period that fills the
                    // slots and breaks replaces them all. They survive only when every period is
                    // earlier in the day, and then they hold tomorrow's first period and the last
                    // sorted period's temperature.
                    ArrayList<ScheduleTemp> scheduleTempsTomorrow = null;
                    // Saturday, 7, wraps to Sunday, 1, when moving to tomorrow.
                    if ("7".equals(encStr[1])) {
                        scheduleTempsTomorrow = ccttEncodingHeater(getDayOfWeek(heatZone, 1), context).get(Constants.SCHEDULE_NO_ZERO_LIST);
                        nextEvent[0] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTempsTomorrow.get(0).getTimeHours(), scheduleTempsTomorrow.get(0).getTimeMinutes());
                    } else {
                        scheduleTempsTomorrow = ccttEncodingHeater(getDayOfWeek(heatZone, Utils.parseInt(encStr[1]) + 1), context).get(Constants.SCHEDULE_NO_ZERO_LIST);
                        nextEvent[0] = TemperatureUtils.getTimeFormattedString(deviceDetail.is12hrFormat(), scheduleTempsTomorrow.get(0).getTimeHours(), scheduleTempsTomorrow.get(0).getTimeMinutes());
                    }
                    temp = scheduleTempsTomorrow.get(0).getTempWhole() + "." + scheduleTempsTomorrow.get(0).getTempFrac();
                    nextEvent[1] = String.valueOf((int) (Float.parseFloat(temp) * 100));
                    String temp1 = scheduleTemps.get(scheduleTemps.size() - 1).getTempWhole() + "." + scheduleTemps.get(scheduleTemps.size() - 1).getTempFrac();
                    nextEvent[2] = String.valueOf((int) (Float.parseFloat(temp1) * 100));
                }
            }
        }
        return nextEvent;
    }

    /**
     * Gives a Calendar whose fields read the device's wall-clock time. For the device type named
     * here, or in demo mode, it starts from UTC and shifts the instant by the device's whole-hour
     * offset while keeping the UTC zone. Fields such as HOUR then read local time: UTC 10:00 with
     * offset 2 reads 12:00. In every other case the phone's default calendar is returned
     * unshifted.
     */
    public static Calendar getCurrentTimeWithTimezoneAndDST(DeviceDetail deviceDetail) {

        Calendar c;
        if ("RT310".equals(deviceDetail.getmDeviceTypeName()) || AccountManager.getInstance().isDemoMode()) {

            c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            int timeZone = Utils.parseInt(deviceDetail.getFormatTimeZone());

            c.add(Calendar.HOUR_OF_DAY, timeZone);

            // The extra DST hour is added only when the device's day-save flag is "0" and the
            // shifted time falls inside the window tested by isCurrentTimeInDST.
            if ("0".equals(deviceDetail.getmDeviceDaySaveTime())) {
                if(isCurrentTimeInDST(c)){
                    c.add(Calendar.HOUR_OF_DAY, 1);
                }
            }

        } else {
            c = Calendar.getInstance();
        }

        return c;
    }

    /**
     * Tests the shifted instant against a window that runs from the last Sunday of March at 01:00
     * to the last Sunday of October at 02:00. Both ends are inclusive and both are built in the
     * phone's default zone for the current year.
     */
    private static boolean isCurrentTimeInDST(Calendar c){
        Calendar dstStart = getLastSundayOf(Calendar.MARCH, 1);
        Calendar dstEnd = getLastSundayOf(Calendar.OCTOBER, 2);

        return c.getTimeInMillis() >= dstStart.getTimeInMillis() && c.getTimeInMillis() <= dstEnd.getTimeInMillis();
    }

    /**
     * Builds the last Sunday of a month in the current year at the given hour. It moves to the
     * month's last day and then steps back to Sunday.
     */
    private static Calendar getLastSundayOf(int month, int hourOfTheDay) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfTheDay);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Day 1 is set before the month is changed and before the month step, so a day number the
        // target month lacks never pushes the date into another month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        // Advance to beginning of next month
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // Go back one day
        cal.add(Calendar.DAY_OF_MONTH, -1);

        // DAY_OF_WEEK counts Sunday as 1, so this is how many days the last day lies after Sunday.
        // If March 31 is a Wednesday, 4 - 1 = 3 and the result is March 28.
        int daysAfterSunday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        cal.add(Calendar.DAY_OF_MONTH, -daysAfterSunday);
        return cal;
    }

    /*
    function to get current heat zone temperature calculated from heat zone's schedule
    returns null if data wrong or zone is null
    */
    public static String getCurrentHeatZoneTemperature(HeatZone heatZone, Context context, DeviceDetail deviceDetail){
        // Returns the zone's current scheduled target in hundredths, taken from the third slot of
        // getNextEventDesiredTemp. It is null for a null zone, after a ParseException, or when
        // that slot was never filled.
        String temperature = null;
        if(heatZone != null){
            String[] nextEventData = null;
            try {
                nextEventData = getNextEventDesiredTemp(heatZone, context, deviceDetail);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            if(nextEventData != null && nextEventData.length == 3){
                temperature = nextEventData[2];
            }
        }

        return temperature;
    }

    /**
     * Next-event lookup that reads the shared devCalender directly and decodes with ccttEncoding,
     * so all-zero periods are kept and the order is the schedule string's. It returns [unpadded
     * "H:M" label, target temperature in hundredths], for example "6:0" for six o'clock.
     */
    public static String[] getNextEvent_OLD(HeatZone heatZone, Context context) throws ParseException {
        String[] nextEvent = new String[2];
        Calendar c = SalusRT310Application.devCalender;

        String encStr[] = TemperatureUtils.getCurrentDayOfWeek(heatZone);
        if (!TextUtils.isEmpty(encStr[0]) && !(encStr[0].equals("")))  {
            ArrayList<ScheduleTemp> scheduleTemps = ccttEncoding(encStr[0], context);
            int currentMin = c.get(Calendar.MINUTE);
            int currentHr = c.get(Calendar.HOUR);
            if (c.get(Calendar.AM_PM) == Calendar.PM) {
                currentHr = currentHr + 12;
            }

            for (int i = 0; i < scheduleTemps.size(); i++) {
                ScheduleTemp scheduleTemp = scheduleTemps.get(i);
                // The next event is the first one later than now, to the minute.
                if (currentHr < scheduleTemp.getTimeHours()
                        || (currentHr == scheduleTemp.getTimeHours() && currentMin < scheduleTemp.getTimeMinutes())) {
                    nextEvent[0] = scheduleTemp.getTimeHours() + ":" + scheduleTemp.getTimeMinutes();

                    // The temperature reported is the previous period's, the one in force now. For
                    // the first period it comes from the last period of the day before, with
                    // Sunday wrapping to Saturday.
                    if (i != 0) {
                        String temp = scheduleTemps.get(i - 1).getTempWhole() + "." + scheduleTemps.get(i - 1).getTempFrac();
                        nextEvent[1] = String.valueOf((int) (Float.parseFloat(temp) * 100));
                    } else if ("1".equals(encStr[1])) {
                        ArrayList<ScheduleTemp> scheduleTempSat = ccttEncoding(getDayOfWeek(heatZone, 7), context);
                        String temp = scheduleTempSat.get(scheduleTempSat.size() - 1).getTempWhole() + "." + scheduleTempSat.get(scheduleTempSat.size() - 1).getTempFrac();
                        nextEvent[1] = String.valueOf((int) (Float.parseFloat(temp) * 100));
                    } else {
                        ArrayList<ScheduleTemp> scheduleTempSat = ccttEncoding(getDayOfWeek(heatZone, (Utils.parseInt(encStr[1]) - 1)), context);
                        String temp = scheduleTempSat.get(scheduleTempSat.size() - 1).getTempWhole() + "." + scheduleTempSat.get(scheduleTempSat.size() - 1).getTempFrac();
                        nextEvent[1] = String.valueOf((int) (Float.parseFloat(temp) * 100));
                    }
                    break;
                } else if (currentHr > scheduleTemp.getTimeHours()) {
                    ArrayList<ScheduleTemp> scheduleTempsTomorrow = null;
                    if ("7".equals(encStr[1])) {
                        scheduleTempsTomorrow = ccttEncoding(getDayOfWeek(heatZone, 1), context);
                        nextEvent[0] = scheduleTempsTomorrow.get(0).getTimeHours() + ":" + scheduleTempsTomorrow.get(0).getTimeMinutes();
                    } else {
                        scheduleTempsTomorrow = ccttEncoding(getDayOfWeek(heatZone, Utils.parseInt(encStr[1]) + 1), context);
                        nextEvent[0] = scheduleTempsTomorrow.get(0).getTimeHours() + ":" + scheduleTempsTomorrow.get(0).getTimeMinutes();
                    }
                    String temp = scheduleTemps.get(i).getTempWhole() + "." + scheduleTemps.get(i).getTempFrac();
                    nextEvent[1] = String.valueOf((int) (Float.parseFloat(temp) * 100));
                }
            }
        }
        return nextEvent;
    }

    /**
     * Picks the zone's schedule string for the day in the shared devCalender and pairs it with
     * Calendar's day number as text, "1" for Sunday to "7" for Saturday. The next-event methods
     * use that number to find the neighbouring days. Each string passes through removeHTMLRegex
     * first. Sunday is the final else, so any day value not matched above reads as Sunday.
     */
    public static String[] getCurrentDayOfWeek(HeatZone heatZone) {
        String[] encodeStr = new String[2];
        Calendar c = SalusRT310Application.devCalender;
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if (Calendar.MONDAY == dayOfWeek) {
            encodeStr[0] = SalusUtil.removeHTMLRegex(heatZone.getScheduleMon());
            encodeStr[1] = "2";
        } else if (Calendar.TUESDAY == dayOfWeek) {
            encodeStr[0] = SalusUtil.removeHTMLRegex(heatZone.getScheduleTue());
            encodeStr[1] = "3";
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            encodeStr[0] = SalusUtil.removeHTMLRegex(heatZone.getScheduleWed());
            encodeStr[1] = "4";
        } else if (Calendar.THURSDAY == dayOfWeek) {
            encodeStr[0] = SalusUtil.removeHTMLRegex(heatZone.getScheduleThu());
            encodeStr[1] = "5";
        } else if (Calendar.FRIDAY == dayOfWeek) {
            encodeStr[0] = SalusUtil.removeHTMLRegex(heatZone.getScheduleFri());
            encodeStr[1] = "6";
        } else if (Calendar.SATURDAY == dayOfWeek) {
            encodeStr[0] = SalusUtil.removeHTMLRegex(heatZone.getScheduleSat());
            encodeStr[1] = "7";
        } else {
            encodeStr[0] = SalusUtil.removeHTMLRegex(heatZone.getScheduleSun());
            encodeStr[1] = "1";
        }
        return encodeStr;
    }

    /**
     * True only when devCalender's day is Saturday or Sunday.
     */
    public static boolean isWeekend() {
        Calendar c = SalusRT310Application.devCalender;
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        boolean isWeekend = false;

        if (Calendar.SUNDAY == dayOfWeek || Calendar.SATURDAY == dayOfWeek) {
            isWeekend = true;
        }

        return isWeekend;
    }

    /**
     * Maps a selection code to a schedule string and a day number. "0" gives Monday. "1" gives the
     * Saturday string with day "1" on a weekend, and Monday on other days. Any other code gives
     * today's own day. Unlike getCurrentDayOfWeek, the strings come back raw, without
     * removeHTMLRegex. A null code throws NullPointerException from the String switch.
     */
    public static String[] getScheduleDayofWeek(HeatZone heatZone, String slectedDay) {
        String[] encodeStr = new String[2];
        Calendar c = SalusRT310Application.devCalender;
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        switch (slectedDay) {
            case "0":
                encodeStr[0] = heatZone.getScheduleMon();
                encodeStr[1] = "2";
                break;

            case "1":
                if (Calendar.SUNDAY == dayOfWeek || Calendar.SATURDAY == dayOfWeek) {
                    encodeStr[0] = heatZone.getScheduleSat();
                    encodeStr[1] = "1";
                } else {
                    encodeStr[0] = heatZone.getScheduleMon();
                    encodeStr[1] = "2";
                }
                break;
            default:

                if (Calendar.SUNDAY == dayOfWeek) {
                    encodeStr[0] = heatZone.getScheduleSun();
                    encodeStr[1] = "1";
                } else if (Calendar.MONDAY == dayOfWeek) {
                    encodeStr[0] = heatZone.getScheduleMon();
                    encodeStr[1] = "2";
                } else if (Calendar.TUESDAY == dayOfWeek) {
                    encodeStr[0] = heatZone.getScheduleTue();
                    encodeStr[1] = "3";
                } else if (Calendar.WEDNESDAY == dayOfWeek) {
                    encodeStr[0] = heatZone.getScheduleWed();
                    encodeStr[1] = "4";
                } else if (Calendar.THURSDAY == dayOfWeek) {
                    encodeStr[0] = heatZone.getScheduleThu();
                    encodeStr[1] = "5";
                } else if (Calendar.FRIDAY == dayOfWeek) {
                    encodeStr[0] = heatZone.getScheduleFri();
                    encodeStr[1] = "6";
                } else if (Calendar.SATURDAY == dayOfWeek) {
                    encodeStr[0] = heatZone.getScheduleSat();
                    encodeStr[1] = "7";
                }
                break;
        }

        return encodeStr;
    }

    /**
     * Returns the zone's schedule string for a Calendar day number, 1 for Sunday to 7 for
     * Saturday; any other number gives null. Callers wrap 7 to 1 and 1 to 7 themselves before
     * calling.
     */
    public static String getDayOfWeek(HeatZone heatZone, int dayInt) {
        String encodeStr = null;
        if (Calendar.SUNDAY == dayInt) {
            encodeStr = heatZone.getScheduleSun();
        } else if (Calendar.MONDAY == dayInt) {
            encodeStr = heatZone.getScheduleMon();
        } else if (Calendar.TUESDAY == dayInt) {
            encodeStr = heatZone.getScheduleTue();
        } else if (Calendar.WEDNESDAY == dayInt) {
            encodeStr = heatZone.getScheduleWed();
        } else if (Calendar.THURSDAY == dayInt) {
            encodeStr = heatZone.getScheduleThu();
        } else if (Calendar.FRIDAY == dayInt) {
            encodeStr = heatZone.getScheduleFri();
        } else if (Calendar.SATURDAY == dayInt) {
            encodeStr = heatZone.getScheduleSat();
        }
        return encodeStr;
    }

    /**
     * Turns a Calendar day number into a three-letter lowercase key such as "mon", the keys
     * getCopyPasteDay accepts. Numbers outside 1 to 7 give null.
     */
    public static String getSelectedIndividualDay(int dayInt) {
        String day = null;
        if (Calendar.SUNDAY == dayInt) {
            day = "sun";
        } else if (Calendar.MONDAY == dayInt) {
            day = "mon";
        } else if (Calendar.TUESDAY == dayInt) {
            day = "tue";
        } else if (Calendar.WEDNESDAY == dayInt) {
            day = "wed";
        } else if (Calendar.THURSDAY == dayInt) {
            day = "thu";
        } else if (Calendar.FRIDAY == dayInt) {
            day = "fri";
        } else if (Calendar.SATURDAY == dayInt) {
            day = "sat";
        }
        return day;
    }

    /**
     * Hot-water form of getCurrentDayOfWeek: returns today's raw schedule string and day number
     * from devCalender. All seven days are checked explicitly and no HTML cleanup is done.
     */
    public static String[] getCurrentDayofWeekHotWater(HotWater heatZone) {
        String[] encodeStr = new String[2];

        Calendar c = SalusRT310Application.devCalender;
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if (Calendar.SUNDAY == dayOfWeek) {
            encodeStr[0] = heatZone.getScheduleSun();
            encodeStr[1] = "1";
        } else if (Calendar.MONDAY == dayOfWeek) {
            encodeStr[0] = heatZone.getScheduleMon();
            encodeStr[1] = "2";
        } else if (Calendar.TUESDAY == dayOfWeek) {
            encodeStr[0] = heatZone.getScheduleTue();
            encodeStr[1] = "3";
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            encodeStr[0] = heatZone.getScheduleWed();
            encodeStr[1] = "4";
        } else if (Calendar.THURSDAY == dayOfWeek) {
            encodeStr[0] = heatZone.getScheduleThu();
            encodeStr[1] = "5";
        } else if (Calendar.FRIDAY == dayOfWeek) {
            encodeStr[0] = heatZone.getScheduleFri();
            encodeStr[1] = "6";
        } else if (Calendar.SATURDAY == dayOfWeek) {
            encodeStr[0] = heatZone.getScheduleSat();
            encodeStr[1] = "7";
        }

        return encodeStr;
    }

    /**
     * Hot-water form of getDayOfWeek. Numbers outside 1 to 7 give null, which ccttHotWaterEncoding
     * treats as an empty day.
     */
    public static String getDayOfWeekHotWater(HotWater heatZone, int dayInt) {
        String encodeStr = null;
        if (Calendar.SUNDAY == dayInt) {
            encodeStr = heatZone.getScheduleSun();
        } else if (Calendar.MONDAY == dayInt) {
            encodeStr = heatZone.getScheduleMon();
        } else if (Calendar.TUESDAY == dayInt) {
            encodeStr = heatZone.getScheduleTue();
        } else if (Calendar.WEDNESDAY == dayInt) {
            encodeStr = heatZone.getScheduleWed();
        } else if (Calendar.THURSDAY == dayInt) {
            encodeStr = heatZone.getScheduleThu();
        } else if (Calendar.FRIDAY == dayInt) {
            encodeStr = heatZone.getScheduleFri();
        } else if (Calendar.SATURDAY == dayInt) {
            encodeStr = heatZone.getScheduleSat();
        }

        return encodeStr;
    }

    /**
     * Converts to Celsius rounded to the nearest whole degree: 70 °F gives 38 * 5 / 9 = 21.1, so
     * 21.0.
     */
    public static double doubleFahrenheitToDoubleCelsius(double fahrenheit) {
        return Math.round(((fahrenheit - 32) * 5) / 9);
    }

    /**
     * Takes Celsius in hundredths and returns whole Fahrenheit as text. "2150" gives 21.5, and
     * 21.5 * 1.8 + 32 = 70.7, so "71". Empty or null input returns an empty string.
     */
    public static String celsiusToFahrenheit(String celsiusTemp) {
        String fahrenheitTemp = "";
        if (!TextUtils.isEmpty(celsiusTemp)) {
            double     celsius        = Utils.parseDouble(celsiusTemp) / 100;
            final long fahrenheitLong = doubleCelsiusToDoubleFahrenheit(celsius);

            fahrenheitTemp = String.valueOf(fahrenheitLong);
        }
        return fahrenheitTemp;
    }

    /**
     * The same conversion for a value already in degrees: "21.5" gives "71".
     */
    public static String celsiusToFahrenheitFull(String celsiusTemp) {
        double celsius = Utils.parseDouble(celsiusTemp);
        return String.valueOf(
                doubleCelsiusToDoubleFahrenheit(celsius)
        );
    }

    /**
     * Returns whole-degree Celsius as a double string, so "70" gives "21.0".
     */
    public static String fahrenheitToCelsius(String fahrenheit) {
        double fahrenheitDouble = Utils.parseDouble(fahrenheit);
        double celsiusDouble    = doubleFahrenheitToDoubleCelsius(fahrenheitDouble);

        return String.valueOf(celsiusDouble);
    }

    /**
     * Rounds to the nearest whole degree and returns an int. 20 gives 68, and 17 gives 62.6, so
     * 63.
     */
    public static int doubleCelsiusToDoubleFahrenheit(double c) {
        return (int) Math.round((c * 1.8) + 32);
    }
    /**
     * tempColor uses this to turn each Celsius band edge into the display unit. With isCelcius
     * false, 22 becomes 72; with it true, the value comes back unchanged.
     */
    public static double getConvertDoubleTemp(double celsiusTemp, boolean isCelcius)
    {
        double concertedTemp;
        if(!isCelcius)
            concertedTemp = doubleCelsiusToDoubleFahrenheit(celsiusTemp);
        else
            concertedTemp = celsiusTemp;
        return concertedTemp;
    }

    /**
     * When the display flag is anything but "0", snaps a Celsius value in hundredths to a Celsius
     * step the Fahrenheit scale can show. The value is converted to whole Fahrenheit and looked up
     * as text in the Fahrenheit resource list. The Celsius entry at the same index is returned in
     * hundredths, so the two resource arrays must stay aligned index for index. With an empty or
     * "0" flag the input comes back unchanged.
     */
    public static String adaptTempToFahrenheit(Context context, String currentCelcium, String mDeviceDisplayTemp) {
        if (!TextUtils.isEmpty(mDeviceDisplayTemp) && !"0".equals(mDeviceDisplayTemp)) {
            final String fahrenheit = celsiusToFahrenheit(currentCelcium);
            final String[] celsiusList = context.getResources().getStringArray(R.array.celsius_array_float);
            final String[] fahrenheitList = context.getResources().getStringArray(R.array.fahrenheit_array_float);
            List<String> fahrenheitFloatList = Arrays.asList(fahrenheitList);
            final int indexOfPosition = fahrenheitFloatList.indexOf(fahrenheit);

            if (indexOfPosition != -1) {

                String temp = celsiusList[indexOfPosition];
                // The Celsius list holds degrees, so the entry is scaled back to hundredths and
                // truncated to an int.
                currentCelcium = String.valueOf((int)(Utils.parseDouble(temp) * 100));

            } else {

                // With no match the value is rounded to a whole degree instead: "2150" gives 21.5,
                // which rounds to 22, so "2200".
                double actualCels = Utils.parseDouble(currentCelcium) / 100;
                // celcius not found by fahrenheit, round temp to non-float value!
                currentCelcium = String.valueOf(((int)Math.round(actualCels)) * 100);

            }
        }

        return currentCelcium;
    }

    /**
     * Formats the current date as a short date in the phone's locale, taking the time from an SNTP
     * request to a public time server with a 30-second timeout. The network time is moved forward
     * by the time elapsed since the reply, measured on the monotonic elapsedRealtime clock so
     * wall-clock changes do not affect it. If the request fails, now stays 0 and the result is the
     * formatted epoch rather than today's date.
     */
    public static String getUTCTime(Context context) {
        Date current = null;

        long now = 0;
        String dateString;

        SntpClient sntpClient = new SntpClient();

        if (sntpClient.requestTime("time.apple.com", 30000)) {
            now = sntpClient.getNtpTime() + SystemClock.elapsedRealtime() - sntpClient.getNtpTimeReference();
            current = new Date(now);
            Log.i("NTP tag", current.toString());
            long nowAsPerDeviceTimeZone = sntpClient.getNtpTime();
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZoneInDevice = calendar.getTimeZone();
            int differentialOfTimeZones = timeZoneInDevice.getOffset(System.currentTimeMillis());

            long resultOfUTCTime = nowAsPerDeviceTimeZone - differentialOfTimeZones;

            // getDateFormat gives a date-only pattern, so the time of day is dropped from the
            // result.
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            dateString = dateFormat.format(current);
        } else {
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            dateString = dateFormat.format(new Date(now));
        }

        return dateString;
    }

    /**
     * Returns a colour int for a temperature from a scale of fixed bands. Each band edge is given
     * in Celsius and converted by getConvertDoubleTemp when isCelcius is false. Bands include
     * their lower edge and exclude their upper edge. Everything from 32 up shares one colour, and
     * anything below 0 keeps the default black. Both 21 °C, which lies between 20 and 22, and 70
     * °F, which lies between 68 and 72, give RGB 201, 221, 2.
     */
    public static int tempColor(Context context, double temp, boolean isCelcius) {

        // set a default color
        String color = String.format("#%02x%02x%02x", 0, 0, 0);
        int colorResurce = context.getResources().getColor(R.color.temp_scale2);

        if (temp >= getConvertDoubleTemp(0, isCelcius) && temp < getConvertDoubleTemp(2, isCelcius)) {

            // Some neighbouring bands share a colour, as 0 to 2 and 2 to 4 do here, so the visible
            // scale has fewer steps than there are branches.
            color = String.format("#%02X%02X%02X", 0, 89, 219);

        } else if (temp >= getConvertDoubleTemp(2, isCelcius) && temp < getConvertDoubleTemp(4, isCelcius)) {

            color = String.format("#%02X%02X%02X", 0, 89, 219);

        } else if (temp >= getConvertDoubleTemp(4, isCelcius) && temp < getConvertDoubleTemp(6, isCelcius)) {

            color = String.format("#%02X%02X%02X", 0, 114, 239);

        } else if (temp >= getConvertDoubleTemp(6, isCelcius) && temp < getConvertDoubleTemp(8, isCelcius)) {

            color = String.format("#%02X%02X%02X", 0, 114, 239);

        } else if (temp >= getConvertDoubleTemp(8, isCelcius) && temp < getConvertDoubleTemp(10, isCelcius)) {

            color = String.format("#%02X%02X%02X", 0, 186, 224);

        } else if (temp >= getConvertDoubleTemp(10, isCelcius) && temp < getConvertDoubleTemp(12, isCelcius)) {

            color = String.format("#%02X%02X%02X", 0, 193, 221);

        } else if (temp >= getConvertDoubleTemp(12, isCelcius) && temp < getConvertDoubleTemp(14, isCelcius)) {

            color = String.format("#%02X%02X%02X", 0, 193, 221);

        } else if (temp >= getConvertDoubleTemp(14, isCelcius) && temp < getConvertDoubleTemp(16, isCelcius)) {

            color = String.format("#%02X%02X%02X", 0, 193, 221);

        } else if (temp >= getConvertDoubleTemp(16, isCelcius) && temp < getConvertDoubleTemp(17, isCelcius)) {

            // From 16 to 18 the bands are one degree wide instead of two.
            color = String.format("#%02X%02X%02X", 30, 209, 138);

        } else if (temp >= getConvertDoubleTemp(17, isCelcius) && temp < getConvertDoubleTemp(18, isCelcius)) {

            color = String.format("#%02X%02X%02X", 42, 211, 72);

        } else if (temp >= getConvertDoubleTemp(18, isCelcius) && temp < getConvertDoubleTemp(20, isCelcius)) {

            color = String.format("#%02X%02X%02X", 66, 214, 0);

        } else if (temp >= getConvertDoubleTemp(20, isCelcius) && temp < getConvertDoubleTemp(22, isCelcius)) {

            color = String.format("#%02X%02X%02X", 201, 221, 2);

        } else if (temp >= getConvertDoubleTemp(22, isCelcius) && temp < getConvertDoubleTemp(24, isCelcius)) {

            color = String.format("#%02X%02X%02X", 255, 188, 2);

        } else if (temp >= getConvertDoubleTemp(24, isCelcius) && temp < getConvertDoubleTemp(26, isCelcius)) {

            color = String.format("#%02X%02X%02X", 252, 165, 0);

        } else if (temp >= getConvertDoubleTemp(26, isCelcius) && temp < getConvertDoubleTemp(28, isCelcius)) {

            color = String.format("#%02X%02X%02X", 255, 132, 2);

        } else if (temp >= getConvertDoubleTemp(28, isCelcius) && temp < getConvertDoubleTemp(30, isCelcius)) {

            color = String.format("#%02X%02X%02X", 255, 132, 2);

        } else if (temp >= getConvertDoubleTemp(30, isCelcius) && temp < getConvertDoubleTemp(32, isCelcius)) {

            color = String.format("#%02X%02X%02X", 255, 71, 2);

        } else if (temp >= getConvertDoubleTemp(32, isCelcius)) {

            color = String.format("#%02X%02X%02X", 239, 66, 0);

        }

        // Color.parseColor reads the "#RRGGBB" text built above. The lowercase hex of the default
        // and the uppercase hex of the bands both parse.
        colorResurce = Color.parseColor(color);
        return colorResurce;
    }

    /**
     * Two periods count as similar when their start hour and minute indexes match, whatever their
     * temperatures.
     */
    public static boolean isSimilarButNotEqual(ScheduleTemp scheduleAllTemp, ScheduleTemp scheduleTemp) {
        return scheduleAllTemp.getTimeHours() == scheduleTemp.getTimeHours() && scheduleAllTemp.getTimeMinutes() == scheduleTemp.getTimeMinutes();
    }
    /**
     * Compares only the start time and ignores the end time.
     */
    public static boolean isHotWaterSimilarButNotEqual(HotWaterSchedule scheduleAllTemp, HotWaterSchedule scheduleTemp) {
        return scheduleAllTemp.getTimeFromHours() == scheduleTemp.getTimeFromHours() && scheduleAllTemp.getTimeFromMinutes() == scheduleTemp.getTimeFromMinutes();
    }


    /**
     * Returns the localized day name for a three-letter key from getSelectedIndividualDay. Null,
     * empty or "mon" give Monday, and a key outside the seven gives an empty string.
     */
    public static String getCopyPasteDay(String everySelectedDay, Context context) {

        String dayName = "";

        if (!TextUtils.isEmpty(everySelectedDay) && !"mon".equals(everySelectedDay)) {
            if ("tue".equals(everySelectedDay))
                dayName = context.getResources().getString(R.string.tuesday);
            else if ("wed".equals(everySelectedDay))
                dayName = context.getResources().getString(R.string.wednesday);
            else if ("thu".equals(everySelectedDay))
                dayName = context.getResources().getString(R.string.thursday);
            else if ("fri".equals(everySelectedDay))
                dayName = context.getResources().getString(R.string.friday);
            else if ("sat".equals(everySelectedDay))
                dayName = context.getResources().getString(R.string.saturday);
            else if ("sun".equals(everySelectedDay))
                dayName = context.getResources().getString(R.string.sunday);
        } else {
            dayName = context.getResources().getString(R.string.monday);
        }

        return dayName;
    }

    /**
     * Splits a holiday end value into five fields. The first four characters are kept as they are.
     * The next four become two zero-padded two-digit fields, named month and day in the code, and
     * the four after that become two more, named hour and minute. Each two-digit field goes
     * through Utils.parseInt and is padded again with "%02d". Empty or null input returns five
     * nulls.
     */
    public static String[] getHoliday(String holidayDateUntil) {
        String[] holiday = new String[5];

        if (!TextUtils.isEmpty(holidayDateUntil)) {
            String[] holidayEnd = splitStringEvery(holidayDateUntil, 4);
            String[] holidayEndMonthDay = splitStringEvery(holidayEnd[1], 2);
            String[] holidayEndHourMinute = splitStringEvery(holidayEnd[2], 2);

            holiday[0] = holidayEnd[0];
            holiday[1] = String.format("%02d", (Utils.parseInt(holidayEndMonthDay[0])));
            holiday[2] = String.format("%02d", (Utils.parseInt(holidayEndMonthDay[1])));
            holiday[3] = String.format("%02d", (Utils.parseInt(holidayEndHourMinute[0])));
            holiday[4] = String.format("%02d", (Utils.parseInt(holidayEndHourMinute[1])));
        }
        return holiday;
    }

    /**
     * Chooses a preset schedule array from resources. "0" selects the heating presets and "1" the
     * cooling ones, each looked up by preset name, with unknown names falling to that mode's
     * skip-schedule array. Any other mode returns the hot-water array whatever name is given. A
     * null mode throws, and so does a null name with mode "0" or "1".
     */
    public static String[] presetSchedules(String cooilingHeating, String selectedSchedule, Context context) {

        String presetMonToFriTimes[];

        switch (cooilingHeating) {
            case "0":
                switch (selectedSchedule) {
                    case "working_week":
                        presetMonToFriTimes = context.getResources().getStringArray(R.array.working_week);
                        break;
                    case "out_about":
                        presetMonToFriTimes = context.getResources().getStringArray(R.array.out_about);
                        break;
                    case "home_bunny":
                        presetMonToFriTimes = context.getResources().getStringArray(R.array.home_bunny);
                        break;
                    default:
                        presetMonToFriTimes = context.getResources().getStringArray(R.array.skip_schedule_heating);
                        break;
                }

                break;

            case "1":

                switch (selectedSchedule) {
                    case "working_week":
                        presetMonToFriTimes = context.getResources().getStringArray(R.array.working_week_cooling);
                        break;
                    case "out_about":
                        presetMonToFriTimes = context.getResources().getStringArray(R.array.out_about_cooling);
                        break;
                    case "home_bunny":
                        presetMonToFriTimes = context.getResources().getStringArray(R.array.home_bunny_cooling);
                        break;
                    default:
                        presetMonToFriTimes = context.getResources().getStringArray(R.array.skip_schedule_cooling);
                        break;
                }

                break;

            default:
                presetMonToFriTimes = context.getResources().getStringArray(R.array.hot_water);
                break;
        }
        return presetMonToFriTimes;

    }

    /**
     * Compares processor versions by deleting the dots and reading the digits as one integer.
     * "1.2.3" is 123 and "1.3.0" is 130, so an update is needed. If either version is missing the
     * answer is false.
     */
    public static boolean needsUpdateProcessorFirmware(DeviceDetail salusDevice){
        boolean needsUpdate = false;

        if(!TextUtils.isEmpty(salusDevice.getmProcessorOldVersion()) && !TextUtils.isEmpty(salusDevice.getmProcessorNewVersion())){
            int oldVersion = Utils.integerValueOf(salusDevice.getmProcessorOldVersion().replace(".", ""));
            int newVersion = Utils.integerValueOf(salusDevice.getmProcessorNewVersion().replace(".", ""));

            if(oldVersion < newVersion){
                needsUpdate = true;
            }
        }

        return needsUpdate;
    }

    /**
     * Uses the same dot-stripping comparison, but only on the first space-separated word of each
     * radio version, so "2.1 rev" compares as 21. If either version is missing the answer is
     * false.
     */
    public static boolean needsUpdateRadioFirmware(DeviceDetail salusDevice){
        boolean needsUpdate = false;

        if(!TextUtils.isEmpty(salusDevice.getFirmwareNewVersion()) && !TextUtils.isEmpty(salusDevice.getFimwareOldVersion())){
            String[] oldVersions = salusDevice.getFimwareOldVersion().split(" ");
            String[] newVersions = salusDevice.getFirmwareNewVersion().split(" ");

            int oldVersion = Utils.integerValueOf(oldVersions[0].replace(".", ""));
            int newVersion = Utils.integerValueOf(newVersions[0].replace(".", ""));

            if(oldVersion < newVersion){
                needsUpdate = true;
            }
        }

        return needsUpdate;
    }

    /**
     * Derives one energy-saving target for a device from both zones' schedules over the whole
     * week. In system mode "0" the lower zone value is taken, and in any other mode the higher,
     * the same rule getLimitTemperature applies within a zone. A zone with no periods is left out.
     * Returns text such as "1650" for 16.5, or null when the device, its detail or its mode is
     * missing or neither zone has periods.
     */
    public static String getEnergySavingTemperature(Context context, SalusDevice device){
        String temperature = null;

        if(device != null
                && device.getDeviceDetail() != null
                && !TextUtils.isEmpty(device.getDeviceDetail().getmDeviceSystemMode())){
            String systemMode = device.getDeviceDetail().getmDeviceSystemMode();
            Double guessedTemperature = null;

            Double temperature1 = getHeatZoneEnergySavingTemperature(context, device.getZone1(), systemMode);
            Double temperature2 = getHeatZoneEnergySavingTemperature(context, device.getZone2(), systemMode);

            if(temperature1 != null && temperature2 != null){
                if("0".equals(systemMode)) {
                    guessedTemperature = Math.min(temperature1, temperature2);
                } else {
                    guessedTemperature = Math.max(temperature1, temperature2);
                }
            } else {
                if(temperature1 != null){
                    guessedTemperature = temperature1;
                } else if(temperature2 != null){
                    guessedTemperature = temperature2;
                }
            }

            if(guessedTemperature != null){
                temperature = getStringTemperature(guessedTemperature);
            }
        }

        return temperature;
    }

    /**
     * Collects the temperature of every non-zero period from Monday to Sunday and returns the
     * minimum in mode "0" or the maximum otherwise. It returns null for a null zone or a week
     * without periods.
     */
    public static Double getHeatZoneEnergySavingTemperature(Context context, HeatZone heatZone, String systemMode){
        Double temperature = null;

        if(heatZone != null){
            List<Double> temperatures = new ArrayList<>();
            temperatures.addAll(getNonZeroScheduleTemps(context, heatZone.getScheduleMon()));
            temperatures.addAll(getNonZeroScheduleTemps(context, heatZone.getScheduleTue()));
            temperatures.addAll(getNonZeroScheduleTemps(context, heatZone.getScheduleWed()));
            temperatures.addAll(getNonZeroScheduleTemps(context, heatZone.getScheduleThu()));
            temperatures.addAll(getNonZeroScheduleTemps(context, heatZone.getScheduleFri()));
            temperatures.addAll(getNonZeroScheduleTemps(context, heatZone.getScheduleSat()));
            temperatures.addAll(getNonZeroScheduleTemps(context, heatZone.getScheduleSun()));

            temperature = getLimitTemperature(temperatures, systemMode);
        }

        return temperature;
    }

    /**
     * Decodes one day and turns each non-zero period into degrees as whole + 0.1 * fraction, so
     * whole 16 and fraction 5 give 16.5. A null schedule gives an empty list.
     */
    private static List<Double> getNonZeroScheduleTemps(Context context, String schedule){
        List<Double> temperatures = new ArrayList<>();

        if(schedule != null){
            HashMap<Integer, ArrayList<ScheduleTemp>> allScheduleTemps = TemperatureUtils.ccttEncodingHeater(schedule, context);
            List<ScheduleTemp> nonZeroScheduleTemps = allScheduleTemps.get(Constants.SCHEDULE_NO_ZERO_LIST);
            if(nonZeroScheduleTemps != null && !nonZeroScheduleTemps.isEmpty()){
                for(ScheduleTemp scheduleTemp : nonZeroScheduleTemps){
                    temperatures.add(scheduleTemp.getTempWhole() + (0.1 * scheduleTemp.getTempFrac()));
                }
            }
        }

        return temperatures;
    }

    /**
     * A null or empty list gives null, which keeps "no periods" apart from a real temperature.
     */
    private static Double getLimitTemperature(List<Double> temperatures, String systemMode){
        return temperatures != null && !temperatures.isEmpty()
                ? ("0".equals(systemMode) ? Collections.min(temperatures) : Collections.max(temperatures))
                : null;
    }

    /**
     * Writes degrees in hundredths by joining the digits on both sides of the decimal point,
     * padding a one-digit fraction with 0. So 16.5 gives "1650" and 15.0 gives "1500". A two-digit
     * fraction stays as it is, so 21.25 gives "2125".
     */
    private static String getStringTemperature(double temperature){
        String[] tempParts = String.valueOf(temperature).split("\\.");
        return tempParts[0] + (tempParts[1].length() >= 2 ? tempParts[1] : tempParts[1] + "0");
    }

    /*Utils variables*/
    private static String[] ccttHours;
    /**
     * Lookup arrays for the encode and decode methods. Each of those methods reloads the arrays it
     * reads from resources before using them, so these fields hold whatever the latest call loaded
     * and are shared by all callers.
     */
    private static String[] ccttTemperature;
    private static String[] ccttMinutes;
}
