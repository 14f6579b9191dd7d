package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetAttributeOfDeviceResponse;

/**
 * Called with the value of one attribute of a device.
 */
public interface GetAttributeOfDeviceSuccessCallback {

    void onResponse(GetAttributeOfDeviceResponse response);
}
