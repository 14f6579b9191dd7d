/*
 * Simple XML maps each attrList element onto these fields, and strict = false lets elements
 * without a matching field be skipped. Every element is optional, so the object fields stay null
 * when an element is absent.
 */
package com.wellevel.appengine.device.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One attribute (element attrList). getDeviceAttributesWithValues fills name, value and updTime;
 * getDeviceAttrList fills the definition fields. "presistent" is spelled as on the wire.
 */
@Root(name = "attrList", strict = false)
public class DeviceAttr implements Serializable {

    private static final long serialVersionUID = -3316032683150364402L;
    @Element(required = false)
    protected String name;
    @Element(required = false)
    protected String value;
    @Element(required = false)
    protected Long updTime;
    @Element(required = false)
    protected String displayName;
    /**
     * These primitive flags read false when their element is absent, so "absent" cannot be told
     * apart from "false", unlike the Integer and Long fields, which stay null.
     */
    @Element(required = false)
    protected boolean device;
    @Element(required = false)
    protected boolean presistent;
    @Element(required = false)
    protected boolean ts;
    @Element(required = false)
    protected boolean global;
    @Element(required = false)
    protected Integer tsValueType;
    @Element(required = false)
    protected Integer enumeratedAlias;
    @Element(required = false)
    protected String attrValue;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Long getUpdTime() {
        return updTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDevice() {
        return device;
    }

    public boolean isPresistent() {
        return presistent;
    }

    public boolean isTs() {
        return ts;
    }

    public boolean isGlobal() {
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
}
