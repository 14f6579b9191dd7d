package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once the enable state of a trigger was set.
 */
public interface EnableTriggerSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
