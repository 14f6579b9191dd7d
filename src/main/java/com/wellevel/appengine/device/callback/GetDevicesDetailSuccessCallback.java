package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDevicesDetailResponse;

/**
 * Called with the user's devices and their attribute values.
 */
public interface GetDevicesDetailSuccessCallback {

    void onResponse(GetDevicesDetailResponse response);
}
