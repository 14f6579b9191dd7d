package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDevicesResponse;

/**
 * Called with the user's devices.
 */
public interface GetDevicesSuccessCallback {

    void onResponse(GetDevicesResponse response);
}
