/*
 * Simple XML maps one typeNameList entry onto these fields; id is an int and reads 0 when absent,
 * while name and displayName stay null.
 */
package com.wellevel.appengine.device.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One device type of a getDeviceTypeList response (element typeNameList).
 */
@Root(name = "typeNameList", strict = false)
public class DeviceType implements Serializable {

    private static final long serialVersionUID = 7795069214364337512L;
    @Element(required = false)
    protected String name;
    @Element(required = false)
    protected int id;
    @Element(required = false)
    protected String displayName;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
