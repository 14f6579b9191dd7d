package com.telletia.rt310i;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.utility.Constants;
import com.telletia.utility.TemperatureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Every screen of the manifest opens to RESUMED and is destroyed without an exception, logged in on the two-zone
 * thermostat 1002, with the extras (and statics) its callers set.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    private final List<String> failures = new ArrayList<>();

    @Test
    public void everyScreenOpens() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(t.getName() + ": " + e));
        startOnHeating(1002);
        SalusDevice device = DeviceManager.getInstance().getDeviceForId(1002);
        String pkg = app().getPackageName();
        for (ActivityInfo info : app().getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
            Intent i = new Intent().setClassName(pkg, info.name);
            switch (info.name.substring(pkg.length() + 1)) {
                case "SplashScreenActivity": // the reset link of the portal
                    open(i.setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://thermostat-portal.example/r?t=1")), null);
                    break;
                case "account.ActivateUserActivity":
                    open(i.putExtra("UserName", USER).putExtra("Password", PASSWORD), null);
                    break;
                case "heating.HeatingActivity": // first entry after login opens the presets, later the dial and menu
                    open(i, null);
                    SalusRT310Application.getFileUtilInstance().setBoolean(Constants.ISPRESETS_SET, true);
                    SalusRT310Application.zoneType = Constants.ZONE2;
                    open(i, a -> a.findViewById(R.id.settings_img_btn).performClick());
                    break;
                case "heating.HeatingScheduleListActivity":
                    open(i.putExtra("zone_type", "Zone 2").putExtra("start update", true).putExtra("device_id", 1002), null);
                    break;
                case "heating.HeatingScheduleActivity":
                    open(new Intent(i).putExtra("schedulemode", "all").putExtra("title", "edit").putExtra("listpos", 1)
                            .putExtra("heatingschedule", device.getZone1().getScheduleMon()).putExtra("zone_type", "Zone 1"), null);
                    open(new Intent(i).putExtra("schedulemode", "individual").putExtra("weekday", "sat").putExtra("title", "new")
                            .putExtra("heatingschedule", device.getZone2().getScheduleSat()).putExtra("listpos", 0)
                            .putExtra("zone_type", "Zone 2"), null);
                    SalusRT310Application.scheduleEncList = TemperatureUtils.presetSchedules("0", "working_week", app());
                    open(i.putExtra("schedulemode", "fivetwo").putExtra("weeksubtype", "two").putExtra("title", "edit")
                            .putExtra("heatingschedule", SalusRT310Application.scheduleEncList[1]).putExtra("activity", "preset")
                            .putExtra("listpos", 0), null);
                    break;
                case "hotwater.HotWaterScheduleListActivity":
                case "menu.FrostSettingActivity":
                    open(i.putExtra("device_id", 1002), null);
                    break;
                case "hotwater.HotWaterScheduleActivity":
                    open(new Intent(i).putExtra("schedulemode", "all").putExtra("title", "new").putExtra("listpos", 0)
                            .putExtra("hotwaterschedule", device.getHotWater().getScheduleMon()), null);
                    open(new Intent(i).putExtra("schedulemode", "individual").putExtra("weekday", "sun").putExtra("title", "edit")
                            .putExtra("hotwaterschedule", device.getHotWater().getScheduleSun()).putExtra("listpos", 1), null);
                    open(i.putExtra("schedulemode", "fivetwo").putExtra("weeksubtype", "five").putExtra("title", "edit")
                            .putExtra("hotwaterschedule", device.getHotWater().getScheduleMon()).putExtra("listpos", 0), null);
                    break;
                case "menu.SettingsActivity": // with each of its selector dialogs
                    open(i, a -> {
                        for (int id : new int[]{R.id.timezone_names, R.id.Temperature_offset_names, R.id.temperature_accuracy_names}) {
                            a.findViewById(id).performClick();
                            run(300);
                        }
                    });
                    break;
                case "presets.PresetScheduleListActivity":
                    SalusRT310Application.scheduleEncList = TemperatureUtils.presetSchedules("0", "home_bunny", app());
                    SalusRT310Application.scheduleHotWaterEncList = TemperatureUtils.presetSchedules("2", "home_bunny", app());
                    open(i.putExtra("heating_cooling", "0").putExtra("preset_schedules", "home_bunny"), null);
                    break;
                default:
                    open(i, null);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the screen to RESUMED, lets its requests answer and does the action, then destroys it; records exceptions. */
    private void open(Intent intent, Consumer<Activity> action) {
        try {
            SalusRT310Application.deviceId = 1002; // the device list clears it
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
            if (!c.get().isFinishing()) { // as the system does, a screen that finishes in onCreate is not shown
                c.start().postCreate(null).resume().visible();
                run(1000);
                if (action != null) {
                    action.accept(c.get());
                    run(500);
                }
                c.pause().stop();
            }
            c.destroy();
            run(300);
        } catch (Throwable e) {
            e.printStackTrace();
            failures.add(intent.getComponent().getShortClassName() + ": " + e);
        }
    }

    private static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end, ms + 5000);
    }
}
