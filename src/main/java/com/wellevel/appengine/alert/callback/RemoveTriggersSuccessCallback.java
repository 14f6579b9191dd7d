package com.wellevel.appengine.alert.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

/**
 * Called once all the user's triggers were removed.
 */
public interface RemoveTriggersSuccessCallback {

    void onResponse(ReturnCodeResponse response);
}
