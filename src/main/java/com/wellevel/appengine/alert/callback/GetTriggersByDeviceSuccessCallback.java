package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.GetTriggersListResponse;

/**
 * Called with a device's triggers.
 */
public interface GetTriggersByDeviceSuccessCallback {

    void onResponse(GetTriggersListResponse response);
}
