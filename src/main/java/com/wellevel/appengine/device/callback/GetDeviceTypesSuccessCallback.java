package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDeviceTypesResponse;

/**
 * Called with the device types known to the cloud.
 */
public interface GetDeviceTypesSuccessCallback {

    void onResponse(GetDeviceTypesResponse response);
}
