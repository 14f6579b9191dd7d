package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.UpdateDeviceResponse;

/**
 * Called once this phone's push registration id was updated (not the device one, which takes a ReturnCodeResponse).
 */
public interface UpdateDeviceSuccessCallback {

    void onResponse(UpdateDeviceResponse response);
}
