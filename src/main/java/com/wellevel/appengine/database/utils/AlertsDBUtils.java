/*
 * Reads and writes alert rows through DBAccess, turning each cursor row into AlertsInfo with
 * MAPPER and each AlertsInfo back into ContentValues in addAlert. A write does one of three
 * things: it saves a whole row keyed by Id, sets only the Enable column of every row matching an
 * id, user or device, or deletes matching rows. Provider failures are logged by DBAccess rather
 * than thrown, and these methods ignore its return codes. Reads return an empty list when nothing
 * matches or the query fails.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellevel.appengine.database.AlertsInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * Alerts table access, keyed by trigger id.
 */
public class AlertsDBUtils {

    private static final String WHERE_ID = "Id=?";

    /**
     * Boolean columns are read through DBAccess.getBoolean, so a 0 cell becomes false, any other
     * number true, and a null or missing cell null.
     */
    private static final DBAccess.RowMapper<AlertsInfo> MAPPER = new DBAccess.RowMapper<AlertsInfo>() {
        @Override
        public AlertsInfo map(Cursor c) {
            return new AlertsInfo(DBAccess.getInteger(c, "Id"), DBAccess.getInteger(c, "DeviceId"),
                    DBAccess.getInteger(c, "UserId"), DBAccess.getString(c, "Action"),
                    DBAccess.getString(c, "AttrName"), DBAccess.getString(c, "Operation"),
                    DBAccess.getInteger(c, "Threshold"), DBAccess.getString(c, "StringThreshold"),
                    DBAccess.getString(c, "Address"), DBAccess.getString(c, "Msg"),
                    DBAccess.getBoolean(c, "AutoDisarm"), DBAccess.getBoolean(c, "Disarmed"),
                    DBAccess.getBoolean(c, "AutoDelete"), DBAccess.getBoolean(c, "AutoDisable"),
                    DBAccess.getBoolean(c, "Enable"), DBAccess.getString(c, "TargetDeviceAttributes"));
        }
    };

    public static void addAlert(AlertsInfo info) {
        ContentValues values = new ContentValues();
        values.put("Id", info.getId());
        values.put("DeviceId", info.getDeviceId());
        values.put("UserId", info.getUserId());
        values.put("Action", info.getAction());
        values.put("AttrName", info.getAttrName());
        values.put("Operation", info.getOperation());
        values.put("Threshold", info.getThreshold());
        values.put("StringThreshold", info.getStringThreshold());
        // Address and Msg are NOT NULL columns
        values.put("Address", info.getAddress() == null ? "" : info.getAddress());
        values.put("Msg", info.getMsg() == null ? "" : info.getMsg());
        // toInt keeps a null flag as a null cell instead of forcing it to 0.
        values.put("AutoDisarm", DBAccess.toInt(info.getAutoDisarm()));
        values.put("Disarmed", DBAccess.toInt(info.getDisarmed()));
        values.put("AutoDelete", DBAccess.toInt(info.getAutoDelete()));
        values.put("AutoDisable", DBAccess.toInt(info.getAutoDisable()));
        values.put("Enable", DBAccess.toInt(info.getEnable()));
        values.put("TargetDeviceAttributes", info.getTargetDeviceAttributes());
        // The key value is the same Id stored in the row, so the update rewrites that alert, and
        // an insert happens only when no row with this Id exists.
        DBAccess.save(WellevelContentProvider.CONTENT_URI_ALERTS, values, WHERE_ID, DBAccess.args(info.getId()));
    }

    /** Upsert by trigger id. */
    public static void updateAlertByAlertInfo(AlertsInfo info) {
        addAlert(info);
    }

    public static void updateAlertByTriggerId(int triggerId, boolean enable) {
        setEnable(WHERE_ID, triggerId, enable);
    }

    public static void updateAlertByUserId(int userId, boolean enable) {
        setEnable("UserId=?", userId, enable);
    }

    public static void updateAlertByDeviceId(int deviceId, boolean enable) {
        setEnable("DeviceId=?", deviceId, enable);
    }

    /**
     * Changes only the Enable column of every matching row; a key with no rows changes nothing,
     * and no row is inserted.
     */
    private static void setEnable(String where, int value, boolean enable) {
        ContentValues values = new ContentValues();
        values.put("Enable", enable ? 1 : 0);
        DBAccess.update(WellevelContentProvider.CONTENT_URI_ALERTS, values, where, DBAccess.args(value));
    }

    public static void deleteAlertsById(int triggerId) {
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_ALERTS, WHERE_ID, DBAccess.args(triggerId));
    }

    /**
     * Removes every alert of that user, whichever device it belongs to.
     */
    public static void deleteAlertsByUserId(int userId) {
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_ALERTS, "UserId=?", DBAccess.args(userId));
    }

    public static void deleteAlertsByDeviceId(int deviceId) {
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_ALERTS, "DeviceId=?", DBAccess.args(deviceId));
    }

    /** Never null. */
    public static ArrayList<AlertsInfo> getAlertsByUserId(int userId) {
        // Ordered by Id ascending, so callers see alerts in trigger id order.
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_ALERTS, "UserId=?", DBAccess.args(userId),
                "Id ASC", MAPPER);
    }

    /** Never null. */
    public static ArrayList<AlertsInfo> getAlertsByDeviceId(int deviceId) {
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_ALERTS, "DeviceId=?", DBAccess.args(deviceId),
                "Id ASC", MAPPER);
    }
}
