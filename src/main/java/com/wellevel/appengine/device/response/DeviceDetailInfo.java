/*
 * Immutable value that joins one device attribute's value with an optional type definition. One
 * constructor copies a cached DeviceAttributesInfo row and leaves the seven definition fields
 * null; the other sets all twelve fields. getKey names the attribute within its device. equals
 * compares all twelve fields, while hashCode uses only deviceId, typeName, attrName, attrValue and
 * updTime, which keeps the two consistent because equal objects share those five values.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.database.DeviceAttributesInfo;

import java.io.Serializable;
import java.util.Objects;

/**
 * One attribute of a device with its value, optionally with the attribute's type definition
 * (the middle fields, null when unknown).
 */
public class DeviceDetailInfo implements Serializable {

    private static final long serialVersionUID = 2131917213414640453L;
    private final int deviceId;
    private final String typeName;
    private final String attrName;
    private final String displayName;
    private final Integer attrType;
    private final Integer persistent;
    private final Integer timeSeries;
    private final Integer global;
    private final Integer tsValueType;
    private final Integer enumeratedAlias;
    private final String attrValue;
    private final Long updTime;

    /**
     * Copies the identity, value and update time from the cached row; displayName and the six
     * Integer definition fields become null.
     */
    public DeviceDetailInfo(DeviceAttributesInfo info) {
        this(info.getDeviceId(), info.getTypeName(), info.getAttrName(), null, null, null, null, null, null, null,
                info.getAttrValue(), info.getUpdTime());
    }

    /**
     * attrType, persistent, timeSeries, global, tsValueType and enumeratedAlias are all Integer
     * and sit next to each other, so arguments passed in the wrong order still compile; check the
     * order at call sites.
     */
    public DeviceDetailInfo(int deviceId, String typeName, String attrName, String displayName, Integer attrType,
            Integer persistent, Integer timeSeries, Integer global, Integer tsValueType, Integer enumeratedAlias,
            String attrValue, Long updTime) {
        this.deviceId = deviceId;
        this.typeName = typeName;
        this.attrName = attrName;
        this.displayName = displayName;
        this.attrType = attrType;
        this.persistent = persistent;
        this.timeSeries = timeSeries;
        this.global = global;
        this.tsValueType = tsValueType;
        this.enumeratedAlias = enumeratedAlias;
        this.attrValue = attrValue;
        this.updTime = updTime;
    }

    /** Unique within one device, like DeviceAttributesInfo.getKey(). */
    public String getKey() {
        // Joins the type and attribute names, so type "thermo" with attribute "temp" gives
        // "thermo/temp"; a null part appears as the text "null". The key does not include
        // deviceId.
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

    public String getDisplayName() {
        return displayName;
    }

    public Integer getAttrType() {
        return attrType;
    }

    public Integer getPersistent() {
        return persistent;
    }

    public Integer getTimeSeries() {
        return timeSeries;
    }

    public Integer getGlobal() {
        return global;
    }

    public Integer getTsValueType() {
        return tsValueType;
    }

    public Integer getEnumeratedAlias() {
        return enumeratedAlias;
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
        DeviceDetailInfo that = (DeviceDetailInfo) o;
        // Two entries for the same attribute are unequal if only one of them carries the
        // definition fields, or if their values or update times differ.
        return deviceId == that.deviceId && Objects.equals(typeName, that.typeName)
                && Objects.equals(attrName, that.attrName) && Objects.equals(displayName, that.displayName)
                && Objects.equals(attrType, that.attrType) && Objects.equals(persistent, that.persistent)
                && Objects.equals(timeSeries, that.timeSeries) && Objects.equals(global, that.global)
                && Objects.equals(tsValueType, that.tsValueType)
                && Objects.equals(enumeratedAlias, that.enumeratedAlias)
                && Objects.equals(attrValue, that.attrValue) && Objects.equals(updTime, that.updTime);
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields that equals compares, so equal objects always hash alike.
        return Objects.hash(deviceId, typeName, attrName, attrValue, updTime);
    }

    @Override
    public String toString() {
        // Shows only the identity, value and update time; the definition fields are left out.
        return "DeviceDetailInfo{deviceId=" + deviceId + ", typeName=" + typeName + ", attrName=" + attrName
                + ", attrValue=" + attrValue + ", updTime=" + updTime + "}";
    }
}
