/*
 * Callback that takes a registration's ReturnCodeResponse through one onResponse method.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

public interface RegisterUserSuccessCallback {
    void onResponse(ReturnCodeResponse response);
}
