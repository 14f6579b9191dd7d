package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.AddDeviceResponse;

/**
 * Called with the added device after addDeviceToUser succeeded.
 */
public interface AddDeviceSuccessCallback {

    void onResponse(AddDeviceResponse response);
}
