package com.wellevel.appengine.device.callback;

import com.wellevel.appengine.device.response.GetDeviceDecimatedTS2Response;

/**
 * Called with the time series samples of one device attribute.
 */
public interface GetDeviceTS2SuccessCallback {

    void onResponse(GetDeviceDecimatedTS2Response response);
}
