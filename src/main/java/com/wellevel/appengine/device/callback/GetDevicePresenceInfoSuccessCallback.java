package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDevicePresenceResponse;

/**
 * Called with the presence state of one device.
 */
public interface GetDevicePresenceInfoSuccessCallback {

    void onResponse(GetDevicePresenceResponse response);
}
