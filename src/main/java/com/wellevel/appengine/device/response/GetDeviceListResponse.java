/*
 * Parsed from a getDeviceListResponse, with each inline devList element becoming one DeviceInfo.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getDeviceListResponse", strict = false)
public class GetDeviceListResponse extends WellevelResponse {

    private static final long serialVersionUID = 2776474418245866541L;
    @ElementList(inline = true, required = false, entry = "devList")
    protected List<DeviceInfo> devList;

    /** Never null. */
    public List<DeviceInfo> getDevList() {
        // Creates and keeps an empty list on first use when no devList entries were parsed.
        if (devList == null)
            devList = new ArrayList<DeviceInfo>();
        return devList;
    }
}
