/*
 * Receives the last attribute request's answer once every attribute was set.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

public interface UpdateAccountSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
