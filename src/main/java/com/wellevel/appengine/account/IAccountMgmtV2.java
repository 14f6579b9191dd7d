package com.wellevel.appengine.account;

import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.callback.WellevelErrorCallback;

public interface IAccountMgmtV2 {

    /**
     * Logs the user in and starts a session.
     * @param password the MD5 hex of the user's password
     */
    void login(String emailOrPhone, String password, UserLoginSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);
}
