/*
 * Caches the current attribute values of each device in the DeviceAttributes table through
 * DBAccess. Add and update are the same operation: both build the full row and save it under the
 * device id, type name and attribute name key, so a later call replaces the earlier value. Reads
 * return lists ordered by attribute name, and delete removes the rows that match that three-part
 * key.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellevel.appengine.database.DeviceAttributesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * DeviceAttributes table access, keyed by device id, type name and attribute name.
 */
public class DeviceAttributesDBUtils {

    private static final String WHERE_KEY = "DeviceID=? AND TypeName=? AND AttrName=?";

    private static final DBAccess.RowMapper<DeviceAttributesInfo> MAPPER =
            new DBAccess.RowMapper<DeviceAttributesInfo>() {
        @Override
        public DeviceAttributesInfo map(Cursor c) {
            return new DeviceAttributesInfo(DBAccess.getInteger(c, "DeviceID"), DBAccess.getString(c, "TypeName"),
                    DBAccess.getString(c, "AttrName"), DBAccess.getString(c, "AttrValue"),
                    DBAccess.getLong(c, "UpdTime"));
        }
    };

    /** Never null. */
    public static ArrayList<DeviceAttributesInfo> getDeviceAttributesByDeviceId(int deviceId) {
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, "DeviceID=?",
                DBAccess.args(deviceId), "AttrName ASC", MAPPER);
    }

    /** The device's attributes updated at or after timestamp; never null. */
    public static ArrayList<DeviceAttributesInfo> getDeviceAttributesSinceTimestampByDeviceIdAnd(int deviceId,
            long timestamp) {
        // Both numbers are sent as text through args, for example 7 and 1000 become "7" and
        // "1000"; the >= makes the timestamp bound inclusive.
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, "DeviceID=? AND UpdTime>=?",
                DBAccess.args(deviceId, timestamp), "AttrName ASC", MAPPER);
    }

    public static void addDeviceAttribute(DeviceAttributesInfo info) {
        updateDeviceAttribute(info);
    }

    /** Upsert: an attribute that is not cached yet is added. */
    public static void updateDeviceAttribute(DeviceAttributesInfo info) {
        ContentValues values = new ContentValues();
        values.put("DeviceID", info.getDeviceId());
        values.put("TypeName", info.getTypeName());
        values.put("AttrName", info.getAttrName());
        values.put("AttrValue", info.getAttrValue());
        values.put("UpdTime", info.getUpdTime());
        // The key arguments repeat three of the stored values, so the update can only rewrite the
        // row for this same attribute.
        DBAccess.save(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, values, WHERE_KEY,
                DBAccess.args(info.getDeviceId(), info.getTypeName(), info.getAttrName()));
    }

    public static void deleteDeviceAttribute(DeviceAttributesInfo info) {
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, WHERE_KEY,
                DBAccess.args(info.getDeviceId(), info.getTypeName(), info.getAttrName()));
    }
}
