/*
 * Device row value whose id, owner, type and name are fixed, while the presence state can change
 * after construction. The four-argument constructor delegates with a null state. Equality and
 * hashing include the state, so setState changes the hash code, and an instance changed while held
 * in a hash-based set or used as a map key can no longer be found there.
 */
package com.wellevel.appengine.database;

import java.io.Serializable;
import java.util.Objects;

/**
 * One row of the Devices table: a device owned by a user, with its last known presence state
 * (null when unknown).
 */
public class DevicesInfo implements Serializable {

    private static final long serialVersionUID = 4410283741551283675L;
    private final int id;
    private final int userId;
    private final String typeName;
    private final String name;
    /**
     * The only mutable field; null means no known state and is compared as a value by equals.
     */
    private Integer state;

    public DevicesInfo(int id, int userId, String typeName, String name) {
        this(id, userId, typeName, name, null);
    }

    public DevicesInfo(int id, int userId, String typeName, String name, Integer state) {
        this.id = id;
        this.userId = userId;
        this.typeName = typeName;
        this.name = name;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DevicesInfo that = (DevicesInfo) o;
        return id == that.id && userId == that.userId && Objects.equals(typeName, that.typeName)
                && Objects.equals(name, that.name) && Objects.equals(state, that.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, userId, typeName, name, state);
    }

    @Override
    public String toString() {
        return "DevicesInfo{id=" + id + ", userId=" + userId + ", typeName=" + typeName
                + ", name=" + name + ", state=" + state + "}";
    }
}
