/*
 * Wraps the account service for reading and updating a user's profile. getUserInfo fetches an
 * account by id, flattens its attribute list into a name-to-value map with getUserDetailsInfo, and
 * lets SalusUserParser build a UserDetail from that map. updateUserInfo sends a caller-built map
 * straight to the service. Both report through their own callback interfaces, and errors first
 * pass through the app's ErrorCallback tied to the given Activity.
 */
package com.telletia.model;

import android.app.Activity;

import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.callback.GetAccountSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.account.response.GetAccountResponse;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UserAttributesInfoResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.factory.ObjectFactory;
import com.telletia.dao.UserDetail;
import com.telletia.parser.SalusUserParser;
import com.telletia.utility.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SalusUserModel {

    public static IAccountMgmt getAccountMgmt(){
        return ObjectFactory.getInstance().getAccountMgmtInstance();
    }

    public interface UserDetailsCallback{
        void getUserDetailsSuccess(String userId, UserDetail userDetail);

        void onError(WellevelError wellevelError);
    }

    public interface UserUpdateDetailsCallback{
        void updateUserDetailsSuccess();

        void onError(WellevelError wellevelError);
    }


    public static void getUserInfo(final UserDetailsCallback userDetailsCallback, Activity context, int userId) {
        getAccountMgmt().getAccount(userId,
        new GetAccountSuccessCallback() {
            @Override
            public void onResponse(GetAccountResponse getAccountResponse) {
                ArrayList<UserAttributesInfoResponse> userAttributesInfoResponse =
                        getAccountResponse.getUserAttributesInfoResponseList();

                UserDetail userDetail = SalusUserParser.extractUser(getUserDetailsInfo(userAttributesInfoResponse));
                // The id handed to the success callback is the one the parser read from the
                // attributes, not the userId argument.
                userDetailsCallback.getUserDetailsSuccess(userDetail.getUserId(), userDetail);
            }
        },
        new com.telletia.callback.ErrorCallback(context) {
            @Override
            public void onResponse(WellevelError wellevelError) {
                super.onResponse(wellevelError);
                userDetailsCallback.onError(wellevelError);
            }
        });
    }

    /**
     * A repeated attribute name overwrites the earlier value, so the map holds the last value for
     * each name; an empty list gives an empty map.
     */
    public static HashMap<String,String> getUserDetailsInfo(ArrayList<UserAttributesInfoResponse> userAttributesInfoResponse) {
        HashMap<String,String> userDetailsMap = new HashMap<>();
        for (UserAttributesInfoResponse userInfo : userAttributesInfoResponse) {
            Log.e("*********************");
            Log.e("Attribuite:" , userInfo.getName());
            Log.e("Value:" ,userInfo.getValue());
            Log.e("*********************");

            userDetailsMap.put(userInfo.getName(), userInfo.getValue());

        }
        return userDetailsMap;
    }

    /**
     * The map is sent as given with no user id, and success is reported without reading the
     * returned code.
     */
    public static void updateUserInfo(final UserUpdateDetailsCallback updateDetailsCallback, HashMap<String, String> hashMap, Activity activity) {
        getAccountMgmt().updateAccount(hashMap,
                new UpdateAccountSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
                updateDetailsCallback.updateUserDetailsSuccess();
            }
        },
        new com.telletia.callback.ErrorCallback(activity) {
            @Override
            public void onResponse(WellevelError wellevelError) {
                super.onResponse(wellevelError);
                updateDetailsCallback.onError(wellevelError);
            }
        });
    }
}
