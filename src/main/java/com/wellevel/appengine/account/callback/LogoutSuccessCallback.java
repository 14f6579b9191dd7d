/*
 * Receives a retCode 0 answer once the local session has been cleared.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

public interface LogoutSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
