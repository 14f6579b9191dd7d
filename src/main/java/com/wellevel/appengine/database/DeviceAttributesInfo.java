/*
 * Holds one cached attribute reading of a device as an immutable value, with a lookup key and
 * value-based equality over all five fields.
 */
package com.wellevel.appengine.database;

import java.io.Serializable;
import java.util.Objects;

/**
 * One row of the DeviceAttributes table: the cached value of one attribute of one device.
 */
public class DeviceAttributesInfo implements Serializable {

    private static final long serialVersionUID = 1953420616146271389L;
    private final int deviceId;
    private final String typeName;
    private final String attrName;
    private final String attrValue;
    /**
     * Boxed, so the update time may be null.
     */
    private final Long updTime;

    public DeviceAttributesInfo(int deviceId, String typeName, String attrName, String attrValue, Long updTime) {
        this.deviceId = deviceId;
        this.typeName = typeName;
        this.attrName = attrName;
        this.attrValue = attrValue;
        this.updTime = updTime;
    }

    /** Unique within one device: type name and attribute name. */
    public String getKey() {
        // Joins the names with a slash: typeName "sensor" and attrName "level" give
        // "sensor/level", and a null part prints as "null". deviceId is not part of the key.
        return typeName + "/" + attrName;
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

    public String getAttrValue() {
        return attrValue;
    }

    public Long getUpdTime() {
        return updTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceAttributesInfo that = (DeviceAttributesInfo) o;
        // Compares deviceId with == as an int. Value and update time also take part, so two
        // readings of the same key with different values are unequal.
        return deviceId == that.deviceId && Objects.equals(typeName, that.typeName)
                && Objects.equals(attrName, that.attrName) && Objects.equals(attrValue, that.attrValue)
                && Objects.equals(updTime, that.updTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(deviceId, typeName, attrName, attrValue, updTime);
    }

    @Override
    public String toString() {
        return "DeviceAttributesInfo{deviceId=" + deviceId + ", typeName=" + typeName + ", attrName=" + attrName
                + ", attrValue=" + attrValue + ", updTime=" + updTime + "}";
    }
}
