/*
 * Starts the app on HeatingActivity for a seeded thermostat and checks what it shows from the
 * cloud's zone attributes, such as A84 for room temperature and A85 for the target. It also checks
 * what its dial, mode buttons, zone tabs and menus write back. Writes go through ServiceUtility,
 * which starts UpdateDeviceService; sendWrite runs that started service and waits until its calls
 * in flight are empty, after which cloudZone1 or cloud reads the cloud directly. drag turns a
 * slider step into a touch point on the dial, and hundredths turns a step into the value a write
 * should store, through the celsius label array. The cloud is restarted once per class, so each
 * test that changes a setting restores it or picks values the others do not rely on.
 */
package com.telletia.rt310i.heating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.telletia.circularslider.HeatCircularSlider;
import com.telletia.dao.HeatZone;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.AppTest;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.StandInCloud;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.hotwater.HotWaterActivity;
import com.telletia.rt310i.menu.HolidayActivity;
import com.telletia.rt310i.presets.PresetListActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.rt310i.services.UpdateDeviceService;
import com.telletia.rt310i.terms.UserTermsUpdate;
import com.telletia.utility.ConnectionDetectorService;
import com.telletia.utility.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** HeatingActivity's jobs, from the app's start against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class HeatingTest extends AppTest {

    @BeforeClass
    public static void freshCloud() {
        StandInCloud.restart();
    }

    @Before
    public void reset() {
        // The presets flag set, so startOnHeating lands on heating; the last test clears it to run
        // the presets first.
        SalusRT310Application.getFileUtilInstance().setBoolean(Constants.ISPRESETS_SET, true);
    }

    private static HeatCircularSlider dial(Activity a) {
        return a.findViewById(R.id.heat_circular_slider);
    }

    /** Drags the dial's handle to a slider step (index + 6 into the celsius labels), as a finger would, and lets go. */
    private static void drag(HeatCircularSlider s, int step) {
        // Steps are spread over 61 parts of the circle, with step 5.5 at 90°; example: step 36
        // gives 90 + 30.5 × 360 / 61 = 270°, which is straight above the centre.
        double a = Math.toRadians(90 + (step - 5.5) * 360 / 61);
        float c = s.getWidth() / 2f;
        // The point lies at half the radius, along the angle from the view's centre.
        float x = (float) (c + c / 2 * Math.cos(a)), y = (float) (c + c / 2 * Math.sin(a));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            s.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Checks that the touch put the dial on the wanted step.
        assertEquals(step, s.getDesiredTemp());
    }

    /** Waits for the next write ServiceUtility starts, hands it to UpdateDeviceService as the system would, and waits for the cloud's answer to it (not a poll's). */
    private static void sendWrite() {
        try {
            Field f = UpdateDeviceService.class.getDeclaredField("mRequestQueue"); // its calls in flight
            f.setAccessible(true);
            Map<?, ?> calls = (Map<?, ?>) f.get(null);
            // First waits until at least one started service has been run, then until its calls
            // have all been answered.
            waitFor(() -> runStartedServices() > 0, 10_000);
            waitFor(calls::isEmpty, 20_000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static HeatZone cloudZone1(int id) {
        return cloud(id).getZone1();
    }

    private static String hundredths(Activity a, int step) {
        // Labels are indexed from MIN_TEMP; a label of 20.0 gives "2000".
        String label = a.getResources().getStringArray(R.array.celsius_array_float)[step - Constants.MIN_TEMP];
        return String.valueOf(Math.round(Double.parseDouble(label) * 100));
    }

    /** The zone's room and target temperature, heating, mode and next event of the remembered thermostat. */
    @Test
    public void showsTheHeatingOfTheRememberedThermostat() {
        HeatingActivity a = startOnHeating(1002);
        assertEquals("House", text(a, R.id.header_settings_title));
        assertEquals("Room 19.5°C", text(a, R.id.heating_current_temp_txt)); // A84=1930
        assertEquals(36, dial(a).getDesiredTemp()); // A85=2000: 20.0
        assertEquals("Heating", text(a, R.id.heating_status_txt)); // A87=1
        assertTrue(a.findViewById(R.id.heating_auto_btn).isSelected());
        assertTrue(text(a, R.id.heating_next_schedule_txt).matches("Next: \\d+\\.\\d°C at .+"));
        // A one-element array so the anonymous listener can count replies.
        int[] replies = {0};
        DeviceManager.getInstance().registerUIListener(new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice device) {
                replies[0]++;
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                replies[0]++;
            }
        });
        long until = SystemClock.uptimeMillis() + 5000; // within one 7 s poll interval
        waitFor(() -> SystemClock.uptimeMillis() >= until, 20_000);
        // Within 5 s at most one reply arrives, since the next poll waits a full interval after a
        // reply.
        assertTrue("a reply waits an interval before the next poll: " + replies[0], replies[0] <= 1);
    }

    /** Dragging on past the top from the last steps reaches the highest step. */
    @Test
    public void dialWrapsPastTheTopToTheHighestStep() {
        HeatingActivity a = startOnHeating(1001);
        // Climbs in drags of at most five steps until step 66.
        for (int step = dial(a).getDesiredTemp(); step < 66; ) {
            drag(dial(a), step = Math.min(step + 5, 66));
        }
        // Step 67 falls on the same touch point as step 6 (92.95° against 452.95°), so reaching 67
        // shows the dial carried on past the top from 66.
        drag(dial(a), 67);
    }

    /** The dial writes the zone target in hundredths (an override until the next event), and the next poll shows it; setManualOverrideModetoAuto ends the override. */
    @Test
    public void dialWritesTheTargetThatTheNextPollShows() {
        HeatingActivity a = startOnHeating(1001);
        // Two steps above the shown target, so the write changes the value.
        int step = dial(a).getDesiredTemp() + 2;
        drag(dial(a), step);
        sendWrite();
        SalusDevice written = DeviceManager.getInstance().getDeviceForId(1001);
        // Each poll replaces the device object, so a new object for 1001 means a poll answered
        // after the write.
        waitFor(() -> DeviceManager.getInstance().getDeviceForId(1001) != written, 60_000);
        HeatZone polled = DeviceManager.getInstance().getDeviceForId(1001).getZone1();
        assertEquals(hundredths(a, step), polled.getZoneTargetTemp());
        assertEquals(Constants.MODE_MANUAL_OVERRIDE, polled.getDeviceRunningMode());
        assertEquals(step, dial(a).getDesiredTemp());
        // During the override the auto button stays selected.
        assertTrue(a.findViewById(R.id.heating_auto_btn).isSelected());
        // Ending the override writes auto mode and keeps the target written by the dial.
        a.setManualOverrideModetoAuto();
        sendWrite();
        HeatZone z = cloudZone1(1001);
        assertEquals(Constants.MODE_AUTO, z.getDeviceRunningMode());
        assertEquals(hundredths(a, step), z.getZoneTargetTemp());
    }

    /** Manual (where the dial writes the manual target, not the zone target), off and auto, as the parser reads them back. */
    @Test
    public void modesAreWrittenAsTheParserReadsThem() {
        HeatingActivity a = startOnHeating(1002);
        a.findViewById(R.id.heating_manual_btn).performClick();
        sendWrite();
        HeatZone z = cloudZone1(1002);
        // The zone target before the dial moves, which the manual-mode drag must leave alone.
        String target = z.getZoneTargetTemp();
        assertEquals(Constants.MODE_MANUAL, z.getDeviceRunningMode());
        drag(dial(a), 44);
        sendWrite();
        z = cloudZone1(1002);
        assertEquals(hundredths(a, 44), z.getZoneManualModeTargetTemp());
        assertEquals(target, z.getZoneTargetTemp());
        assertEquals(Constants.MODE_MANUAL, z.getDeviceRunningMode());
        a.findViewById(R.id.heating_off_btn).performClick();
        sendWrite();
        assertEquals(Constants.MODE_OFF, cloudZone1(1002).getDeviceRunningMode());
        a.findViewById(R.id.heating_auto_btn).performClick();
        sendWrite();
        assertEquals(Constants.MODE_AUTO, cloudZone1(1002).getDeviceRunningMode());
    }

    /** The written unit: with the thermostat showing Fahrenheit the dial still writes hundredths of a degree Celsius. */
    @Test
    public void fahrenheitDialWritesHundredthsOfCelsius() {
        HeatingActivity a = startOnHeating(1001);
        HashMap<String, String> unit = new HashMap<>();
        unit.put("S07", Constants.DEV_TEMP_UNIT_FAHRENHEIT);
        // Switches the unit on the cloud and reopens heating so the dial reads it.
        ServiceUtility.getInstance().updateDeviceParams(a, 1001, unit);
        sendWrite();
        a = startOnHeating(1001);
        drag(dial(a), 40);
        sendWrite();
        // Step 40 is stored as 2200, hundredths of a degree Celsius, even with the unit set to
        // Fahrenheit.
        assertEquals("2200", cloudZone1(1001).getZoneTargetTemp());
        assertTrue(text(a, R.id.heating_current_temp_txt).endsWith("°F"));
        // Puts the unit back to Celsius, since the cloud is not restarted between these tests.
        unit.put("S07", Constants.DEV_TEMP_UNIT_CELSIUS);
        ServiceUtility.getInstance().updateDeviceParams(a, 1001, unit);
        sendWrite();
    }

    /** Zone 2 shows its own values and its modes and dial write its B attributes (in manual mode its target); zoneType and the schedule follow. */
    @Test
    public void zone2ShowsAndWritesItsOwnAttributes() {
        HeatingActivity a = startOnHeating(1002);
        assertTrue(a.findViewById(R.id.header_set_zone2).isShown());
        // Zone 1's target before zone 2 is written, which must remain unchanged.
        String zone1Target = DeviceManager.getInstance().getDeviceForId(1002).getZone1().getZoneTargetTemp();
        a.findViewById(R.id.header_set_zone2).performClick();
        assertEquals(Constants.ZONE2, SalusRT310Application.zoneType);
        // Zone 2 reads the B attributes: B84 = 1780 is shown as 18.0 and B85 = 1800 as step 32.
        assertEquals("Room 18.0°C", text(a, R.id.heating_current_temp_txt)); // B84=1780
        assertEquals(32, dial(a).getDesiredTemp()); // B85=1800
        assertEquals("Not heating", text(a, R.id.heating_status_txt)); // B87=0
        a.findViewById(R.id.heating_manual_btn).performClick();
        sendWrite();
        drag(dial(a), 34);
        sendWrite();
        SalusDevice d = cloud(1002);
        assertEquals(Constants.MODE_MANUAL, d.getZone2().getDeviceRunningMode());
        assertEquals(hundredths(a, 34), d.getZone2().getZoneTargetTemp());
        assertEquals(zone1Target, d.getZone1().getZoneTargetTemp());
        // Zone 2 writes leave zone 1's mode and target alone.
        assertNotEquals(Constants.MODE_MANUAL, d.getZone1().getDeviceRunningMode());
        a.findViewById(R.id.schedule_summary_layout).performClick();
        Intent schedule = waitForStart(a, 10_000);
        assertEquals(HeatingScheduleListActivity.class.getName(), schedule.getComponent().getClassName());
        // The schedule screen gets the shown zone through its intent extra.
        assertEquals(Constants.ZONE2, schedule.getStringExtra(Constants.KEY_ZONE_TYPE));
        a.findViewById(R.id.header_set_zone1).performClick();
        assertEquals(Constants.ZONE1, SalusRT310Application.zoneType);
        assertEquals(36, dial(a).getDesiredTemp()); // A85=2000
    }

    /** Hot water and its zone 1 tab back; the summary opens the shown zone's heating schedule, whose back returns here. */
    @Test
    public void hotWaterAndZoneScheduleOpenAndComeBack() {
        HeatingActivity a = startOnHeating(1002);
        assertTrue(a.findViewById(R.id.hot_water_btn).isShown());
        a.findViewById(R.id.hot_water_btn).performClick();
        HotWaterActivity water = follow(a, HotWaterActivity.class, 10_000);
        water.findViewById(R.id.header_set_zone1).performClick();
        // The hot-water screen's zone 1 tab starts HeatingActivity.
        assertEquals(HeatingActivity.class.getName(), waitForStart(water, 10_000).getComponent().getClassName());
        a.findViewById(R.id.schedule_summary_layout).performClick();
        HeatingScheduleListActivity list = follow(a, HeatingScheduleListActivity.class, 10_000);
        assertEquals(Constants.ZONE1, list.getIntent().getStringExtra(Constants.KEY_ZONE_TYPE));
        list.onBackPressed();
        assertEquals(HeatingActivity.class.getName(), waitForStart(list, 10_000).getComponent().getClassName());
    }

    /** The settings menu's items, and choosing another thermostat in it shows that one. */
    @Test
    public void settingsMenuOpensItsItemsAndSwitchesThermostat() {
        HeatingActivity a = startOnHeating(1002);
        a.findViewById(R.id.settings_img_btn).performClick();
        a.findViewById(R.id.holiday_mode_item).performClick();
        HolidayActivity holiday = follow(a, HolidayActivity.class, 10_000);
        holiday.onBackPressed();
        assertEquals(HeatingActivity.class.getName(), waitForStart(holiday, 10_000).getComponent().getClassName());
        ExpandableListView devices = a.findViewById(R.id.device_list_view);
        devices.expandGroup(0);
        idle();
        // Flat position 1, the first child under the expanded group, is Living room (1001).
        devices.performItemClick(devices.getChildAt(1), 1, devices.getItemIdAtPosition(1));
        HeatingActivity other = follow(a, HeatingActivity.class, 10_000);
        // Choosing another thermostat finishes the old heating screen and starts a new one.
        assertTrue(a.isFinishing());
        assertEquals(1001, SalusRT310Application.deviceId);
        assertEquals("Living room", text(other, R.id.header_settings_title));
    }

    /** The demo tour shows a demo thermostat and writes nothing. */
    @Test
    public void demoTourShowsDemoThermostatAndWritesNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_demo_tour).performClick();
        DeviceListActivity list = follow(login, DeviceListActivity.class, 10_000);
        android.widget.ListView items = list.findViewById(R.id.device_listView);
        items.performItemClick(items.getChildAt(0), 0, 0);
        HeatingActivity a = follow(list, HeatingActivity.class, 10_000);
        // The demo thermostat's name is shown as the title.
        assertEquals("SRT00000001", text(a, R.id.header_settings_title));
        a.findViewById(R.id.heating_off_btn).performClick();
        assertTrue(a.findViewById(R.id.heating_off_btn).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past ServiceUtility's send tick
        Intent started;
        // Drains every started service; none may be UpdateDeviceService, so the demo sends no
        // writes.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertNotEquals(UpdateDeviceService.class.getName(), started.getComponent().getClassName());
        }
    }

    /** The first entry after login opens the presets; skipping them returns here, which then checks the terms and starts the connection watcher. */
    @Test
    public void firstEntryRunsPresetsThenTermsAndConnectionWatcher() {
        // A false presets flag and no terms timestamp make this entry behave as the first after
        // login.
        SalusRT310Application.getFileUtilInstance().setBoolean(Constants.ISPRESETS_SET, false);
        UserTermsUpdate.terms_and_conditions_updated_at = null;
        HeatingActivity a = startOnHeating(1002);
        PresetListActivity presets = follow(a, PresetListActivity.class, 10_000);
        // Heating finishes as it opens the presets.
        assertTrue(a.isFinishing());
        presets.findViewById(R.id.textView_select_skip).performClick();
        // Skipping writes through the service; writes are sent until the presets screen starts its
        // next activity.
        while (shadowOf(presets).peekNextStartedActivity() == null) {
            sendWrite();
        }
        assertTrue(SalusRT310Application.getFileUtilInstance().getBoolean(Constants.ISPRESETS_SET, false));
        follow(presets, HeatingActivity.class, 10_000);
        // Back on heating, the connection watcher is the next started service.
        assertEquals(ConnectionDetectorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The terms check fills in the timestamp once its request is answered.
        waitFor(() -> UserTermsUpdate.terms_and_conditions_updated_at != null, 20_000);
    }
}
