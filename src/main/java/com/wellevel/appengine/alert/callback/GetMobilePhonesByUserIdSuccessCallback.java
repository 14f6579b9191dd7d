package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.GetMobileDevicesByUserId;

/**
 * Called with the mobile phones registered to the user.
 */
public interface GetMobilePhonesByUserIdSuccessCallback {

    void onResponse(GetMobileDevicesByUserId response);
}
