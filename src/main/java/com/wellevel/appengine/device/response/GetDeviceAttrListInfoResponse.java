/*
 * App-facing result holding the attribute definitions of a device type, passed to
 * GetDeviceAttributesListSuccessCallback.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.database.DeviceTypeAttributesInfo;

import java.util.ArrayList;

public class GetDeviceAttrListInfoResponse extends WellevelResponse {

    private static final long serialVersionUID = 2489340915212818916L;
    private final ArrayList<DeviceTypeAttributesInfo> deviceTypeAttributesInfoList;

    public GetDeviceAttrListInfoResponse(ArrayList<DeviceTypeAttributesInfo> deviceTypeAttributesInfoList) {
        // A null list is replaced with an empty one so the getter never returns null; a non-null
        // list is stored as given, so later changes by the caller are visible through the getter.
        this.deviceTypeAttributesInfoList = deviceTypeAttributesInfoList != null ? deviceTypeAttributesInfoList
                : new ArrayList<DeviceTypeAttributesInfo>();
    }

    public ArrayList<DeviceTypeAttributesInfo> getDeviceTypeAttributesInfoList() {
        return deviceTypeAttributesInfoList;
    }
}
