/*
 * Carries the values of one trigger request, set mostly through the constructor and read back
 * through getters. Only triggerId, address, the four Boolean flags and the target attributes can
 * change after construction; the other fields have no setters.
 */
package com.wellevel.appengine.alert;

/**
 * A trigger to add or update. action is one of email, sms, htmlemail, mobile_notification or
 * attribute; operation is one of ==, >, <, >=, <=, regex or equals. regex and equals compare
 * with stringThreshold, the others with threshold. triggerId is needed only for an update.
 */
public class TriggerConfig {

    /**
     * Null until setTriggerId is called; the constructor never sets it.
     */
    private Integer triggerId;
    private Integer deviceId;
    private String action;
    private String attrName;
    private String operation;
    private Integer threshold;
    private String stringThreshold;
    private String address;
    private String msg;
    /**
     * The flag setters take primitive booleans and every flag starts non-null, so these four
     * getters never return null.
     */
    private Boolean autoDisarm = Boolean.FALSE;
    private Boolean autoDelete = Boolean.FALSE;
    private Boolean autoDisable = Boolean.FALSE;
    /**
     * Defaults to true, so a new trigger is enabled unless setEnable(false) is called.
     */
    private Boolean enable = Boolean.TRUE;
    /**
     * Null unless setTargetDeviceAttributes is called.
     */
    private TargetDeviceAttributes targetDeviceAttributes;

    /**
     * Takes both thresholds; threshold is a boxed Integer, so null is accepted for it.
     */
    public TriggerConfig(Integer deviceId, String action, String attrName, String operation, Integer threshold,
            String stringThreshold, String address, String msg) {
        this.deviceId = deviceId;
        this.action = action;
        this.attrName = attrName;
        this.operation = operation;
        this.threshold = threshold;
        this.stringThreshold = stringThreshold;
        this.address = address;
        this.msg = msg;
    }

    public Integer getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(Integer triggerId) {
        this.triggerId = triggerId;
    }

    public Integer getDeviceId() {
        return deviceId;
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

    /**
     * Address is the one constructor value that can be replaced later.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getAutoDisarm() {
        return autoDisarm;
    }

    public void setAutoDisarm(boolean autoDisarm) {
        this.autoDisarm = autoDisarm;
    }

    public Boolean getAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public Boolean getAutoDisable() {
        return autoDisable;
    }

    public void setAutoDisable(boolean autoDisable) {
        this.autoDisable = autoDisable;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public TargetDeviceAttributes getTargetDeviceAttributes() {
        return targetDeviceAttributes;
    }

    /**
     * Accepts null, which clears attributes set earlier.
     */
    public void setTargetDeviceAttributes(TargetDeviceAttributes targetDeviceAttributes) {
        this.targetDeviceAttributes = targetDeviceAttributes;
    }
}
