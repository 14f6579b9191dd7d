package com.telletia.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.model.SalusModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.utility.Log;
import com.telletia.utility.Utils;

/**
 * ErrorCallback - handles error codes 106 and 2003.
 * On such an error the app tries to log the user in again using the saved user credentials.
 * If login is successful, the loading dialog is dismissed.
 * If login fails then this ErrorCallback will take the user back to Login screen.
 */

public class ErrorCallback implements WellevelErrorCallback {
    /*
     * Global variables
     * private Activity activity -> Activity instance on which this callback is invoked.
     * ProgressDialog mProgressDialog -> Dialog showing the loading screen.
     * FileUtils mFileUtils -> stored settings holding the saved credentials
     */
    private Activity activity;
    private Context context;
    ProgressDialog mProgressDialog;
    FileUtils mFileUtils;

    public ErrorCallback(Activity activityName) {
        this.activity = activityName;
        mProgressDialog = ActivityUtils.create(activity, null);
        mFileUtils = SalusRT310Application. getFileUtilInstance();
        Log.e("Error", activityName.getClass().getSimpleName());

    }

    /**
     * onResponse
     *
     * @param error - WellevelError is the error response from Wellevel server.
     *
     * @see WellevelError Class for more information
     */
    @Override
    public void onResponse(WellevelError error) {

        if (error.getErrorCode() != 106 && error.getErrorCode() != 2003) {
            return;
        }

        if(activity != null) {
            context = activity.getApplicationContext();
        }
        else {
            context = Wellevel.getInstance().getContext();
        }
        boolean isDestroyed = false;
        try {
            if(android.os.Build.VERSION.SDK_INT >= 17)
                isDestroyed = activity.isDestroyed();

            if(mProgressDialog != null && !mProgressDialog.isShowing() && !isDestroyed) {
                mProgressDialog.show();
            }

            /**-- background auto-login with the saved username and password --**/
            String android_device_id = Utils.getPhoneUniqueId(activity);
            String decryptedPassword = AlgorithmHelper.localDecryption(mFileUtils.getString("password", ""), android_device_id, android_device_id);
            String encryptedPassword = AlgorithmHelper.encrypted(decryptedPassword, "MD5");

            SalusModel.getAccountMgmtV2().login(mFileUtils.getString("username", ""), encryptedPassword,
                    new UserLoginSuccessCallback() { //Success Callback

                        @Override
                        public void onResponse(UsersInfoResponse response) {

                            boolean isDestroyed = false;
                            if(android.os.Build.VERSION.SDK_INT >= 17)
                                isDestroyed = activity.isDestroyed();

                            if(mProgressDialog != null && mProgressDialog.isShowing() && !isDestroyed) {
                                mProgressDialog.dismiss();
                            }
                        }
                    },
                    new WellevelErrorCallback() { //Error Callback

                        @Override
                        public void onResponse(WellevelError loginError) {

                            boolean isDestroyed = false;
                            if(android.os.Build.VERSION.SDK_INT >= 17)
                                isDestroyed = activity.isDestroyed();

                            returnToLogin(isDestroyed);

                        }
                    });
        } catch (Exception e) {
            // auto-login could not be completed; return the user to the Login screen
            Log.e("Error", "Auto-login failed: " + e.getMessage());
            returnToLogin(isDestroyed);
        }
    }

    /**
     * Dismisses the loading dialog and takes the user back to the Login screen.
     */
    private void returnToLogin(boolean isDestroyed) {
        if(mProgressDialog != null && mProgressDialog.isShowing() && !isDestroyed) {
            mProgressDialog.dismiss();
        }

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if(activity != null && !isDestroyed) {
            activity.finish();
        }
    }
}
