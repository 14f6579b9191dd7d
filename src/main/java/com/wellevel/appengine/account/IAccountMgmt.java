package com.wellevel.appengine.account;

import com.wellevel.appengine.account.callback.ActivateUserSuccessCallback;
import com.wellevel.appengine.account.callback.DeleteAccountSuccessCallback;
import com.wellevel.appengine.account.callback.GetAccountSuccessCallback;
import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.callback.WellevelErrorCallback;

import java.util.HashMap;

/**
 * Account calls of the signed-in user. Success callbacks run on the main thread.
 */
public interface IAccountMgmt {

    /** Activates a new account with the code the user received. */
    void activateUser(String activationCode, ActivateUserSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    /** Sets each user attribute of the map (name to value). */
    void updateAccount(HashMap<String, String> attributes, UpdateAccountSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    /** Reads all attribute values of the user. */
    void getAccount(int userId, GetAccountSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /** Deletes the user; the session ends. */
    void deleteAccount(int userId, DeleteAccountSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    /** Ends the session on the cloud and locally. */
    void logout(LogoutSuccessCallback successCallback, WellevelErrorCallback errorCallback);
}
