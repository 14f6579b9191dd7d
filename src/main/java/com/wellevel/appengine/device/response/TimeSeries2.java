/*
 * One time-stamped string sample read from XML; both elements are optional, so an absent time
 * reads as 0 and an absent strValue as null.
 */
package com.wellevel.appengine.device.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One sample of a getDeviceTS2 response (element tsData).
 */
@Root(name = "tsData", strict = false)
public class TimeSeries2 implements Serializable {

    private static final long serialVersionUID = 3920188146398733260L;
    @Element(required = false)
    protected long time;
    @Element(required = false)
    protected String strValue;

    public long getTime() {
        return time;
    }

    public String getStrValue() {
        return strValue;
    }
}
