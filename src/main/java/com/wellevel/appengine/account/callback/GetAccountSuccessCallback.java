/*
 * Receives the user's attribute values read by getAccount, on the main thread.
 */
package com.wellevel.appengine.account.callback;

import com.wellevel.appengine.account.response.GetAccountResponse;

public interface GetAccountSuccessCallback {
    void onResponse(GetAccountResponse response);
}
