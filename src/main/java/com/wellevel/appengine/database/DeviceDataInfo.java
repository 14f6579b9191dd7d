/*
 * Immutable value for one time-series sample, built by the DeviceData mapper and written back
 * field by field by DeviceDataDBUtils. Equality and hashing cover all five fields, so two samples
 * with the same device, type, attribute and time but different values count as distinct.
 */
package com.wellevel.appengine.database;

import java.io.Serializable;
import java.util.Objects;

/**
 * One row of the DeviceData table: a time series sample of one attribute of one device.
 */
public class DeviceDataInfo implements Serializable {

    private static final long serialVersionUID = -7243207127262580011L;
    private final int deviceId;
    private final String typeName;
    private final String attrName;
    /**
     * Compared against the inclusive start and end bounds in the DeviceDataDBUtils range query,
     * and used as the last part of that table's row key.
     */
    private final long time;
    /**
     * Kept as text whatever the attribute's kind; it maps to the AttrValue column.
     */
    private final String value;

    public DeviceDataInfo(int deviceId, String typeName, String attrName, long time, String value) {
        this.deviceId = deviceId;
        this.typeName = typeName;
        this.attrName = attrName;
        this.time = time;
        this.value = value;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getAttrName() {
        return attrName;
    }

    public long getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceDataInfo that = (DeviceDataInfo) o;
        return deviceId == that.deviceId && time == that.time && Objects.equals(typeName, that.typeName)
                && Objects.equals(attrName, that.attrName) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, typeName, attrName, time, value);
    }

    @Override
    public String toString() {
        return "DeviceDataInfo{deviceId=" + deviceId + ", attrName=" + attrName + ", time=" + time
                + ", value=" + value + "}";
    }
}
