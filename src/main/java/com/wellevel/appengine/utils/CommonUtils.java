/*
 * Static helpers that read the SDK context from Wellevel; most of them check for a null context
 * and return a neutral value instead. Work moves between threads through a lazily created
 * main-looper Handler and a cached thread pool, and runOnCorrectThread chooses between running
 * inline and posting, based on who made the call. Eco device label responses are cached per device
 * id in a concurrent map shared by all threads.
 */
package com.wellevel.appengine.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.response.RequestFault;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread, resource and device helpers shared by the SDK and the app.
 */
public final class CommonUtils {

    /**
     * Threads are created on demand and reused, with no bound on how many run at once.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    /**
     * Entries leave only when setEcoDeviceMap is called with null for that id.
     */
    private static final ConcurrentHashMap<Integer, GetEcoDeviceMapsResponse> ECO_DEVICE_MAPS =
            new ConcurrentHashMap<>();
    private static Handler mainHandler;

    private CommonUtils() {
    }

    private static Context context() {
        return Wellevel.getInstance().getContext();
    }

    /**
     * Synchronized so concurrent first calls create a single Handler, which is bound to the main
     * looper whatever thread creates it.
     */
    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** The string for resId, "" before the SDK is initialised. */
    public static String getString(int resId) {
        Context context = context();
        return context == null ? "" : context.getString(resId);
    }

    public static void showToast(String message) {
        showToast(context(), message);
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    /** Shows a short toast from any thread. */
    public static void showToast(Context context, final String message) {
        // The application context is used so a pending toast holds no Activity; the SDK context is
        // the fallback when none is given.
        final Context ctx = context != null ? context.getApplicationContext() : context();
        // Calls with a null or empty message, or made before any context exists, are dropped
        // silently.
        if (ctx == null || TextUtils.isEmpty(message)) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Posts the runnable to the main looper. */
    public static void runOnMainThread(Runnable runnable) {
        // The runnable is always posted, even from the main thread, so it runs later rather than
        // inline.
        mainHandler().post(runnable);
    }

    public static void runOnNonUIThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /** ACO_APP posts to the main thread; ACO_SDK runs at once on the current thread. */
    public static void runOnCorrectThread(Runnable runnable, APICallerOrigin origin) {
        // Any origin other than ACO_SDK, null included, is posted to the main thread.
        if (origin == APICallerOrigin.ACO_SDK) {
            runnable.run();
        } else {
            runOnMainThread(runnable);
        }
    }

    /** The message of a cloud fault, or a generic text with its code when it has none. */
    public static String getLocalizedString(RequestFault fault) {
        if (fault == null) {
            return "";
        }
        // A non-empty message always wins; for example code 5 with no message gives "Error 5".
        if (!TextUtils.isEmpty(fault.getErrorMessage())) {
            return fault.getErrorMessage();
        }
        return "Error " + fault.getErrorCode();
    }

    /** This phone's ANDROID_ID, "" if unknown. */
    public static String getDeviceId() {
        Context context = context();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Manufacturer and model, cut to maxLength characters. */
    public static String getFriendlyNameOfMobileDevice(int maxLength) {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // Avoids naming the maker twice when the model already starts with it, ignoring case:
        // maker "Maker" with model "maker X1" gives "maker X1", and with model "X1" gives "Maker
        // X1". An empty maker always matches, so the model is used alone.
        String name = model.toLowerCase().startsWith(manufacturer.toLowerCase())
                ? model : (manufacturer + " " + model).trim();
        if (name.isEmpty()) {
            name = "Android";
        }
        // A negative maxLength makes substring throw; for example maxLength 5 cuts "Maker X1" to
        // "Maker".
        return name.length() > maxLength ? name.substring(0, maxLength) : name;
    }

    /** The app's database directory, ending in "/". */
    public static String getApplicationDBPath() {
        // The path of a database named "x" is built only to read its parent directory; unlike the
        // other helpers, this one needs the SDK context to be set.
        File dir = context().getDatabasePath("x").getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static GetEcoDeviceMapsResponse getEcoDeviceMap(int deviceId) {
        return ECO_DEVICE_MAPS.get(deviceId);
    }

    /**
     * A null response removes the entry, since ConcurrentHashMap does not accept null values.
     */
    public static void setEcoDeviceMap(int deviceId, GetEcoDeviceMapsResponse response) {
        if (response == null) {
            ECO_DEVICE_MAPS.remove(deviceId);
        } else {
            ECO_DEVICE_MAPS.put(deviceId, response);
        }
    }
}
