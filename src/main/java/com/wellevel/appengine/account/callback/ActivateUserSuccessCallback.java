/*
 * Receives the ReturnCodeResponse of a successful activation, posted to the main thread.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

public interface ActivateUserSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
