package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import com.telletia.dao.SalusDevice;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.BaseManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.services.ServiceUtility;
import com.telletia.rt310i.services.UpdateDeviceService;
import com.telletia.utility.Constants;
import com.telletia.utility.Utils;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.utils.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Base of the app's tests: the stand-in cloud, waiting on the main looper, and following started screens. */
public abstract class AppTest {

    public static final String USER = "test@example.com";
    public static final String PASSWORD = "secret1";

    @BeforeClass
    public static void startCloud() {
        StandInCloud.start();
    }

    /**
     * A fresh process for each test: app singletons outlive Robolectric's reset, so screens of
     * earlier tests stayed registered, the write tick had been posted on a cleared looper, and a
     * login left in flight held back every later equal login.
     */
    @Before
    public void freshProcess() throws Exception {
        AccountManager.getInstance().setIsDemoMode(false);
        DeviceManager.getInstance().clearDeviceList();
        SalusRT310Application.mIsFirstEntry = false;
        SalusRT310Application.zoneType = Constants.ZONE1;
        Field f = BaseManager.class.getDeclaredField("mUIListeners");
        f.setAccessible(true);
        ((List<?>) f.get(DeviceManager.getInstance())).clear();
        f = ServiceUtility.class.getDeclaredField("updateHandler");
        f.setAccessible(true);
        f.set(null, null);
        f = ServiceUtility.class.getDeclaredField("mRequestQueue");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
        f = ObjectFactory.class.getDeclaredField("accountMgmt");
        f.setAccessible(true);
        f.set(ObjectFactory.getInstance(), null);
    }

    /** Runs the main looper (and its clock) until the condition holds; network replies arrive meanwhile. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hands the UpdateDeviceService starts the app made to the service, as the system would (Robolectric
     * runs no started service), each handled before the next; other starts are dropped. Returns how many ran.
     */
    public static int runStartedServices() {
        int n = 0;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (UpdateDeviceService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildIntentService(UpdateDeviceService.class, i).handleIntent();
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper and the started UpdateDeviceService writes until the condition holds. */
    public static void await(Callable<Boolean> condition, long timeoutMs) {
        waitFor(() -> {
            runStartedServices();
            return condition.call();
        }, timeoutMs);
    }

    /** Waits, running the writes, until the activity starts another one, then returns that intent. */
    public static Intent awaitStart(Activity from, long timeoutMs) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Waits until the activity starts another one, then returns that intent. */
    public static Intent waitForStart(Activity from, long timeoutMs) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Waits until the activity starts the expected screen, and opens it as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected, long timeoutMs) {
        Intent next = waitForStart(from, timeoutMs);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Stores a remembered login as LoginActivity does: user name and the locally encrypted password. */
    public static void rememberLogin(int deviceId) {
        FileUtils f = SalusRT310Application.getFileUtilInstance();
        String id = Utils.getPhoneUniqueId(RuntimeEnvironment.getApplication());
        f.setBoolean(Constants.IS_REMEMBER, true);
        f.setString(SalusRT310Application.USER_NAME, USER);
        f.setString(SalusRT310Application.PASSWORD, AlgorithmHelper.localEntrypted(PASSWORD, id, id));
        f.setBoolean(SalusRT310Application.ALREADY_ENCRYPT, true);
        f.setInt(Constants.OVERVIEW_DEVICE_ID, deviceId);
        f.setString(SalusRT310Application.CLOUD_URL, "https://cloud-api.example/zdk/services/zamapi/");
    }

    /** The app's start with a remembered login on the thermostat: the splash logs in and opens its heating screen. */
    public static HeatingActivity startOnHeating(int deviceId) {
        rememberLogin(deviceId);
        return follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), HeatingActivity.class, 60_000);
    }

    /** Types the e-mail and password on the login screen and taps login, as the user does. */
    public static LoginActivity submitLogin(LoginActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.editText_email)).setText(email);
        ((TextView) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** The thermostat as the cloud holds it, by a fresh fetch of the app's device list, running the writes meanwhile (null if not the user's). */
    public static SalusDevice cloud(int id) {
        DeviceManager dm = DeviceManager.getInstance();
        int[] state = {1}; // 1 fetch (again), 0 waiting, 2 fetched
        DeviceManager.UIDeviceListListener l = new DeviceManager.UIDeviceListListener() {
            @Override
            public void onDeviceListSuccess(SparseArray<SalusDevice> devices) {
                state[0] = 2;
            }

            @Override
            public void onDeviceListFailed(PrettyWellevelError e) {
                state[0] = state[0] == 0 ? 1 : state[0];
            }
        };
        dm.registerUIListener(l);
        await(() -> {
            if (state[0] == 1) {
                state[0] = 0;
                dm.fetchInitialFullDeviceList();
            }
            return state[0] == 2;
        }, 30_000);
        dm.unregisterUIListener(l);
        return dm.getDeviceForId(id);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
