/*
 * Parsed by Simple XML from a deviceAuthResponse; devId is an int, so it reads 0 when the element
 * is absent.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "deviceAuthResponse", strict = false)
public class DeviceAuthResponse extends WellevelResponse {

    private static final long serialVersionUID = 1286757309146931470L;
    @Element(required = false)
    protected int devId;

    public int getDevId() {
        return devId;
    }
}
