/*
 * Parsed from a getDeviceTypeListResponse, with each inline typeNameList element becoming one
 * DeviceType.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getDeviceTypeListResponse", strict = false)
public class GetDeviceTypeListResponse extends WellevelResponse {

    private static final long serialVersionUID = -1480813524436985716L;
    @ElementList(inline = true, required = false, entry = "typeNameList")
    protected List<DeviceType> typeNameList;

    /** Never null. */
    public List<DeviceType> getTypeNameList() {
        // Creates and keeps an empty list on first use when no typeNameList entries were parsed.
        if (typeNameList == null)
            typeNameList = new ArrayList<DeviceType>();
        return typeNameList;
    }
}
