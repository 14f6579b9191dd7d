/*
 * Immutable value for one attribute definition of a device type, filled by the
 * DeviceTypeAttributesDBUtils mapper and stored back column by column by its upsert. The primitive
 * int fields always hold a number, while the boxed Integer and Long fields can be null to mean the
 * column had no value. Equality and hashing compare all eleven fields, so a definition refreshed
 * with a new value or update time is a different object. The text form shows only the type,
 * attribute, value and update time.
 */
package com.wellevel.appengine.database;

import java.io.Serializable;
import java.util.Objects;

/**
 * One row of the DeviceTypesAttributes table: the definition of an attribute of a device type.
 * The int flags are 1 for true and 0 for false.
 */
public class DeviceTypeAttributesInfo implements Serializable {

    private static final long serialVersionUID = -5529541937335167416L;
    private final String typeName;
    private final String attrName;
    private final String displayName;
    /**
     * When read from the cache, a null or missing AttrType, Persistent, TimeSeries or Global cell
     * arrives here as 0 through the mapper's flag helper, so false and absent look the same.
     */
    private final int attrType;
    private final int persistent;
    private final int timeSeries;
    private final int global;
    /**
     * Boxed so that an absent value survives a round trip through the table as null instead of
     * turning into 0.
     */
    private final Integer tsValueType;
    private final Integer enumeratedAlias;
    private final String attrValue;
    /**
     * Null when the definition carries no update time; it is then stored as a null UpdTime cell.
     */
    private final Long updTime;

    public DeviceTypeAttributesInfo(String typeName, String attrName, String displayName, int attrType,
            int persistent, int timeSeries, int global, Integer tsValueType, Integer enumeratedAlias,
            String attrValue, Long updTime) {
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

    public String getTypeName() {
        return typeName;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getAttrType() {
        return attrType;
    }

    public int getPersistent() {
        return persistent;
    }

    public int getTimeSeries() {
        return timeSeries;
    }

    public int getGlobal() {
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
        DeviceTypeAttributesInfo that = (DeviceTypeAttributesInfo) o;
        return attrType == that.attrType && persistent == that.persistent && timeSeries == that.timeSeries
                && global == that.global && Objects.equals(typeName, that.typeName)
                && Objects.equals(attrName, that.attrName) && Objects.equals(displayName, that.displayName)
                && Objects.equals(tsValueType, that.tsValueType)
                && Objects.equals(enumeratedAlias, that.enumeratedAlias)
                && Objects.equals(attrValue, that.attrValue) && Objects.equals(updTime, that.updTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeName, attrName, displayName, attrType, persistent, timeSeries, global,
                tsValueType, enumeratedAlias, attrValue, updTime);
    }

    @Override
    public String toString() {
        return "DeviceTypeAttributesInfo{typeName=" + typeName + ", attrName=" + attrName + ", attrValue="
                + attrValue + ", updTime=" + updTime + "}";
    }
}
