/*
 * Holds a device attribute value and its update time, read from a getDeviceAttributeResponse XML
 * element. Both child elements are optional, so either getter returns null when the element is
 * absent.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getDeviceAttributeResponse")
public class GetAttributeOfDeviceInfoResponse extends WellevelResponse {

    private static final long serialVersionUID = 523272088694169326L;
    @Element(required = false)
    protected String value;
    @Element(required = false)
    protected Long updTime;

    public String getValue() {
        return value;
    }

    public Long getUpdTime() {
        return updTime;
    }
}
