/*
 * Application subclass that sets up process-wide services at startup and holds state that the
 * screens read and write. Before onCreate, attachBaseContext installs MultiDex. onCreate then
 * stores the singleton and the application context, registers crash reporting, initializes the
 * Wellevel SDK, preferences and typefaces, and resumes location requests when distance alerts are
 * on. Many public static fields act as plain mutable globals shared between activities: entry
 * flags, the selected device id, schedule strings and per-device maps. A lazily created Volley
 * RequestQueue carries network requests, with helpers that tag requests and cancel them.
 */
package com.telletia.rt310i;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.utils.FileUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.telletia.dao.AddDevice;
import com.telletia.rt310i.location.DistanceAlertsHelper;
import com.telletia.rt310i.location.LocationInteractor;
import com.telletia.utility.SalusTypeface;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SalusRT310Application extends Application {
    private static final String TAG = "SalusRT310i";
    /**
     * Key passed to Wellevel.init in onCreate.
     */
    final private String API_KEY = "YOUR_WELLEVEL_API_KEY";

    public static final String CLOUD_URL_DEFAULT = "https://sal-emea-p01-api.wellevel.com/zdk/services/zamapi/";

    public static final String APP_ID_DEFAULT = "YOUR_APP_ID";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String APP_NAME_DEFAULT = "SalusService";
    public static final String CLOUD_URL = "cloud_url";
    public static final String APP_ID = "appId";
    public static final String APP_NAME = "appName";

    /**
     * Preference keys that SplashScreenActivity reads through FileUtils. ALREADY_ENCRYPT records
     * that PASSWORD now holds the locally encrypted value instead of the plain text.
     */
    public static final String ALREADY_ENCRYPT = "already_encrypt";

    public static final String USER_NAME = "username";
    public static final String PASSWORD = "password";

    /**
     * SplashScreenActivity sets both flags to true just before it opens HeatingActivity.
     */
    public static boolean mIsFirstEntry = false;
    public static boolean hwIsFirstEntry = false;
    public static boolean isUpdateSchedule = false;
    public static boolean isAddDevice = false;
    public static String oldMondaySchedule, oldTuesdaySchedule, oldWednesdaySchedule, oldThursdaySchedule, oldFridaySchedule, oldSaturdaySchedule, oldSundaySchedule;
    public static String[] scheduleEncList;
    public static String[] scheduleHotWaterEncList;
    public static int SelectedDay = 1001;
    public static String zoneType = "Zone 1";
    public static String SelectedWeekType = "FiveTwo";
    public static Calendar devCalender;
    /**
     * SplashScreenActivity writes the chosen device's id here before launching HeatingActivity.
     */
    public static int deviceId;
    public static int devicePosition;
    public static int deviceListActBackDeviceId;
    public static String subTitle;

    public static HashMap<Integer,String> isDevUpdate = new HashMap<Integer,String>();
    public static HashMap<String,AddDevice> addDeviceMap = new HashMap<String, AddDevice>();
    public static HashMap<Integer,Boolean> isDevUpdateInit = new HashMap<Integer, Boolean>();

    private RequestQueue mRequestQueue;

    private static FileUtils mFileUtils;

    /**
     * Both are assigned in onCreate, so getInstance and getAppContext return null before that.
     */
    private static SalusRT310Application sInstance;
    public static Context sAppContext = null;

    /**
     * Returns the instance stored by onCreate, or null if onCreate has not yet run.
     */
    public static synchronized SalusRT310Application getInstance() {
        return sInstance;
    }

    /**
     * Does nothing when the activity is null or no view has focus, because hiding the keyboard
     * needs the focused view's window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * onCreate normally assigns mFileUtils first. The lazy path initializes preferences with
     * getAppContext(), so it relies on sAppContext having already been set.
     */
    public static FileUtils getFileUtilInstance() {
        if (mFileUtils == null) {
            mFileUtils = FileUtils.getInstance();
            mFileUtils.initPreferences(getAppContext());
        }
        return mFileUtils;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Compares this app's package with the package of the top activity in the most recent task,
     * ignoring case. An empty task list yields false.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo.size() > 0){
            String src = context.getPackageName();
            String des = tasksInfo.get(0).topActivity.getPackageName();
            if(src.equalsIgnoreCase(des)){
                // App running in foreground
                return true;
            }
        }
        return false;
    }

    public static boolean loginActivityRunning = false;
    public static boolean isLoginActivityForeground = false;

    public HashMap<Integer, Boolean> isManualHandleDrag = new HashMap<Integer, Boolean>();
    public HashMap<Integer, Boolean> isScheduleHandleDrag = new HashMap<Integer, Boolean>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sAppContext = getApplicationContext();

        // Crashlytics is always registered, but its core is disabled whenever
        // BuildConfig.USE_CRASHLYTICS is false.
        Fabric.with(this,
                new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(!BuildConfig.USE_CRASHLYTICS).build()).build(),
                new Crashlytics());

        // Initialize the Wellevel services with the API key
        try {
            // Any exception from SDK initialization is printed and swallowed, so startup continues
            // without it.
            Wellevel.init(this, API_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initiate file util
        mFileUtils = FileUtils.getInstance();
        // Assigning the static here means getFileUtilInstance later returns this instance without
        // initializing it again.
        mFileUtils.initPreferences(this);

        SalusTypeface.init(this);
        // devCalender captures the time at process start, and nothing in this class refreshes it.
        devCalender = Calendar.getInstance();

        // Runs last, after the context and preferences are ready, so the location request has what
        // it needs.
        restartDistanceAlertsIfNeeded();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the language from string resources, so the result follows the resource qualifier the
     * system picked rather than the raw locale returned by getLanguage.
     */
    public static String getValidLanguage() {
        String lan = getAppContext().getResources().getString(R.string.language);
        return lan;
    }

    /**
     * The queue is created on first use with the application context, so it is not tied to any
     * activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels requests
     * added without a tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * The filter accepts every request, so all queued and in-flight requests are cancelled
     * whatever their tag. If no queue was ever created, nothing happens.
     */
    public void cancelAllPendingRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run here, before onCreate, so classes from secondary dex files
        // can load.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * After a process restart, location requests resume only if the user had turned distance
     * alerts on.
     */
    private void restartDistanceAlertsIfNeeded() {
        if (DistanceAlertsHelper.isDistanceAlertsEnabled(this)) {
            LocationInteractor.requestLocation(this);
        }
    }
}
