/*
 * Stores and reads time-series samples in the DeviceData table through DBAccess. updateDeviceData,
 * which adds also go through, upserts one sample under its device, type, attribute and time key,
 * so storing the same timestamp twice keeps only the later value. The range read returns samples
 * oldest first, and the limited read thins that list in memory by taking evenly spaced indices.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellevel.appengine.database.DeviceDataInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * DeviceData table access: time series samples keyed by device, type, attribute and time.
 */
public class DeviceDataDBUtils {

    private static final String WHERE_KEY = "DeviceId=? AND TypeName=? AND AttrName=? AND Time=?";

    private static final DBAccess.RowMapper<DeviceDataInfo> MAPPER = new DBAccess.RowMapper<DeviceDataInfo>() {
        @Override
        public DeviceDataInfo map(Cursor c) {
            // DeviceId and Time are unboxed into the int and long constructor parameters, so a
            // null cell there throws, and DBAccess.query ends the read with the rows mapped so
            // far.
            return new DeviceDataInfo(DBAccess.getInteger(c, "DeviceId"), DBAccess.getString(c, "TypeName"),
                    DBAccess.getString(c, "AttrName"), DBAccess.getLong(c, "Time"), DBAccess.getString(c, "AttrValue"));
        }
    };

    /** Samples with start <= time <= end, oldest first; never null. */
    public static ArrayList<DeviceDataInfo> getDeviceDataByDeviceIdAndTimeRange(int deviceId, String typeName,
            String attrName, long start, long end) {
        // Without this check a null name would be sent as the text "null", so an empty list is
        // returned directly.
        if (typeName == null || attrName == null) {
            return new ArrayList<>();
        }
        return DBAccess.query(WellevelContentProvider.CONTENT_URI_DEVICEDATA,
                "DeviceId=? AND TypeName=? AND AttrName=? AND Time>=? AND Time<=?",
                DBAccess.args(deviceId, typeName, attrName, start, end), "Time ASC", MAPPER);
    }

    /**
     * As getDeviceDataByDeviceIdAndTimeRange, but at most limit samples picked evenly over the range
     * (first and last included). A limit of 0 or less means no limit. Never null.
     */
    public static ArrayList<DeviceDataInfo> getDeviceDataByDeviceIdAndTimeRangeWithDistributedLimit(int deviceId,
            String typeName, String attrName, long start, long end, int limit) {
        ArrayList<DeviceDataInfo> all = getDeviceDataByDeviceIdAndTimeRange(deviceId, typeName, attrName, start, end);
        if (limit <= 0 || all.size() <= limit) {
            return all;
        }
        ArrayList<DeviceDataInfo> picked = new ArrayList<>(limit);
        if (limit == 1) {
            // With room for only one sample, the last, and so the newest, is kept.
            picked.add(all.get(all.size() - 1));
            return picked;
        }
        for (int i = 0; i < limit; i++) {
            // The index steps by (size-1)/(limit-1) and is rounded; for 10 samples and a limit of
            // 4 the picks are 0, 3, 6 and 9, and because size exceeds limit the step is above 1,
            // so no index repeats.
            picked.add(all.get((int) Math.round(i * (all.size() - 1) / (double) (limit - 1))));
        }
        return picked;
    }

    public static void addDeviceData(DeviceDataInfo info) {
        updateDeviceData(info);
    }

    public static void updateDeviceData(DeviceDataInfo info) {
        ContentValues values = new ContentValues();
        values.put("DeviceId", info.getDeviceId());
        values.put("TypeName", info.getTypeName());
        values.put("AttrName", info.getAttrName());
        values.put("Time", info.getTime());
        values.put("AttrValue", info.getValue());
        DBAccess.save(WellevelContentProvider.CONTENT_URI_DEVICEDATA, values, WHERE_KEY,
                DBAccess.args(info.getDeviceId(), info.getTypeName(), info.getAttrName(), info.getTime()));
    }
}
