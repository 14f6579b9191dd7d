/*
 * Stores home-distance alert settings in shared preferences and decides, from a position fix,
 * whether the user has just crossed the alert radius around home. The coordinate overload of
 * getHomeDistanceStatus reads the enabled flag, home point, unit, limit and last recorded status.
 * It then compares the spherical distance with a band around the limit, and saves and returns a
 * status only when it changes. Disabling alerts wipes the home point, status and unit and resets
 * the limit.
 */
package com.telletia.rt310i.location;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.telletia.rt310i.util.SharedPrefsHelper;

public class DistanceAlertsHelper {
    private static final String PREFS_HOME_DISTANCE_ALERTS_KEY = "prefs_home_distance_alerts_key";
    private static final String PREFS_HOME_DISTANCE_LIMIT_KEY = "prefs_home_distance_limit_key";
    private static final String PREFS_HOME_LATITUDE_KEY = "prefs_home_latitude_key";
    private static final String PREFS_HOME_LONGITUDE_KEY = "prefs_home_longitude_key";
    private static final String PREFS_HOME_DISTANCE_STATUS_KEY = "prefs_home_distance_status_key";
    private static final String PREFS_DISTANCE_UNIT_KEY = "prefs_distance_unit_key";

    /**
     * Inside, unchanged or outside the alert radius; OK is also what callers get when nothing new
     * happened.
     */
    public static final int STATUS_DISTANCE_INNER = -1;
    public static final int STATUS_DISTANCE_OK = 0;
    public static final int STATUS_DISTANCE_OUTER = 1;

    public static final int DISTANCE_UNIT_KM = 0;
    public static final int DISTANCE_UNIT_MILES = 1;

    public static final int DEFAULT_HOME_DISTANCE_LIMIT = 1;

    public static final int MAX_HOME_DISTANCE_LIMIT = 250;
    public static final double KM_METERS = 1000;
    public static final double MILE_METERS = 1609.344;
    /**
     * Half-width in meters of the band around the limit; positions inside the band keep the
     * previous status, so a position hovering near the boundary does not toggle the status back
     * and forth.
     */
    public static final double METER_OFFSET = 100;

    private DistanceAlertsHelper() {
    }

    /**
     * Returns OK when alerts are off or the status did not change, otherwise the new status. With
     * km and a limit of 1 the band is 900 to 1100 meters: 850 m gives INNER, 1200 m gives OUTER,
     * and 1000 m keeps whatever was stored. With the default miles, the same limit spans 1509.344
     * to 1709.344 meters.
     */
    public static int getHomeDistanceStatus(Context context, double latitude, double longitude) {
        int status = STATUS_DISTANCE_OK;

        if (!DistanceAlertsHelper.isDistanceAlertsEnabled(context)) {
            return status;
        }

        double homeLatitude = DistanceAlertsHelper.getHomeLatitude(context);
        double homeLongitude = DistanceAlertsHelper.getHomeLongitude(context);

        int unitMode = DistanceAlertsHelper.getDistanceUnitMode(context);

        int homeDistanceLimit = DistanceAlertsHelper.getHomeDistanceLimit(context);

        // The stored status defaults to INNER, so before any transition an inside fix returns OK
        // and the first reported change is going outside.
        int prevStatus = DistanceAlertsHelper.getHomeDistanceStatus(context);
        int currentStatus = prevStatus;

        LatLng currentPos = new LatLng(latitude, longitude);
        LatLng homePos = new LatLng(homeLatitude, homeLongitude);
        // SphericalUtil returns meters, matching the limits computed below.
        double distance = SphericalUtil.computeDistanceBetween(currentPos, homePos);

        double distanceLimitInner = (unitMode == DISTANCE_UNIT_KM ? KM_METERS : MILE_METERS) * homeDistanceLimit - METER_OFFSET;
        double distanceLimitOuter = (unitMode == DISTANCE_UNIT_KM ? KM_METERS : MILE_METERS) * homeDistanceLimit + METER_OFFSET;

        if (distance < distanceLimitInner) {
            currentStatus = STATUS_DISTANCE_INNER;
        } else if (distance > distanceLimitOuter) {
            // STATUS_DISTANCE_OUTER
            currentStatus = STATUS_DISTANCE_OUTER;
        }

        if (prevStatus != currentStatus) {
            DistanceAlertsHelper.updateHomeDistanceStatus(context, currentStatus);
            status = currentStatus;
        }

        return status;
    }

    public static int getHomeDistanceStatus(Context context) {
        return SharedPrefsHelper.getInt(context, PREFS_HOME_DISTANCE_STATUS_KEY, STATUS_DISTANCE_INNER);
    }

    public static void updateHomeDistanceStatus(Context context, int status) {
        SharedPrefsHelper.putInt(context, PREFS_HOME_DISTANCE_STATUS_KEY, status);
    }

    public static double getHomeLatitude(Context context) {
        return SharedPrefsHelper.getDouble(context, PREFS_HOME_LATITUDE_KEY);
    }

    public static double getHomeLongitude(Context context) {
        return SharedPrefsHelper.getDouble(context, PREFS_HOME_LONGITUDE_KEY);
    }

    public static void updateHomeLocation(Context context, double latitude, double longitude) {
        SharedPrefsHelper.putDouble(context, PREFS_HOME_LATITUDE_KEY, latitude);
        SharedPrefsHelper.putDouble(context, PREFS_HOME_LONGITUDE_KEY, longitude);
    }

    /**
     * Both coordinates must be present; a half-written home point counts as unset.
     */
    public static boolean isHomeLocationSet(Context context) {
        boolean result = SharedPrefsHelper.containsKey(context, PREFS_HOME_LATITUDE_KEY)
                && SharedPrefsHelper.containsKey(context, PREFS_HOME_LONGITUDE_KEY);
        return result;
    }

    public static int getDistanceUnitMode(Context context) {
        // Units default to miles when never chosen.
        return SharedPrefsHelper.getInt(context, PREFS_DISTANCE_UNIT_KEY, DISTANCE_UNIT_MILES);
    }

    public static void updateDistanceUnitMode(Context context, int unitMode) {
        SharedPrefsHelper.putInt(context, PREFS_DISTANCE_UNIT_KEY, unitMode);
    }

    public static int getHomeDistanceLimit(Context context) {
        return SharedPrefsHelper.getInt(context, PREFS_HOME_DISTANCE_LIMIT_KEY, DEFAULT_HOME_DISTANCE_LIMIT);
    }

    public static void updateHomeDistanceLimit(Context context, int distanceLimit) {
        SharedPrefsHelper.putInt(context, PREFS_HOME_DISTANCE_LIMIT_KEY, distanceLimit);
    }

    public static boolean isDistanceAlertsEnabled(Context context) {
        return SharedPrefsHelper.getBoolean(context, PREFS_HOME_DISTANCE_ALERTS_KEY);
    }

    /**
     * Turning alerts off also forgets the home point, last status and unit, so re-enabling starts
     * from an unset home, miles and a limit of 1; turning them on changes only the flag.
     */
    public static void updateDistanceAlertsEnabled(Context context, boolean enabled) {
        SharedPrefsHelper.putBoolean(context, PREFS_HOME_DISTANCE_ALERTS_KEY, enabled);
        if (!enabled) {
            SharedPrefsHelper.removeKey(context, PREFS_HOME_LATITUDE_KEY);
            SharedPrefsHelper.removeKey(context, PREFS_HOME_LONGITUDE_KEY);
            SharedPrefsHelper.removeKey(context, PREFS_HOME_DISTANCE_STATUS_KEY);
            SharedPrefsHelper.removeKey(context, PREFS_DISTANCE_UNIT_KEY);
            updateHomeDistanceLimit(context, DEFAULT_HOME_DISTANCE_LIMIT);
        }
    }
}
