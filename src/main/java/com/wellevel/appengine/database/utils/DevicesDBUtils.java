/*
 * Maps DevicesInfo objects to and from the Devices table through the content provider, using
 * DBAccess helpers. Every read converts rows with MAPPER, and the two full-row writes (addDevice
 * and updateDevice) build their columns with toValues. Every lookup, save and delete by device id
 * filters with WHERE_ID and the id as a string argument. deleteDeviceById also clears the device's
 * rows in three other tables before removing the device row itself.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * Devices table access. Deleting a device also deletes its attributes, data and alerts, because
 * the provider turns foreign key cascades off.
 */
public class DevicesDBUtils {

    /**
     * Filter shared by every lookup, save, state update and delete of a single device; its one
     * placeholder is filled from DBAccess.args(id).
     */
    private static final String WHERE_ID = "Id=?";

    /**
     * Row-to-object conversion shared by getDeviceById, getDevicesByUserId and
     * getDevicesByTypeName, so a column change only needs updating here and in toValues.
     */
    private static final DBAccess.RowMapper<DevicesInfo> MAPPER = new DBAccess.RowMapper<DevicesInfo>() {
        @Override
        public DevicesInfo map(Cursor c) {
            // A NULL UserId column reads back as -1, while State is passed through as read and may
            // be null; getDeviceStateById relies on that null.
            Integer userId = DBAccess.getInteger(c, "UserId");
            return new DevicesInfo(DBAccess.getInteger(c, "Id"), userId == null ? -1 : userId,
                    DBAccess.getString(c, "TypeName"), DBAccess.getString(c, "Name"),
                    DBAccess.getInteger(c, "State"));
        }
    };

    private static ContentValues toValues(DevicesInfo info) {
        // Builds all five columns, so a save rewrites the whole row, including State.
        ContentValues values = new ContentValues();
        values.put("Id", info.getId());
        values.put("UserId", info.getUserId());
        values.put("TypeName", info.getTypeName());
        // A null name is stored as an empty string, so a device saved without a name reads back
        // with "" rather than null.
        values.put("Name", info.getName() == null ? "" : info.getName());
        values.put("State", info.getState());
        return values;
    }

    public static void addDevice(DevicesInfo devicesInfo) {
        // The Id filter goes to DBAccess.save along with the full column set built by toValues.
        DBAccess.save(WellevelContentProvider.CONTENT_URI_DEVICES, toValues(devicesInfo), WHERE_ID,
                DBAccess.args(devicesInfo.getId()));
    }

    public static void updateDevice(DevicesInfo devicesInfo) {
        // Updates take exactly the same save path as adds.
        addDevice(devicesInfo);
    }

    public static void deleteDeviceById(int deviceId) {
        // The argument array is built once and reused by all four deletes, each of which filters
        // on the same device id.
        String[] args = DBAccess.args(deviceId);
        // The attribute, data and alert rows are removed first and the device row last.
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, "DeviceID=?", args);
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_DEVICEDATA, "DeviceId=?", args);
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_ALERTS, "DeviceId=?", args);
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_DEVICES, WHERE_ID, args);
    }

    /** Null when the device is not cached. */
    public static DevicesInfo getDeviceById(int deviceId) {
        return DBAccess.queryFirst(WellevelContentProvider.CONTENT_URI_DEVICES, WHERE_ID,
                DBAccess.args(deviceId), MAPPER);
    }

    public static void updateDeviceState(int deviceId, Integer state) {
        ContentValues values = new ContentValues();
        values.put("State", state);
        // Only the State column is written, so the name, type and user are left as cached; if no
        // row has the id, nothing changes.
        DBAccess.update(WellevelContentProvider.CONTENT_URI_DEVICES, values, WHERE_ID, DBAccess.args(deviceId));
    }

    /** The cached state, or -1 (never null) when the device or its state is unknown. */
    public static Integer getDeviceStateById(int deviceId) {
        DevicesInfo info = getDeviceById(deviceId);
        return (info == null || info.getState() == null) ? Integer.valueOf(-1) : info.getState();
    }

    /** The user's cached devices by id; empty, not null, when there are none. */
    public static ArrayList<DevicesInfo> getDevicesByUserId(int userId) {
        // Rows come back in ascending id order.
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_DEVICES, "UserId=?", DBAccess.args(userId),
                "Id ASC", MAPPER);
    }

    /**
     * Package-private lookup with no sort order passed, so the row order is whatever the provider
     * returns.
     */
    static ArrayList<DevicesInfo> getDevicesByTypeName(String typeName) {
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_DEVICES, "TypeName=?", DBAccess.args(typeName),
                null, MAPPER);
    }
}
