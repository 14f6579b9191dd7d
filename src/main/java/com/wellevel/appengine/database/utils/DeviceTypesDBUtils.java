/*
 * Manages the DeviceTypes table through DBAccess; addDeviceType and updateDeviceTypes both save a
 * type under its name. deleteDeviceTypesByName removes a type and everything cached for it step by
 * step. It first deletes each device of that type through DevicesDBUtils, then the attribute
 * values, samples and attribute definitions filed under the type name, and finally the type row
 * itself.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellevel.appengine.database.DeviceTypesInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * DeviceTypes table access, keyed by type name.
 */
public class DeviceTypesDBUtils {

    private static final String WHERE_NAME = "Name=?";

    private static final DBAccess.RowMapper<DeviceTypesInfo> MAPPER = new DBAccess.RowMapper<DeviceTypesInfo>() {
        @Override
        public DeviceTypesInfo map(Cursor c) {
            Integer id = DBAccess.getInteger(c, "Id");
            // The id becomes 0 when its cell is null or missing, because DeviceTypesInfo holds it
            // as an int.
            return new DeviceTypesInfo(DBAccess.getString(c, "Name"), id == null ? 0 : id,
                    DBAccess.getString(c, "DisplayName"));
        }
    };

    /** Never null. */
    public static ArrayList<DeviceTypesInfo> getAllDeviceTypes() {
        // A null selection with null arguments selects every cached type.
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_DEVICETYPES, null, null, "Name ASC", MAPPER);
    }

    /** Null when no type of that name is cached. */
    public static DeviceTypesInfo getDeviceTypeByName(String name) {
        if (name == null) {
            return null;
        }
        return DBAccess.queryFirst(WellevelContentProvider.CONTENT_URI_DEVICETYPES, WHERE_NAME,
                DBAccess.args(name), MAPPER);
    }

    public static void addDeviceType(DeviceTypesInfo info) {
        ContentValues values = new ContentValues();
        values.put("Name", info.getName());
        values.put("Id", info.getId());
        values.put("DisplayName", info.getDisplayName());
        DBAccess.save(WellevelContentProvider.CONTENT_URI_DEVICETYPES, values, WHERE_NAME,
                DBAccess.args(info.getName()));
    }

    public static void updateDeviceTypes(DeviceTypesInfo info) {
        addDeviceType(info);
    }

    /** Deletes the type with its attribute definitions and the devices of that type, as a cascade would. */
    public static void deleteDeviceTypesByName(String name) {
        if (name == null) {
            return;
        }
        for (DevicesInfo device : DevicesDBUtils.getDevicesByTypeName(name)) {
            DevicesDBUtils.deleteDeviceById(device.getId());
        }
        String[] args = DBAccess.args(name);
        // Each delete logs a failure and returns -1 instead of throwing, so a failure on one table
        // does not stop the deletes that follow.
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, "TypeName=?", args);
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_DEVICEDATA, "TypeName=?", args);
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, "TypeName=?", args);
        DBAccess.delete(WellevelContentProvider.CONTENT_URI_DEVICETYPES, WHERE_NAME, args);
    }
}
