/*
 * Simple XML maps one devList entry onto these fields; devId and typeId are ints and read 0 when
 * their elements are absent, while devName stays null.
 */
package com.wellevel.appengine.device.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One device of a getDeviceList response (element devList).
 */
@Root(name = "devList", strict = false)
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = -6137906151417776113L;
    @Element(required = false)
    protected int devId;
    @Element(required = false)
    protected int typeId;
    @Element(required = false)
    protected String devName;

    public int getDevId() {
        return devId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getDevName() {
        return devName;
    }
}
