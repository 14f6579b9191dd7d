/*
 * Immutable value for one device type, where getKey and getName both return the name used as the
 * table key. Equality also compares id and display name, so two objects for the same type name
 * differ if either of those changed.
 */
package com.wellevel.appengine.database;

import java.io.Serializable;
import java.util.Objects;

/**
 * One row of the DeviceTypes table. The key is the type name, the table's primary key.
 */
public class DeviceTypesInfo implements Serializable {

    private static final long serialVersionUID = 6000417163851839420L;
    private final String name;
    /**
     * 0 when the cached Id cell is null or missing, since the mapper in DeviceTypesDBUtils cannot
     * pass null into this int.
     */
    private final int id;
    private final String displayName;

    public DeviceTypesInfo(String name, int id, String displayName) {
        this.name = name;
        this.id = id;
        this.displayName = displayName;
    }

    public String getKey() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceTypesInfo that = (DeviceTypesInfo) o;
        return id == that.id && Objects.equals(name, that.name) && Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, id, displayName);
    }

    @Override
    public String toString() {
        return "DeviceTypesInfo{name=" + name + ", id=" + id + ", displayName=" + displayName + "}";
    }
}
