/*
 * Parsed from a getDeviceAttrListResponse, with every attrList element collected inline into
 * DeviceAttr objects.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getDeviceAttrListResponse", strict = false)
public class GetDeviceAttrListResponse extends WellevelResponse {

    private static final long serialVersionUID = -906219407125372165L;
    @ElementList(inline = true, required = false, entry = "attrList")
    protected List<DeviceAttr> attrList;

    /** Never null. */
    public List<DeviceAttr> getAttrList() {
        // The first call with no parsed entries creates and keeps an empty list, so later calls
        // return that same list.
        if (attrList == null)
            attrList = new ArrayList<DeviceAttr>();
        return attrList;
    }
}
