package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.UnregisterDeviceResponse;

/**
 * Called once this phone was unregistered from push alerts.
 */
public interface UnregisterDeviceSuccessCallback {

    void onResponse(UnregisterDeviceResponse response);
}
