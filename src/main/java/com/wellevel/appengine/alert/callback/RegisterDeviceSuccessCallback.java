package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.RegisterDeviceResponse;

/**
 * Called once this phone was registered for push alerts.
 */
public interface RegisterDeviceSuccessCallback {

    void onResponse(RegisterDeviceResponse response);
}
