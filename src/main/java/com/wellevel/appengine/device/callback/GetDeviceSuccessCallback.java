package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDeviceResponse;

/**
 * Called with the attribute values of one device.
 */
public interface GetDeviceSuccessCallback {

    void onResponse(GetDeviceResponse response);
}
