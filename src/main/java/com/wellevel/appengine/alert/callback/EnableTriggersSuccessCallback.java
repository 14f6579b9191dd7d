package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once the enable state of all the user's triggers was set.
 */
public interface EnableTriggersSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
