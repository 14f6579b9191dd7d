/*
 * Maps one trigList element of a trigger list reply through Simple XML. Every field is an optional
 * element, so any element the reply leaves out stays null, and strict false skips elements not
 * declared here. The fields follow TriggerConfig plus disarmed, with the target attributes parsed
 * as a nested element.
 */
package com.wellevel.appengine.alert.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One trigger of a trigger list response (element trigList).
 */
@Root(name = "trigList", strict = false)
public class XMLTriggerInfo implements Serializable {

    private static final long serialVersionUID = 4601238462218043526L;
    /**
     * The fields use boxed types, so a missing element reads as null rather than 0 or false,
     * unlike the int retCode fields of the other responses.
     */
    @Element(required = false)
    protected Integer triggerId;
    @Element(required = false)
    protected Integer deviceId;
    @Element(required = false)
    protected String action;
    @Element(required = false)
    protected String attrName;
    @Element(required = false)
    protected String operation;
    @Element(required = false)
    protected Integer threshold;
    @Element(required = false)
    protected String stringThreshold;
    @Element(required = false)
    protected String address;
    @Element(required = false)
    protected String msg;
    @Element(required = false)
    protected Boolean autoDisarm;
    /**
     * Only this class and AlertsInfo have this field; TriggerConfig has no disarmed field.
     */
    @Element(required = false)
    protected Boolean disarmed;
    @Element(required = false)
    protected Boolean autoDelete;
    @Element(required = false)
    protected Boolean autoDisable;
    @Element(required = false)
    protected Boolean enable;
    /**
     * Null when the element is absent; otherwise its text is read through getTargetAttrString,
     * which may itself return null.
     */
    @Element(required = false)
    protected XMLTargetAttributes targetAttributes;

    public Integer getTriggerId() {
        return triggerId;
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

    public XMLTargetAttributes getTargetAttributes() {
        return targetAttributes;
    }
}
