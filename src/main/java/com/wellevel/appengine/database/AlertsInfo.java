/*
 * Holds one stored trigger as a value object, carried in a list by GetTriggersListResponse. Its
 * fields line up with TriggerConfig and XMLTriggerInfo, add userId and disarmed, and keep the
 * target attributes as a plain string. Every field but enable is final. equals and hashCode both
 * use all sixteen fields, enable included, so toggling enable changes how an instance hashes.
 */
package com.wellevel.appengine.database;

import java.io.Serializable;
import java.util.Objects;

/**
 * One row of the Alerts table: a trigger set on a device attribute. The fields follow the table's
 * columns in order.
 */
public class AlertsInfo implements Serializable {

    private static final long serialVersionUID = -1408012593207470772L;
    private final Integer id;
    private final Integer deviceId;
    private final Integer userId;
    private final String action;
    private final String attrName;
    private final String operation;
    private final Integer threshold;
    private final String stringThreshold;
    private final String address;
    private final String msg;
    private final Boolean autoDisarm;
    private final Boolean disarmed;
    private final Boolean autoDelete;
    private final Boolean autoDisable;
    /**
     * The only non-final field; after setEnable is called it is never null, though the constructor
     * may store null.
     */
    private Boolean enable;
    private final String targetDeviceAttributes;

    /**
     * Takes sixteen positional parameters with runs of the same type, such as the five Booleans
     * from autoDisarm to enable, so swapped arguments still compile; pass them in field order.
     */
    public AlertsInfo(Integer id, Integer deviceId, Integer userId, String action, String attrName,
            String operation, Integer threshold, String stringThreshold, String address, String msg,
            Boolean autoDisarm, Boolean disarmed, Boolean autoDelete, Boolean autoDisable, Boolean enable,
            String targetDeviceAttributes) {
        this.id = id;
        this.deviceId = deviceId;
        this.userId = userId;
        this.action = action;
        this.attrName = attrName;
        this.operation = operation;
        this.threshold = threshold;
        this.stringThreshold = stringThreshold;
        this.address = address;
        this.msg = msg;
        this.autoDisarm = autoDisarm;
        this.disarmed = disarmed;
        this.autoDelete = autoDelete;
        this.autoDisable = autoDisable;
        this.enable = enable;
        this.targetDeviceAttributes = targetDeviceAttributes;
    }

    public Integer getId() {
        return id;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getAction() {
        return action;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getOperation() {
        return operation;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public String getStringThreshold() {
        return stringThreshold;
    }

    public String getAddress() {
        return address;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getAutoDisarm() {
        return autoDisarm;
    }

    public Boolean getDisarmed() {
        return disarmed;
    }

    public Boolean getAutoDelete() {
        return autoDelete;
    }

    public Boolean getAutoDisable() {
        return autoDisable;
    }

    public Boolean getEnable() {
        return enable;
    }

    /**
     * Changes a field used by equals and hashCode, so don't call it on an instance held as a
     * HashMap key or in a HashSet, or lookups will miss it.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTargetDeviceAttributes() {
        return targetDeviceAttributes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
        // AlertsInfo.
        if (o == null || getClass() != o.getClass()) return false;
        AlertsInfo that = (AlertsInfo) o;
        // Objects.equals treats two nulls as equal, so rows missing the same values still match.
        return Objects.equals(id, that.id) && Objects.equals(deviceId, that.deviceId)
                && Objects.equals(userId, that.userId) && Objects.equals(action, that.action)
                && Objects.equals(attrName, that.attrName) && Objects.equals(operation, that.operation)
                && Objects.equals(threshold, that.threshold) && Objects.equals(stringThreshold, that.stringThreshold)
                && Objects.equals(address, that.address) && Objects.equals(msg, that.msg)
                && Objects.equals(autoDisarm, that.autoDisarm) && Objects.equals(disarmed, that.disarmed)
                && Objects.equals(autoDelete, that.autoDelete) && Objects.equals(autoDisable, that.autoDisable)
                && Objects.equals(enable, that.enable)
                && Objects.equals(targetDeviceAttributes, that.targetDeviceAttributes);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal rows get equal hashes.
        return Objects.hash(id, deviceId, userId, action, attrName, operation, threshold, stringThreshold,
                address, msg, autoDisarm, disarmed, autoDelete, autoDisable, enable, targetDeviceAttributes);
    }

    @Override
    public String toString() {
        // Prints only six fields; userId, the thresholds, address, msg, the other flags and the
        // target attributes are left out.
        return "AlertsInfo{id=" + id + ", deviceId=" + deviceId + ", action=" + action + ", attrName="
                + attrName + ", operation=" + operation + ", enable=" + enable + "}";
    }
}
