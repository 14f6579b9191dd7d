/*
 * Reads and writes device type attribute definitions in the DeviceTypesAttributes table through
 * DBAccess. The mapper keeps the nullable columns as null but turns the four flag columns into
 * plain ints through flag. addDeviceTypeAttribute, which updateDeviceAttribute also calls, writes
 * every field back under the type and attribute key. List reads come sorted by attribute name, and
 * the single read uses queryFirst.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellevel.appengine.database.DeviceTypeAttributesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * DeviceTypesAttributes table access, keyed by type name and attribute name. Both writes are
 * upserts, so adding a definition that is already cached replaces it.
 */
public class DeviceTypeAttributesDBUtils {

    private static final String WHERE_KEY = "TypeName=? AND AttrName=?";

    private static final DBAccess.RowMapper<DeviceTypeAttributesInfo> MAPPER =
            new DBAccess.RowMapper<DeviceTypeAttributesInfo>() {
        @Override
        public DeviceTypeAttributesInfo map(Cursor c) {
            return new DeviceTypeAttributesInfo(DBAccess.getString(c, "TypeName"), DBAccess.getString(c, "AttrName"),
                    DBAccess.getString(c, "DisplayName"), flag(c, "AttrType"), flag(c, "Persistent"),
                    flag(c, "TimeSeries"), flag(c, "Global"), DBAccess.getInteger(c, "TsValueType"),
                    DBAccess.getInteger(c, "EnumeratedAlias"), DBAccess.getString(c, "AttrValue"),
                    DBAccess.getLong(c, "UpdTime"));
        }
    };

    /**
     * A null or missing cell becomes 0, which means false under the 1 and 0 rule, because the
     * value type stores these flags as int.
     */
    private static int flag(Cursor c, String column) {
        Integer value = DBAccess.getInteger(c, column);
        return value == null ? 0 : value;
    }

    public static ArrayList<DeviceTypeAttributesInfo> getDeviceTypeAttributes(String typeName) {
        // This method has no null check; a null typeName is sent as the text "null" and so matches
        // only a type stored under that literal name.
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, "TypeName=?",
                DBAccess.args(typeName), "AttrName ASC", MAPPER);
    }

    /** Null when not cached. */
    public static DeviceTypeAttributesInfo getDeviceTypeAttribute(String typeName, String attrName) {
        if (typeName == null || attrName == null) {
            return null;
        }
        return DBAccess.queryFirst(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, WHERE_KEY,
                DBAccess.args(typeName, attrName), MAPPER);
    }

    public static void addDeviceTypeAttribute(DeviceTypeAttributesInfo info) {
        ContentValues values = new ContentValues();
        values.put("TypeName", info.getTypeName());
        values.put("AttrName", info.getAttrName());
        values.put("DisplayName", info.getDisplayName());
        values.put("AttrType", info.getAttrType());
        values.put("Persistent", info.getPersistent());
        values.put("TimeSeries", info.getTimeSeries());
        values.put("Global", info.getGlobal());
        values.put("TsValueType", info.getTsValueType());
        values.put("EnumeratedAlias", info.getEnumeratedAlias());
        values.put("AttrValue", info.getAttrValue());
        values.put("UpdTime", info.getUpdTime());
        // Null TsValueType, EnumeratedAlias, AttrValue or UpdTime values are written as null
        // cells, so they read back as null.
        DBAccess.save(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, values, WHERE_KEY,
                DBAccess.args(info.getTypeName(), info.getAttrName()));
    }

    public static void updateDeviceAttribute(DeviceTypeAttributesInfo info) {
        addDeviceTypeAttribute(info);
    }
}
