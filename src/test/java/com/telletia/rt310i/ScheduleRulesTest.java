/*
 * Robolectric tests of the schedule editors and the write path behind them. The editors run on
 * demo data, so no cloud call is made. tick() turns what ServiceUtility posts into a sorted map,
 * so writes can be compared as one fixed string. editor() opens an editor on thermostat 100
 * through the inherited open(). Each test starts from the state that AppTest.freshProcess resets.
 */
package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telletia.dao.HeatZone2;
import com.telletia.dao.HotWaterSchedule;
import com.telletia.dao.ScheduleTemp;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingScheduleActivity;
import com.telletia.rt310i.heating.HeatingScheduleListActivity;
import com.telletia.rt310i.hotwater.HotWaterScheduleActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.utility.TemperatureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/** The rules the schedule jobs rest on: the day encoding, the editors' refusals, the zone's attributes, the write queue. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest extends ScreenFlowTest {

    /** The writes ServiceUtility handed to UpdateDeviceService in the next tick, device id to sorted attributes. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, Map<String, String>> tick() {
        // Idling the main looper for 1100 ms runs what ServiceUtility posted in that span, so
        // queued writes are started as services before the loop reads them.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // TreeMaps at both levels sort by device id and by attribute name, so toString gives a
        // stable form such as {7={A00=w, C00=y}, 8={A00=z}}.
        Map<Integer, Map<String, String>> sent = new TreeMap<>();
        // getNextStartedService removes each intent it returns, so a later tick or check sees only
        // newer starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // A missing device id reads as 0. A second intent for the same id replaces the first
            // in the map.
            sent.put(i.getIntExtra(ServiceUtility.DEVICE_ID_KEY, 0),
                    new TreeMap<>((HashMap<String, String>) i.getSerializableExtra(ServiceUtility.ATTR_MAP_KEY)));
        }
        return sent;
    }

    /** The demo thermostat 100, given a zone 2, is the current one: the editors need no cloud. */
    private <T extends Activity> T editor(Class<T> cls, String title, String schedule, int listpos, String zone) {
        DeviceManager.getInstance().loadDemoData();
        DeviceManager.getInstance().getDeviceForId(100).setZone2(new HeatZone2());
        SalusRT310Application.deviceId = 100;
        // The schedule travels under heatingschedule for HeatingScheduleActivity and under
        // hotwaterschedule for any other class. The weekday is always wed and the mode individual.
        Intent i = new Intent().putExtra("title", title).putExtra("schedulemode", "individual").putExtra("weekday", "wed")
                .putExtra("listpos", listpos).putExtra("zone_type", zone)
                .putExtra(cls == HeatingScheduleActivity.class ? "heatingschedule" : "hotwaterschedule", schedule);
        return open(cls, i);
    }

    private static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void dayEncodingsRoundTripThroughTemperatureUtils() {
        Context c = RuntimeEnvironment.getApplication();
        // The decoded events are listed by HeatingScheduleTest.events below. The round trip
        // re-encodes each entry of the first decoded list and joins them.
        String day = "000060E080>0:NF5@0E0E0>0";
        StringBuilder back = new StringBuilder();
        for (ScheduleTemp e : TemperatureUtils.ccttEncodingHeater(day, c).get(0)) {
            back.append(TemperatureUtils.stringToCCTTEncoding(e.getTimeHours(), e.getTimeMinutes(), e.getTempWhole(), e.getTempFrac(), c, "Heater"));
        }
        assertEquals(day, back.toString());
        assertEquals("6:0=21.0 8:0=14.0 10:30=22.5 16:0=21.0 21:0=14.0", HeatingScheduleTest.events(day));

        String water = "5080:0;0A0F00000";
        back.setLength(0);
        for (HotWaterSchedule w : TemperatureUtils.ccttHotWaterEncoding(water, c).get(0)) {
            back.append(TemperatureUtils.stringToCCTTEncoding(w.getTimeFromHours(), w.getTimeFromMinutes(), w.getTimeToHours(), w.getTimeToMinutes(), c, "HotWater"));
        }
        assertEquals(water, back.toString());
        // The third list that ccttHotWaterEncoding returns holds three entries for this string.
        assertEquals(3, TemperatureUtils.ccttHotWaterEncoding(water, c).get(2).size());
    }

    @Test
    public void editorsRefuseCollidingTimesAndSendNothing() {
        // As the edit case below shows, in FOUR hour 6 belongs to another event and hour 8 to the
        // event at list position 1. A new event at 8 therefore clashes.
        HeatingScheduleActivity heating = editor(HeatingScheduleActivity.class, "new", HeatingScheduleTest.FOUR, 4, "Zone 1");
        set(heating, R.id.numberPicker_hours, 8);
        tap(heating, R.id.save_btn);
        assertEquals(heating.getString(R.string.save_schedule_conflict), dialog());
        // Moving an event onto another event's time is refused; it may keep its own time.
        heating = editor(HeatingScheduleActivity.class, "edit", HeatingScheduleTest.FOUR, 1, "Zone 1");
        set(heating, R.id.numberPicker_hours, 6);
        tap(heating, R.id.save_btn);
        assertEquals(heating.getString(R.string.save_schedule_conflict), dialog());
        // The dialog is dismissed so that the isShowing check below tests whether the accepted
        // save opened a new one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        set(heating, R.id.numberPicker_hours, 8);
        tap(heating, R.id.save_btn);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A save that is accepted returns to the schedule list.
        assertEquals(HeatingScheduleListActivity.class.getName(), shadowOf(heating).getNextStartedActivity().getComponent().getClassName());

        HotWaterScheduleActivity water = editor(HotWaterScheduleActivity.class, "new", "6080A0F0", 0, null);
        // Each row holds the start hour, the end hour and the expected message id. 9 to 9 is an
        // empty slot and 10 to 9 ends before it starts. A 0 means the overlap message naming the
        // slot from 06:00 to 08:00; 8 to 9 is among these, so a slot that begins where that one
        // ends is refused too.
        int[][] refused = {{9, 9, R.string.hw_sch_validate3}, {10, 9, R.string.hw_sch_validate1}, {7, 9, 0}, {5, 7, 0}, {5, 9, 0}, {8, 9, 0}};
        for (int[] r : refused) {
            set(water, R.id.start_numberPicker_hours, r[0]);
            set(water, R.id.end_numberPicker_hours, r[1]);
            tap(water, R.id.hot_water_save_btn);
            assertEquals(r[2] != 0 ? water.getString(r[2]) : water.getString(R.string.hw_sch_validate2, "06:00", "08:00"), dialog());
        }
        // None of the refused saves queued a write.
        assertEquals(0, tick().size());
    }

    @Test
    public void anEventIsWrittenToTheZoneTheListPassesNotTheAppWideZone() {
        // Each row gives the zone passed by the list, the app-wide zone set to the other zone, and
        // the attribute that must receive the day: A02 for Zone 1, B02 for Zone 2.
        String[][] cases = {{"Zone 1", "Zone 2", "A02"}, {"Zone 2", "Zone 1", "B02"}};
        for (String[] z : cases) {
            SalusRT310Application.zoneType = z[1];
            HeatingScheduleActivity heating = editor(HeatingScheduleActivity.class, "new", HeatingScheduleTest.FOUR, 4, z[0]);
            set(heating, R.id.numberPicker_hours, 10);
            tap(heating, R.id.save_btn);
            // The list is reopened on the zone it passed, not on the app-wide one.
            assertEquals(z[0], shadowOf(heating).getNextStartedActivity().getStringExtra("zone_type"));
            assertEquals("{100={" + z[2] + "=000060E080>0:050@0E0E0>0}}", "" + tick());
        }
    }

    @Test
    public void writesForOneThermostatWithinATickAreMergedAndEachThermostatGetsItsOwn() {
        Context c = RuntimeEnvironment.getApplication();
        // Each row gives a device id, an attribute and a value. Device 7 writes A00 twice, x and
        // then w.
        String[][] calls = {{"7", "A00", "x"}, {"7", "C00", "y"}, {"8", "A00", "z"}, {"7", "A00", "w"}};
        for (String[] call : calls) {
            HashMap<String, String> map = new HashMap<>();
            map.put(call[1], call[2]);
            ServiceUtility.getInstance().updateDeviceParams(c, Integer.parseInt(call[0]), map);
        }
        // Device 7 gets one merged write in which the later w replaces x, and device 8 gets its
        // own.
        assertEquals("{7={A00=w, C00=y}, 8={A00=z}}", "" + tick());
        // The tick already took every start, so the four calls made exactly two starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
