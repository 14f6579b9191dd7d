/*
 * Tests the distance-alert feature on top of the shared app-test base. The settings menu of the
 * heating screen opens the alerts screen, and helpers run the location service by hand, feed the
 * shadow location manager fixes near a fixed home point, and read the map fragment's markers and
 * circles. The long test follows one path through permission, saving, an app restart, two
 * notifications and turning off, so each step depends on the settings the one before saved. Two
 * shorter tests call the helper's status and preference methods directly and check the unit
 * conversion on a freshly built screen.
 */
package com.telletia.rt310i;

import static com.telletia.rt310i.location.DistanceAlertsHelper.STATUS_DISTANCE_INNER;
import static com.telletia.rt310i.location.DistanceAlertsHelper.STATUS_DISTANCE_OK;
import static com.telletia.rt310i.location.DistanceAlertsHelper.STATUS_DISTANCE_OUTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.location.DistanceAlertsHelper;
import com.telletia.rt310i.location.LocationDataReceiver;
import com.telletia.rt310i.location.LocationService;
import com.telletia.rt310i.menu.DistanceAlertsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Distance alerts from the settings menu: permission, the map, saving, restart, notifications, turning off. */
@RunWith(RobolectricTestRunner.class)
public class DistanceAlertsTest extends AppTest {

    /**
     * Home point for every test. Offsets are taken east of it along bearing 90, so each distance
     * in metres is the distance from home.
     */
    private static final LatLng HOME = new LatLng(52.23, 21.01);

    /**
     * Clicks the settings button, then finds the alerts item through the window's decor view
     * rather than the activity's content, and lets follow wait up to five seconds for the started
     * screen.
     */
    static DistanceAlertsActivity open(HeatingActivity heating) {
        heating.findViewById(R.id.settings_img_btn).performClick();
        heating.getWindow().getDecorView().findViewById(R.id.distance_alerts_item).performClick();
        return follow(heating, DistanceAlertsActivity.class, 5000);
    }

    /**
     * The map is handed over in a callback posted to the main looper, so idle lets that run before
     * the slot is read. The map is fetched again on each call, which lets waitFor poll for markers
     * and circles as they appear.
     */
    static GoogleMap map(DistanceAlertsActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Runs the service as the system would for the intent the app started it with last. */
    static ServiceController<LocationService> runService(Application app, ServiceController<LocationService> running) {
        // Takes the next queued start, so each call uses up one start the app made. A running
        // controller gives the same service instance the new intent; otherwise a new service is
        // created. Either way it then gets onStartCommand with flags 0 and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        return (running != null ? running.withIntent(intent) : Robolectric.buildService(LocationService.class, intent).create())
                .startCommand(0, 1);
    }

    /** A minute later, the location manager reports this place. */
    static void report(ShadowLocationManager gps, LatLng at) {
        // Moving the clock a minute before each fix gives that fix a later time and
        // elapsed-realtime stamp than the one before.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        // The location listeners receive the fix on the main looper, along with any work they
        // post, so the looper is drained before the caller asserts.
        idle();
    }

    @Test
    public void alertsFromTheSettingsMenuNotifyLeavingAndComingHome() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        HeatingActivity heating = startOnHeating(1002);
        DistanceAlertsActivity screen = open(heating);

        // Turned on, the permission is asked for; refused, the screen says so and stays off.
        ToggleButton toggle = screen.findViewById(R.id.distance_alerts_toggle);
        toggle.performClick();
        // Robolectric shows no system dialog, so the request is read back from the shadow activity
        // and its code and permissions are passed straight to the result callback with a denial.
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(screen.getString(R.string.location_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        // Drops any starts queued by the refused attempt, so the next runService takes the start
        // made after permission is granted.
        shadowOf(app).clearStartedServices();

        // Allowed: the location found is shown; 5 km is chosen and saved with it as home.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        toggle.performClick();
        // The fix is reported only after the service runs, because the service registers the
        // listener that simulateLocation reaches.
        ServiceController<LocationService> service = runService(app, null);
        report(gps, HOME);
        waitFor(() -> map(screen).getMarkers().size() == 1, 5000);
        screen.findViewById(R.id.distance_unit_km).performClick();
        ((SeekBar) screen.findViewById(R.id.distance_seek_bar)).setProgress(4);
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals(HeatingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The app is closed and started again: it asks for locations, and the screen shows the setting.
        service.get().onTaskRemoved(null);
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        // Calling the application's onCreate again plays a fresh process start. It is expected to
        // start the location service from the saved setting, and runService runs that start on a
        // new instance.
        app.onCreate();
        service = runService(app, null);
        assertEquals(1, gps.getLocationUpdateListeners().size());
        // The heating activity from before the restart is reused only as the place the menu opens
        // from.
        DistanceAlertsActivity again = open(heating);
        waitFor(() -> map(again).getCircles().size() == 2, 5000);
        // Two circles are drawn, and index 0 is taken as the home circle: its centre must match
        // the saved point within 1e-4 degrees and its radius must be 5000 m.
        Circle home = map(again).getCircles().get(0);
        assertEquals(HOME.latitude, home.getCenter().latitude, 1e-4);
        assertEquals(HOME.longitude, home.getCenter().longitude, 1e-4);
        assertEquals(5000, home.getRadius(), 0);
        assertEquals("5 km", text(again, R.id.distance_txt));

        // 6 km away: the alert tells that the heating is still on, and opens the heating screen.
        report(gps, SphericalUtil.computeOffset(HOME, 6000, 90));
        Notification away = shadowOf(notifications).getNotification(LocationDataReceiver.NOTIFICATION_ID);
        assertEquals("You crossed the 5 km distance from home. Your heating is still on.", away.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is read back through the shadow pending intent to show that tapping
        // the alert opens the heating screen.
        assertEquals(HeatingActivity.class.getName(), shadowOf(away.contentIntent).getSavedIntent().getComponent().getClassName());
        // 1000 m is well inside the band. The same id is reused, so this notification replaces the
        // first one in the same slot.
        report(gps, SphericalUtil.computeOffset(HOME, 1000, 90));
        Notification back = shadowOf(notifications).getNotification(LocationDataReceiver.NOTIFICATION_ID);
        assertEquals("You crossed the 5 km distance from home. Check your thermostat.", back.extras.getString(Notification.EXTRA_TEXT));

        // Turned off, the location requests stop.
        again.findViewById(R.id.distance_alerts_toggle).performClick();
        // Turning the toggle off starts the service again. Passing the existing controller
        // delivers that intent to the running instance, which must then remove its listener.
        runService(app, service);
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    static int statusAt(Context context, double metresEast) {
        LatLng at = SphericalUtil.computeOffset(HOME, metresEast, 90);
        return DistanceAlertsHelper.getHomeDistanceStatus(context, at.latitude, at.longitude);
    }

    @Test
    public void homeDistanceStatusTellsOnlyCrossingsOutsideTheBandAroundTheLimit() {
        Context context = RuntimeEnvironment.getApplication();
        // With alerts not yet enabled, even a point 5 km away gives OK.
        assertEquals(STATUS_DISTANCE_OK, statusAt(context, 5000));
        DistanceAlertsHelper.updateDistanceAlertsEnabled(context, true);
        DistanceAlertsHelper.updateHomeLocation(context, HOME.latitude, HOME.longitude);
        // The default limit, 1 mile: 1609 m, with 100 m either side where nothing changes.
        assertEquals(STATUS_DISTANCE_OK, statusAt(context, 1650));
        // The expectations show the helper remembers the side it last reported. At 1750 m the
        // point leaves the band and gives OUTER; at 1800 m it is still outside, and since nothing
        // new was crossed it gives OK.
        assertEquals(STATUS_DISTANCE_OUTER, statusAt(context, 1750));
        assertEquals(STATUS_DISTANCE_OK, statusAt(context, 1800));
        // 1550 m lies inside the band, so nothing changes; 1450 m is below the band and reports
        // the move back inside.
        assertEquals(STATUS_DISTANCE_OK, statusAt(context, 1550));
        assertEquals(STATUS_DISTANCE_INNER, statusAt(context, 1450));
        DistanceAlertsHelper.updateDistanceUnitMode(context, DistanceAlertsHelper.DISTANCE_UNIT_KM);
        // Switching to kilometres shrinks the limit, so 1150 m, which was inside in miles, now
        // counts as an outward crossing.
        assertEquals(STATUS_DISTANCE_OUTER, statusAt(context, 1150));
    }

    @Test
    public void switchingTheUnitConvertsTheLimitWithinOneTo250() {
        Context context = RuntimeEnvironment.getApplication();
        DistanceAlertsHelper.updateDistanceAlertsEnabled(context, true);
        // A stored limit of 10 in the default miles unit; the new screen shows it as "10 miles".
        DistanceAlertsHelper.updateHomeDistanceLimit(context, 10);
        DistanceAlertsActivity screen = Robolectric.buildActivity(DistanceAlertsActivity.class).setup().get();
        TextView shown = screen.findViewById(R.id.distance_txt);
        SeekBar seekBar = screen.findViewById(R.id.distance_seek_bar);
        assertEquals("10 miles", shown.getText().toString());
        screen.findViewById(R.id.distance_unit_km).performClick();
        // 10 miles is about 16.09 km, shown as 16. The seek bar holds the value minus one, so its
        // progress is 15.
        assertEquals("16 km", shown.getText().toString());
        assertEquals(15, seekBar.getProgress());
        screen.findViewById(R.id.distance_unit_miles).performClick();
        // 16 km converts back to about 9.94 miles, which rounds to 10 again.
        assertEquals("10 miles", shown.getText().toString());
        // Progress 199 means 200 miles, roughly 322 km, so the km value is held at the upper end
        // of 250.
        seekBar.setProgress(199);
        screen.findViewById(R.id.distance_unit_km).performClick();
        assertEquals("250 km", shown.getText().toString());
    }
}
