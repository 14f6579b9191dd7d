package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.alert.response.GetTriggersListResponse;

/**
 * Called with the user's triggers.
 */
public interface GetTriggersSuccessCallback {

    void onResponse(GetTriggersListResponse response);
}
