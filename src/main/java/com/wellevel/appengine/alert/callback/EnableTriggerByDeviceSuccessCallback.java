package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once the enable state of a device's triggers was set.
 */
public interface EnableTriggerByDeviceSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
