package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once a trigger was removed.
 */
public interface RemoveTriggerSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
