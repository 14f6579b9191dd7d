/*
 * Parsed from an attribute-values response; it carries the optional presence flag and the inline
 * attrList entries, whose name, value and updTime fields are the ones filled.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Also used for getDeviceAttributesWithValuesUpdatesSince.
 */
@Root(name = "getDeviceAttributesWithValuesResponse", strict = false)
public class GetDeviceAttributesWithValuesResponse extends WellevelResponse {

    private static final long serialVersionUID = 8166404542941425187L;
    /** 1 = online; null when absent. */
    @Element(required = false)
    protected Integer presenceInfo;
    @ElementList(inline = true, required = false, entry = "attrList")
    protected List<DeviceAttr> attrList;

    public Integer getPresenceInfo() {
        return presenceInfo;
    }

    /** Never null. */
    public List<DeviceAttr> getAttrList() {
        // Creates and keeps an empty list on first use when the XML had no attrList entries.
        if (attrList == null)
            attrList = new ArrayList<DeviceAttr>();
        return attrList;
    }
}
