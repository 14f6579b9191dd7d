package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.utility.Constants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.Predicate;

/** Base of the schedule, hot-water and preset tests: one screen in front at a time, and the writes run as the system would. */
public abstract class ScreenFlowTest extends AppTest {

    private ActivityController<? extends Activity> front;

    /** The poll pause lives in DeviceManager, whose Handler posts Robolectric drops between tests: a new one for each test. */
    @Before
    public void freshManager() throws Exception {
        Field manager = DeviceManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Opens a screen; the one in front goes to the back (paused and stopped) as the system does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (front != null) {
            front.pause().stop();
        }
        front = Robolectric.buildActivity(cls, intent).setup();
        return (T) front.get();
    }

    /** Waits (running the writes) until the front screen starts the expected one, then opens it. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent i = awaitStart(front.get(), 30_000);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(cls, i);
    }

    protected static void tap(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    protected static void set(Activity a, int pickerId, int value) {
        ((NumberPicker) a.findViewById(pickerId)).setValue(value);
    }

    /** Taps a row of a list as the list does: with the row's view from its adapter. */
    protected static void row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The app's start with a remembered login on the given thermostat, up to its heating screen (first entry: as after a login, with no preset chosen yet). */
    protected HeatingActivity start(int deviceId, boolean firstEntry) {
        rememberLogin(deviceId);
        SalusRT310Application.getFileUtilInstance().setBoolean(Constants.ISPRESETS_SET, false);
        open(SplashScreenActivity.class, null);
        Intent heating = waitForStart(front.get(), 60_000);
        SalusRT310Application.mIsFirstEntry = firstEntry;
        return open(HeatingActivity.class, heating);
    }

    /** Lets this much app time pass (the clock runs about five times faster than real time), running the writes. */
    protected static void during(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        await(() -> SystemClock.uptimeMillis() >= end, ms + 60_000);
    }

    /** Reads the thermostat afresh from the stand-in, as the app's device list does, until the check holds (app time goes on meanwhile). */
    protected static SalusDevice cloud(int deviceId, Predicate<SalusDevice> check) {
        for (int n = 0; n < 15; n++) {
            if (check.test(cloud(deviceId))) {
                during(1000); // the app takes in the replies to its own writes, as a user waits a moment
                return DeviceManager.getInstance().getDeviceForId(deviceId);
            }
            during(2000);
        }
        throw new AssertionError("the stand-in never held the expected values");
    }
}
