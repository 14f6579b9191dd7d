package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;

/**
 * Called with the eco system maps of a device.
 */
public interface GetEcoDeviceMapsSuccessCallback {

    void onResponse(GetEcoDeviceMapsResponse response);
}
