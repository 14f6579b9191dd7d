/*
 * Broadcast receiver that turns location fixes into home-distance notifications. A location_found
 * broadcast is acted on only when alerts are enabled and a home point is set; its coordinates go
 * to DistanceAlertsHelper, and only a reported crossing of the radius leads on. The alert text
 * names the distance limit in the chosen unit and adds a line picked by scanning the known devices
 * for a zone whose heating or cooling state fits arriving home or leaving. Every alert is posted
 * under one notification id, and tapping it opens the heating screen when a network is available,
 * otherwise the login screen.
 */
package com.telletia.rt310i.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.HeatZone1;
import com.telletia.dao.HeatZone2;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.R;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;

import java.util.List;

public class LocationDataReceiver extends BroadcastReceiver {
    /**
     * Used both as the notification id and as the PendingIntent request code; posting under one
     * fixed id replaces any earlier distance alert instead of stacking them.
     */
    public final static int NOTIFICATION_ID = -100;
    /**
     * Result codes of the two zone scans; each selects which extra sentence is appended to the
     * alert.
     */
    public static final String ALL_DEV_COMMOM_ONOFF = "0";
    public static final String DEV_OUTER_HEATING_ON = "1";
    public static final String DEV_OUTER_COOLING_ON = "2";
    public static final String DEV_INNER_HEATING_OFF = "3";
    public static final String DEV_INNER_COOLING_OFF = "4";

    @Override
    public void onReceive(Context context, Intent intent) {
        handleBroadcast(context, intent);
    }

    private void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();

        // Other actions are ignored, and missing coordinate extras read as 0.
        if ("intent.loc.action.location_found".equals(action)) {
            boolean enabled = DistanceAlertsHelper.isDistanceAlertsEnabled(context);
            boolean homeLocationSet = DistanceAlertsHelper.isHomeLocationSet(context);
            if (!enabled || !homeLocationSet) {
                return;
            }
            double latitude = intent.getDoubleExtra("intent.loc.param.latitude", 0);
            double longitude = intent.getDoubleExtra("intent.loc.param.longitude", 0);
            String deviceType = intent.getStringExtra("intent.loc.param.device_type");

            handleLocationFoundBroadcast(context, latitude, longitude,deviceType);
        }
    }

    private void handleLocationFoundBroadcast(Context context, double latitude, double longitude,String deviceType) {
        // DistanceAlertsHelper reports a status other than OK only when it has just changed, so a
        // notification is shown once per crossing, not on every fix.
        int currentStatus = DistanceAlertsHelper.getHomeDistanceStatus(context, latitude, longitude);
        if (currentStatus != DistanceAlertsHelper.STATUS_DISTANCE_OK) {
            showDistanceAlertNotification(context, currentStatus,deviceType);
        }
    }

    private void showDistanceAlertNotification(Context context, int status,String deviceType) {
        int homeDistanceLimit = DistanceAlertsHelper.getHomeDistanceLimit(context);
        // No alert without devices: an empty list or any exception while fetching it ends here
        // without a notification.
        try {
            List<DeviceDetail> deviceList = DeviceManager.getInstance().getDeviceDetailList();
            if (deviceList.isEmpty()) {
                return;
            }
        }catch (Exception ex){
            return;
        }
        int unitMode = DistanceAlertsHelper.getDistanceUnitMode(context);
        String format;
        if (unitMode == DistanceAlertsHelper.DISTANCE_UNIT_KM) {
            format = context.getString(R.string.distance_format_alert_Km);
        } else {
            format = context.getString(R.string.distance_format_alert_miles);
        }

        // The limit is first formatted into the unit-specific string, which is then inserted into
        // the away-from-home sentence; the device line below is appended directly to it.
        String message = context.getString(R.string.distance_alert_away_from_home, String.format(format, homeDistanceLimit));

            switch (status){
                case DistanceAlertsHelper.STATUS_DISTANCE_INNER:
                    // Back inside the radius: DEV_INNER_HEATING_OFF adds the heating-off line and
                    // DEV_INNER_COOLING_OFF the cooling-off line, while ALL_DEV_COMMOM_ONOFF or
                    // null falls to the common line.
                    String innerdeviceType=zoneHeatStatusDistanceInner();
                    if(DEV_INNER_HEATING_OFF.equals(innerdeviceType))
                        message = message+ context.getString(R.string.distance_alert_inner_heating_off);
                    else if(DEV_INNER_COOLING_OFF.equals(innerdeviceType))
                        message = message+context.getString(R.string.distance_alert_inner_cooling_off);
                    else
                        message=message+context.getString(R.string.distance_alert_common);
                    break;
                case DistanceAlertsHelper.STATUS_DISTANCE_OUTER:
                    // Gone outside: DEV_OUTER_HEATING_ON or DEV_OUTER_COOLING_ON adds the matching
                    // running line; any other result adds the common line.
                    String outerdeviceType=zoneHeatStatusDistanceOuter();
                    if(DEV_OUTER_HEATING_ON.equals(outerdeviceType)){
                        message = message+ context.getString(R.string.distance_alert_outer_heating_on);
                    }else if(DEV_OUTER_COOLING_ON.equals(outerdeviceType)){
                        message = message+ context.getString(R.string.distance_alert_outer_cooling_on);
                    }else{
                        message=message+context.getString(R.string.distance_alert_common);
                    }
                    break;
                // The caller filters out OK, so only INNER and OUTER arrive here from this class.
                default:
                    break;
            }

        if (!TextUtils.isEmpty(message)) {
            PendingIntent pendingIntent = getContentIntent(context);

            Notification notification = buildNotification(context, pendingIntent, message);

            showNotification(context, notification, NOTIFICATION_ID);
        }
    }

    private Notification buildNotification(Context context, PendingIntent pendingIntent, String message) {
        Notification notification;
        // From Android 8, notifications need a channel; creating a channel with an existing id and
        // the same settings does nothing, so repeating this on every alert keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String locationNotificationId = "locationNotificationId";
            NotificationChannel channel = new NotificationChannel(locationNotificationId, "location", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            getNotMgr(context).createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(context, locationNotificationId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setContentText(message);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        } else {
            // Older releases have no channels, so the compat builder is used with the same icon,
            // title, expanded text and auto-cancel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setContentText(message);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        }
        return notification;
    }

    /**
     * Picks the tap target from connectivity at the moment the alert is posted, not when it is
     * tapped: connected or connecting opens HeatingActivity, otherwise LoginActivity.
     */
    private PendingIntent getContentIntent(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean networkConnected = info != null && info.isConnectedOrConnecting();
        PendingIntent pendingIntent;
        if (networkConnected) {
            Intent intent = new Intent(context, HeatingActivity.class);
            pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private NotificationManager getNotMgr(Context context) {
        NotificationManager notMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notMgr;
    }

    /**
     * A null notification is skipped rather than posted.
     */
    private void showNotification(Context context, Notification notification, int notificationId) {
        if (notification != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(notificationId, notification);
        }
    }

    /**
     * Scans the device list for a zone to mention after coming home. Devices without a
     * SalusDevice, or offline, are skipped; zone 1 is used if present, else zone 2, and a device
     * with neither ends the scan with null. The first zone not in frost state whose heat status is
     * "0" decides: system mode "0" gives DEV_INNER_HEATING_OFF, any other mode
     * DEV_INNER_COOLING_OFF. Both arms of the current-temperature test lead to the same result. An
     * empty list returns null, and no match returns ALL_DEV_COMMOM_ONOFF.
     */
    private String zoneHeatStatusDistanceInner() {
        String type = null;
        List<DeviceDetail> deviceList = DeviceManager.getInstance().getDeviceDetailList();
        if (deviceList.isEmpty()) {
            return type;
        }
        // For example, with device A offline and device B online with zone 1 not frosted, system
        // mode "0" and heat status "0", A is skipped and B yields DEV_INNER_HEATING_OFF.
        for (DeviceDetail deviceDetailtmp : deviceList) {
            SalusDevice currentDevice = DeviceManager.getInstance().getDeviceForId(deviceDetailtmp.getmDeviceId());
            if (currentDevice == null || !deviceDetailtmp.isDeviceOnline()) {
                continue;
            }
            HeatZone1 hz1 = currentDevice.getZone1();
            HeatZone2 hz2 = currentDevice.getZone2();

            HeatZone hourHz = null;
            if (hz1 != null)
                hourHz = hz1;
            else if (hz2 != null)
                hourHz = hz2;
            else
                return type;
            if (hourHz != null) {

                String zoneCurrentTemp = hourHz.getZoneCurrentTemp();
                //not in frost mode
                if (!"1".equals(hourHz.getZoneFrostState())) {
                    //system mode heat
                    if ("0".equals(deviceDetailtmp.getmDeviceSystemMode())) {
                        if ("7000".equals(zoneCurrentTemp) || "8000".equals(zoneCurrentTemp) ||
                                "5000".equals(zoneCurrentTemp)) {
                            if ("0".equals(hourHz.getZoneHeatStatus())) {
                                return DEV_INNER_HEATING_OFF;
                            }
                        } else {
                            if ("0".equals(hourHz.getZoneHeatStatus())) {
                                return DEV_INNER_HEATING_OFF;
                            }
                        }
                    }//system mode cool
                    else {
                        if ("7000".equals(zoneCurrentTemp) || "8000".equals(zoneCurrentTemp) ||
                                "5000".equals(zoneCurrentTemp)) {
                            if ("0".equals(hourHz.getZoneHeatStatus())) {
                                return DEV_INNER_COOLING_OFF;
                            }
                        } else {
                            if ("0".equals(hourHz.getZoneHeatStatus())) {
                                return DEV_INNER_COOLING_OFF;
                            }
                        }
                    }
                }
            }
        }
        return ALL_DEV_COMMOM_ONOFF;
    }
    /**
     * Mirror scan for leaving home, with the same skipping, zone choice and early null. A zone in
     * frost state returns DEV_OUTER_HEATING_ON whatever the mode. Otherwise, heat status "1"
     * returns DEV_OUTER_HEATING_ON in system mode "0" and DEV_OUTER_COOLING_ON in any other mode.
     * As in the inner scan, the current-temperature test does not change the outcome; an empty
     * list gives null and no match gives ALL_DEV_COMMOM_ONOFF.
     */
    private String zoneHeatStatusDistanceOuter() {
        String type = null;
        List<DeviceDetail> deviceList = DeviceManager.getInstance().getDeviceDetailList();
        if (deviceList.isEmpty()) {
            return type;
        }
        for (DeviceDetail deviceDetailtmp : deviceList) {
            SalusDevice currentDevice = DeviceManager.getInstance().getDeviceForId(deviceDetailtmp.getmDeviceId());
            if (currentDevice == null || !deviceDetailtmp.isDeviceOnline()) {
                continue;
            }
            HeatZone1 hz1 = currentDevice.getZone1();
            HeatZone2 hz2 = currentDevice.getZone2();

            HeatZone hourHz = null;
            if (hz1 != null)
                hourHz = hz1;
            else if (hz2 != null)
                hourHz = hz2;
            else
                return type;
            if (hourHz != null) {

                String zoneCurrentTemp = hourHz.getZoneCurrentTemp();
                //in frost mode
                if ("1".equals(hourHz.getZoneFrostState())) {
                    return DEV_OUTER_HEATING_ON;
                }
                //system mode heat
                if ("0".equals(deviceDetailtmp.getmDeviceSystemMode())) {
                    if ("7000".equals(zoneCurrentTemp) || "8000".equals(zoneCurrentTemp) ||
                            "5000".equals(zoneCurrentTemp)) {
                        if ("1".equals(hourHz.getZoneHeatStatus())) {
                            return DEV_OUTER_HEATING_ON;
                        }
                    } else {
                        if ("1".equals(hourHz.getZoneHeatStatus())) {
                            return DEV_OUTER_HEATING_ON;
                        }
                    }
                } else {//system mode cool
                    if ("7000".equals(zoneCurrentTemp) || "8000".equals(zoneCurrentTemp) ||
                            "5000".equals(zoneCurrentTemp)) {
                        if ("1".equals(hourHz.getZoneHeatStatus())) {
                            return DEV_OUTER_COOLING_ON;
                        }
                    } else {
                        if ("1".equals(hourHz.getZoneHeatStatus())) {
                            return DEV_OUTER_COOLING_ON;
                        }
                    }
                }
            }
        }
        return ALL_DEV_COMMOM_ONOFF;
    }
}
