package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.IsMobilePhoneRegisteredResponse;

/**
 * Called when this phone is registered for push alerts.
 */
public interface IsMobilePhoneRegisteredSuccessCallback {

    void onResponse(IsMobilePhoneRegisteredResponse response);
}
