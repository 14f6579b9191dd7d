package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once a device was removed from the user.
 */
public interface RemoveDeviceSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
