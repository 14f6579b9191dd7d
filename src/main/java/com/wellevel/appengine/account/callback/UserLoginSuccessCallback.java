/*
 * Receives the signed-in user's id, app id and key after login.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.UsersInfoResponse;

public interface UserLoginSuccessCallback {
    void onResponse(UsersInfoResponse response);
}
