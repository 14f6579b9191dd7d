package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once a trigger was updated.
 */
public interface UpdateTriggerSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
