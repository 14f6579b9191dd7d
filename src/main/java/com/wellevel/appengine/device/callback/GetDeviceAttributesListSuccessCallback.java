package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDeviceAttrListInfoResponse;

/**
 * Called with the attribute definitions of a device type.
 */
public interface GetDeviceAttributesListSuccessCallback {

    void onResponse(GetDeviceAttrListInfoResponse response);
}
