package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once attribute values were written to a device.
 */
public interface UpdateDeviceSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
