package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once a device's triggers were removed.
 */
public interface RemoveTriggerByDeviceSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
