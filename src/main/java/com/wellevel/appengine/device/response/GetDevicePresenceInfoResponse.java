/*
 * Parsed from a getDevicePresenceInfoResponse; the single optional state element is all it reads.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getDevicePresenceInfoResponse", strict = false)
public class GetDevicePresenceInfoResponse extends WellevelResponse {

    private static final long serialVersionUID = -4651585325722744718L;
    /** 1 = online; null when absent. */
    @Element(required = false)
    protected Integer state;

    public Integer getState() {
        return state;
    }
}
