/*
 * Implements the alert-management interface. Each call becomes one HTTP request to a named server
 * operation, and the outcome reaches the caller through its success and error callbacks. Every
 * public method first reads credentials from the session store and checks them and its inputs,
 * failing fast through the error callback; otherwise it builds a string parameter map and sends it
 * through the shared request manager. A successful device registration stores the server's phone
 * ID in the configuration store; updateDevice and unRegisterDevice read it, and unregistration
 * clears it. Trigger methods post success to the main thread, then mirror the change into the
 * local alerts database.
 */
package com.wellevel.appengine.alert.impl;

import android.text.TextUtils;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.alert.IAlertMgmt;
import com.wellevel.appengine.alert.TriggerConfig;
import com.wellevel.appengine.alert.callback.AddTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggerByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.GetMobilePhonesByUserIdSuccessCallback;
import com.wellevel.appengine.alert.callback.GetTriggersByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.GetTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.IsMobilePhoneRegisteredSuccessCallback;
import com.wellevel.appengine.alert.callback.RegisterDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggerByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.UnregisterDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateApplicationConfigurationSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateTriggerSuccessCallback;
import com.wellevel.appengine.alert.response.AddTriggerResponse;
import com.wellevel.appengine.alert.response.AddTriggerXMLResponse;
import com.wellevel.appengine.alert.response.GetMobileDevicesByUserId;
import com.wellevel.appengine.alert.response.GetMobilePhonesByUserIdResponse;
import com.wellevel.appengine.alert.response.GetTriggersListResponse;
import com.wellevel.appengine.alert.response.GetTriggersListXMLResponse;
import com.wellevel.appengine.alert.response.IsMobilePhoneRegisteredResponse;
import com.wellevel.appengine.alert.response.RegisterDeviceResponse;
import com.wellevel.appengine.alert.response.RegisterMobilePhoneResponse;
import com.wellevel.appengine.alert.response.RegisteredMobilePhone;
import com.wellevel.appengine.alert.response.UnregisterDeviceResponse;
import com.wellevel.appengine.alert.response.UnregisterMobilePhoneResponse;
import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationResponse;
import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationXMLResponse;
import com.wellevel.appengine.alert.response.UpdateDeviceResponse;
import com.wellevel.appengine.alert.response.UpdateMobilePhoneResponse;
import com.wellevel.appengine.alert.response.XMLTriggerInfo;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.database.AlertsInfo;
import com.wellevel.appengine.database.utils.AlertsDBUtils;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.ConfigurationUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.PushNotificationUtil;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps no state between calls apart from the session and configuration stores it reads and
 * writes. Each method builds its own parameter map and its own anonymous response callback, and
 * that callback captures the method's final locals.
 */
public class AlertMgmt implements IAlertMgmt {

    String TAG = AlertMgmt.class.getSimpleName();

    // Copy of the request parameters without credentials, for logging
    private static HashMap<String, String> toPrintableParams(HashMap<String, String> params) {
        // A new map is built so that the caller's request map, which is still sent to the server,
        // keeps its credentials. Only the copy loses them.
        HashMap<String, String> printable = new HashMap<String, String>(params);
        // Removing an absent key does nothing, so one helper serves every request shape. For
        // example, {secToken, userId} becomes {userId}, and {sysSecToken, appId, operatingSystem,
        // password} becomes {appId, operatingSystem}.
        printable.remove("secToken");
        printable.remove("sysSecToken");
        printable.remove("password");
        printable.remove("nativeSecurityToken");
        return printable;
    }

    /**
     * @deprecated Use {@link #registerDevice(RegisterDeviceSuccessCallback, WellevelErrorCallback, String)}
     */
    @Deprecated
    @Override
    public void registerDevice(final RegisterDeviceSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        // The login token and the push registration ID are both read up front, but the token is
        // checked first. A caller missing both therefore gets code 2003, not 2001.
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        final String registrationId = PushNotificationUtil
                .getRegistrationId();

        // TextUtils.isEmpty treats null and "" alike, so a missing token and a blank token both
        // end the call here without building a request.
        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        // A null or empty registration ID stops the call with code 2001 and the
        // device_register_required text, before any parameter is built.
        if (TextUtils.isEmpty(registrationId)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils
                            .getString(R.string.device_register_required)));
            return;
        }

        // user_id defaults to -1 when the session lacks it. Only the token is validated, so in
        // that case the string "-1" is sent rather than the call being rejected.
        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);
        // All values travel as strings. This overload never sends mobileAppName, which is the only
        // difference between its request and the one built by the three-argument overload.
        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("secToken", cusSecToken);
        requestParam.put("userId",
                String.valueOf(userId));
        requestParam.put("operatingSystem",
                "android");
        // nativeId identifies the handset, and nativeSecurityToken carries the push registration
        // ID. Both come from helpers, not from the caller.
        requestParam.put("nativeId", CommonUtils.getDeviceId());
        requestParam.put("nativeSecurityToken",
                registrationId);
        requestParam.put(
                "friendlyName",
                CommonUtils.getFriendlyNameOfMobileDevice(32));

        // The printable copy is taken before the request is sent, so the error log shows exactly
        // the parameters requested, minus the credential keys.
        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback callbackRegisterMobilePhone = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                // Code 2008 is only logged, with the operation name and the credential-free
                // parameters. Every error, 2008 included, is then passed unchanged to the caller's
                // error callback on whatever thread delivers onError.
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"registerMobilePhone " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                // The cast requires the registerMobilePhone reply to arrive as a
                // RegisterMobilePhoneResponse. Any other type would throw ClassCastException
                // inside onData.
                final RegisterMobilePhoneResponse registerMobilePhoneResponse = (RegisterMobilePhoneResponse) data;
                // Return code 0 means success. The phone ID is stored before the success callback
                // is queued, so updateDevice and unRegisterDevice can read phone_id by the time
                // that callback runs.
                if (registerMobilePhoneResponse.getRetCode() == 0) {
                    ConfigurationUtils.getInstance().setInt(
                            "phone_id",
                            registerMobilePhoneResponse.getPhoneId());
                    final RegisterDeviceResponse registerDeviceResponse = new RegisterDeviceResponse(
                            registerMobilePhoneResponse.getRetCode(),
                            CommonUtils
                                    .getString(R.string.device_register_success));
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            successCallback
                                    .onResponse(registerDeviceResponse);
                        }
                    };
                    // Success is posted to the main thread. The non-zero branch below calls the
                    // error callback directly on the thread running onData.
                    CommonUtils.runOnMainThread(runnable);
                } else {
                    // The server's return code becomes the error code, paired with the
                    // device_register_failure text. A reply with return code 5, for example,
                    // reaches the caller as an error with code 5.
                    errorCallback
                            .onResponse(new WellevelError(
                                    registerMobilePhoneResponse
                                            .getRetCode(),
                                    CommonUtils
                                            .getString(R.string.device_register_failure)));
                }
            }
        };
        // The method returns after performRequest. Every outcome past the input checks arrives
        // through the callback built above, under the same operation name given to both the
        // request and its handler.
        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "registerMobilePhone",
                                requestParam),
                        new HttpResponseHandler(
                                "registerMobilePhone",
                                callbackRegisterMobilePhone));
    }


    /**
     * Fetches the phones registered to the session user. Only the login token is checked; no push
     * registration ID is needed or sent. The return code is not consulted, so any reply that
     * reaches onData is delivered through the success callback.
     */
    @Override
    public void getMobilePhonesByUserId(final GetMobilePhonesByUserIdSuccessCallback successCallback,
                                        final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);
        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("secToken", cusSecToken);
        requestParam.put("userId",
                String.valueOf(userId));

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback callbackGetMobilePhones = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"getMobilePhonesByUserId " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final GetMobilePhonesByUserIdResponse getMobilePhonesByUser = (GetMobilePhonesByUserIdResponse) data;

                // The phones are copied element by element into a fresh ArrayList owned by the
                // wrapper. An empty server list gives an empty result, while a null list from
                // getPhoneList would throw in the for-each.
                ArrayList<RegisteredMobilePhone> registeredMobilePhone = new ArrayList<RegisteredMobilePhone>();
                List<RegisteredMobilePhone> mobilePhones;
                mobilePhones = getMobilePhonesByUser.getPhoneList();
                for (RegisteredMobilePhone mobilePhone : mobilePhones) {
                    registeredMobilePhone.add(mobilePhone);
                }
                GetMobileDevicesByUserId getAccountResponse = new GetMobileDevicesByUserId(registeredMobilePhone);

                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        successCallback
                                .onResponse(getAccountResponse);
                    }
                };
                // The wrapped list is posted to the main thread, like the other success paths in
                // this class.
                CommonUtils.runOnMainThread(runnable);
            }
        };
        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "getMobilePhonesByUserId",
                                requestParam),
                        new HttpResponseHandler(
                                "getMobilePhonesByUserId",
                                callbackGetMobilePhones));
    }


    /**
     * Follows the same flow as the deprecated two-argument overload. The token is checked first
     * (2003), then the registration ID (2001), then registerMobilePhone is called; on return code
     * 0, phone_id is stored and success is posted to the main thread. The only addition is the
     * optional mobileAppName parameter.
     */
    @Override
    public void registerDevice(final RegisterDeviceSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback, String mobileAppName) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        final String registrationId = PushNotificationUtil
                .getRegistrationId();

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        if (TextUtils.isEmpty(registrationId)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils
                            .getString(R.string.device_register_required)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);
        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("secToken", cusSecToken);
        requestParam.put("userId",
                String.valueOf(userId));
        requestParam.put("operatingSystem",
                "android");
        requestParam.put("nativeId", CommonUtils.getDeviceId());
        requestParam.put("nativeSecurityToken",
                registrationId);
        requestParam.put(
                "friendlyName",
                CommonUtils.getFriendlyNameOfMobileDevice(32));
        // mobileAppName is added only when non-empty, so null and "" both leave the key out of the
        // request instead of sending an empty value.
        if (!TextUtils.isEmpty(mobileAppName)) requestParam.put("mobileAppName", mobileAppName);


        // As in every method here, the log copy is made from the finished map, so it includes
        // mobileAppName whenever that key was sent.
        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback callbackRegisterMobilePhone = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"registerMobilePhone " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final RegisterMobilePhoneResponse registerMobilePhoneResponse = (RegisterMobilePhoneResponse) data;
                if (registerMobilePhoneResponse.getRetCode() == 0) {
                    ConfigurationUtils.getInstance().setInt(
                            "phone_id",
                            registerMobilePhoneResponse.getPhoneId());
                    final RegisterDeviceResponse registerDeviceResponse = new RegisterDeviceResponse(
                            registerMobilePhoneResponse.getRetCode(),
                            CommonUtils
                                    .getString(R.string.device_register_success));
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            successCallback
                                    .onResponse(registerDeviceResponse);
                        }
                    };
                    CommonUtils.runOnMainThread(runnable);
                } else {
                    errorCallback
                            .onResponse(new WellevelError(
                                    registerMobilePhoneResponse
                                            .getRetCode(),
                                    CommonUtils
                                            .getString(R.string.device_register_failure)));
                }
            }
        };
        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "registerMobilePhone",
                                requestParam),
                        new HttpResponseHandler(
                                "registerMobilePhone",
                                callbackRegisterMobilePhone));


    }

    /**
     * Needs only the login token; no push registration ID is checked or sent. The phone to remove
     * is the phone_id stored by the last successful registerDevice.
     */
    @Override
    public void unRegisterDevice(
            final UnregisterDeviceSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }
        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);
        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("secToken", cusSecToken);
        requestParam.put("userId",
                String.valueOf(userId));
        // phone_id falls back to 0 when no registration has been stored. The value "0" is then
        // sent as is rather than rejected locally.
        requestParam.put(
                "phoneId",
	            String.valueOf(ConfigurationUtils.getInstance().getInt(
                        "phone_id", 0)));
        
        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback callbackRegisterMobilePhone = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"unregisterMobilePhone " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final UnregisterMobilePhoneResponse unregisterMobilePhoneResponse = (UnregisterMobilePhoneResponse) data;
                // Once phone_id is cleared on success, later updateDevice or unRegisterDevice
                // calls send phoneId "0" until registerDevice stores a new value.
                if (unregisterMobilePhoneResponse.getRetCode() == 0) {
                    ConfigurationUtils.getInstance().clearKey(
                            "phone_id");
                    final UnregisterDeviceResponse unregisterDeviceResponse = new UnregisterDeviceResponse(
                            unregisterMobilePhoneResponse.getRetCode(),
                            CommonUtils
                                    .getString(R.string.device_unregister_success));
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            successCallback
                                    .onResponse(unregisterDeviceResponse);
                        }
                    };
                    CommonUtils.runOnMainThread(runnable);
                } else {
                    // Unlike registration, the failure for a non-zero code is also posted to the
                    // main thread, so both outcomes of a server reply reach the caller there.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            errorCallback
                                    .onResponse(new WellevelError(
                                            unregisterMobilePhoneResponse
                                                    .getRetCode(),
                                            CommonUtils
                                                    .getString(R.string.device_unregister_failure)));
                        }
                    };
                    CommonUtils.runOnMainThread(runnable);
                }
            }
        };
        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "unregisterMobilePhone",
                                requestParam),
                        new HttpResponseHandler(
                                "unregisterMobilePhone",
                                callbackRegisterMobilePhone));
    }


    /**
     * Queries isMobilePhoneRegistered for the session user with this handset's device ID and push
     * registration ID. Like registerDevice it requires both the token and the registration ID, but
     * it sends no friendlyName and writes nothing to the configuration store.
     */
    @Override
    public void isMobilePhoneRegistered(
            final IsMobilePhoneRegisteredSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        final String registrationId = PushNotificationUtil
                .getRegistrationId();

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        // The same 2001 rule as registration applies, so this query cannot be made before a push
        // registration ID exists.
        if (TextUtils.isEmpty(registrationId)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils
                            .getString(R.string.device_register_required)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);
        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("secToken", cusSecToken);
        requestParam.put("userId",
                String.valueOf(userId));
        requestParam.put("operatingSystem",
                "android");
        requestParam.put("nativeId", CommonUtils.getDeviceId());
        requestParam.put("nativeSecurityToken",
                registrationId);

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback isMobilePhoneRegisteredCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"isMobilePhoneRegistered " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final IsMobilePhoneRegisteredResponse isMobilePhoneRegisteredResponse = (IsMobilePhoneRegisteredResponse) data;
                // Only return code 0 passes the server response itself to the caller. Other codes
                // become an WellevelError.
                if (isMobilePhoneRegisteredResponse.getRetCode() == 0) {
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            successCallback
                                    .onResponse(isMobilePhoneRegisteredResponse);
                        }
                    };
                    CommonUtils.runOnMainThread(runnable);
                } else {
                    // This failure is reported directly on the thread running onData, not posted
                    // to the main thread.
                    errorCallback
                            .onResponse(new WellevelError(
                                    isMobilePhoneRegisteredResponse
                                            .getRetCode(),
                                    CommonUtils
                                            .getString(R.string.is_mobile_phone_registered_response_failure)));
                }
            }
        };
        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "isMobilePhoneRegistered",
                                requestParam),
                        new HttpResponseHandler(
                                "isMobilePhoneRegistered",
                                isMobilePhoneRegisteredCallback));
    }


    /**
     * Sends the current push registration ID together with the stored phone_id to
     * updateMobilePhone. The registration ID is read before the token but checked after it, so
     * with both missing the caller sees 2003.
     */
    @Override
    public void updateDevice(final UpdateDeviceSuccessCallback successCallback,
                             final WellevelErrorCallback errorCallback) {
        final String registrationId = PushNotificationUtil
                .getRegistrationId();
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        if (TextUtils.isEmpty(registrationId)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils
                            .getString(R.string.device_register_required)));
            return;
        }

        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);
        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("secToken", cusSecToken);
        requestParam.put("userId",
                String.valueOf(userId));
        // phone_id defaults to 0 when it was never stored or after unRegisterDevice cleared it.
        requestParam
                .put("phoneId",
                        String.valueOf(ConfigurationUtils.getInstance().getInt(
                                "phone_id", 0)));
        requestParam.put("nativeSecurityToken",
                registrationId);
        
        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback callbackRegisterMobilePhone = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"updateMobilePhone " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final UpdateMobilePhoneResponse updateMobilePhoneResponse = (UpdateMobilePhoneResponse) data;
                // Return code 0 yields the device_update_success text. Nothing is written to the
                // configuration store here, unlike registration, which stores phone_id.
                if (updateMobilePhoneResponse.getRetCode() == 0) {
                    final UpdateDeviceResponse updateDeviceResponse = new UpdateDeviceResponse(
                            updateMobilePhoneResponse.getRetCode(),
                            CommonUtils
                                    .getString(R.string.device_update_success));
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            successCallback
                                    .onResponse(updateDeviceResponse);
                        }
                    };
                    CommonUtils.runOnMainThread(runnable);
                } else {
                    // Both outcomes of a server reply are posted to the main thread, as in
                    // unRegisterDevice.
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            errorCallback
                                    .onResponse(new WellevelError(
                                            updateMobilePhoneResponse
                                                    .getRetCode(),
                                            CommonUtils
                                                    .getString(R.string.device_update_failure)));
                        }
                    };
                    CommonUtils.runOnMainThread(runnable);
                }
            }
        };
        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "updateMobilePhone",
                                requestParam),
                        new HttpResponseHandler(
                                "updateMobilePhone",
                                callbackRegisterMobilePhone));
    }

    /**
     * @deprecated Use {@link #updateApplicationConfiguration(String, UpdateApplicationConfigurationSuccessCallback, WellevelErrorCallback, String)}
     */
    @Deprecated
    @Override
    public void updateApplicationConfiguration(final String APIKEY,
                                               final UpdateApplicationConfigurationSuccessCallback successCallback,
                                               final WellevelErrorCallback errorCallback) {
        // Uses the system security token rather than the customer login token, so no signed-in
        // user is required. Checks run in order: system token (2003 with the sysaccount error
        // text), then API key, then app ID, each failing fast through the error callback.
        final String sysSecToken = SessionUtils.getInstance().getString(
                "system_security_token", null);
        final int appId = SessionUtils.getInstance().getInt(
                "app_id", 0);

        if (TextUtils.isEmpty(sysSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils
                            .getString(R.string.create_account_sysaccount_error)));
            return;
        }

        if (TextUtils.isEmpty(APIKEY)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        // app_id is read with default 0, so 0 here is treated as "no app ID in the session". It
        // fails with 2001 and the invalid_input text, the same pair used for a blank API key.
        if (appId == 0) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("sysSecToken",
                sysSecToken);
        // Concatenating with "" turns the int into its decimal string, the same as String.valueOf.
        // For example, 42 becomes "42".
        requestParam.put("appId", "" + appId);
        requestParam.put("operatingSystem",
                "android");
        // The API key is sent under the key "password", which toPrintableParams removes, so the
        // key never appears in the 2008 log line.
        requestParam.put("password", APIKEY);

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback updateApplicationConfigurationCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"updateApplicationConfiguration " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final UpdateApplicationConfigurationXMLResponse updateXMLResponse = (UpdateApplicationConfigurationXMLResponse) data;
                // Only the return code is carried into the response, and the success callback
                // receives it whatever its value. No branch here turns a non-zero code into an
                // error, so the caller must inspect the code itself.
                final UpdateApplicationConfigurationResponse response = new UpdateApplicationConfigurationResponse(
                        updateXMLResponse.getRetCode());
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        successCallback
                                .onResponse(response);
                    }
                };
                CommonUtils.runOnMainThread(runnable);
            }
        };
        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "updateApplicationConfiguration",
                                requestParam),
                        new HttpResponseHandler(
                                "updateApplicationConfiguration",
                                updateApplicationConfigurationCallback));
    }


    /**
     * Performs the same checks in the same order as the deprecated overload and sends the same
     * request, plus an optional mobileAppName. Like the old overload, it reports every reply
     * through the success callback with only the return code.
     */
    @Override
    public void updateApplicationConfiguration(final String APIKEY,
            final UpdateApplicationConfigurationSuccessCallback successCallback,
                               final WellevelErrorCallback errorCallback, String mobileAppName) {
        final String sysSecToken = SessionUtils.getInstance().getString(
                "system_security_token", null);
        final int appId = SessionUtils.getInstance().getInt(
                "app_id", 0);

        if (TextUtils.isEmpty(sysSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils
                            .getString(R.string.create_account_sysaccount_error)));
            return;
        }

        if (TextUtils.isEmpty(APIKEY)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        if (appId == 0) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("sysSecToken",
                sysSecToken);
        requestParam.put("appId", "" + appId);
        requestParam.put("operatingSystem",
                "android");
        requestParam.put("password", APIKEY);
        // As in registerDevice, a null or empty mobileAppName leaves the key out of the request
        // entirely.
        if (!TextUtils.isEmpty(mobileAppName)) requestParam.put("mobileAppName", mobileAppName);

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback updateApplicationConfigurationCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"updateApplicationConfiguration " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final UpdateApplicationConfigurationXMLResponse updateXMLResponse = (UpdateApplicationConfigurationXMLResponse) data;
                final UpdateApplicationConfigurationResponse response = new UpdateApplicationConfigurationResponse(
                        updateXMLResponse.getRetCode());
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        successCallback
                                .onResponse(response);
                    }
                };
                CommonUtils.runOnMainThread(runnable);
            }
        };
        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "updateApplicationConfiguration",
                                requestParam),
                        new HttpResponseHandler(
                                "updateApplicationConfiguration",
                                updateApplicationConfigurationCallback));
    }

    /**
     * Validates a trigger description, sends it to addTrigger, and on reply stores a matching row
     * in the local alerts database under the new trigger ID. Validation order decides which error
     * the caller sees. The login token comes first (2003). Then, all with 2001: a blank action,
     * attribute name or operation; a missing address for mail and SMS actions; an unknown
     * operation; and missing target attributes for the attribute action.
     */
    @Override
    public void addTrigger(TriggerConfig triggerConfig, final AddTriggerSuccessCallback successCallback,
                               final WellevelErrorCallback errorCallback) {

        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        // operation is read once and reused for validation, for parameter building and for the
        // local row written on reply.
        String operation = triggerConfig.getOperation();
        if (TextUtils.isEmpty(triggerConfig.getAction()) || TextUtils.isEmpty(triggerConfig.getAttrName()) || TextUtils.isEmpty(operation)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        String action = triggerConfig.getAction();
        // Action names are compared case-sensitively in these checks, whereas the attribute check
        // below ignores case.
        if ((action.equals("email") || action.equals("sms") || action.equals("htmlemail")) && (TextUtils.isEmpty(triggerConfig.getAddress()))) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        // A mobile_notification trigger may omit its address. A null or empty address is set to ""
        // on the caller's own TriggerConfig, so the object passed in is modified, and both the
        // request and the local row get "" instead of null.
        if (action.equals("mobile_notification") && (TextUtils.isEmpty(triggerConfig.getAddress()))) {
            triggerConfig.setAddress("");
        }

        // The allowed set is rebuilt on each call and matched case-sensitively. "regex" and
        // "equals" take a string threshold, and the five comparison operators take a numeric one.
        // Anything else, such as "!=" or "EQUALS", is rejected with 2001.
        Set<String> validOperations = new HashSet<String>();
        Collections.addAll(validOperations, new String[] { "==", ">", "<", ">=", "<=", "regex", "equals" });

        if (!validOperations.contains(operation)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        // The map is created before the attribute check so that targetDeviceAttributes can be put
        // first. An attribute action without target attributes returns 2001 with the
        // empty_target_device_attribute text, and nothing is sent.
        if (triggerConfig.getAction().equalsIgnoreCase("attribute")) {
            if (triggerConfig.getTargetDeviceAttributes() == null) {
                errorCallback.onResponse(new WellevelError(
                        2001,
                        CommonUtils.getString(R.string.empty_target_device_attribute)));
                return;
            }
            requestParam.put("targetDeviceAttributes", triggerConfig.getTargetDeviceAttributes().getTargetDeviceAttrString());
        }

        String attrName = triggerConfig.getAttrName();
        requestParam.put("secToken", cusSecToken);
        // getDeviceId() and the four flag getters below have toString() called on them, so each
        // must be non-null for any trigger that gets this far. The numeric threshold must be
        // non-null only when the operation is a comparison.
        requestParam.put("devId", triggerConfig.getDeviceId().toString());

        requestParam.put("action", triggerConfig.getAction());
        requestParam.put("attrName", attrName);
        requestParam.put("operation", operation);
        // Exactly one threshold key is sent. For example, operation "regex" sends stringThreshold,
        // while ">=" sends threshold as its toString() text and leaves stringThreshold out.
        if (operation.equalsIgnoreCase("regex") || operation.equalsIgnoreCase("equals")) {
            requestParam.put("stringThreshold", triggerConfig.getStringThreshold());
        } else {
            requestParam.put("threshold", triggerConfig.getThreshold().toString());
        }
        requestParam.put("address", triggerConfig.getAddress());
        requestParam.put("msg", triggerConfig.getMsg());
        requestParam.put("autoDisarm", triggerConfig.getAutoDisarm().toString());
        requestParam.put("autoDelete", triggerConfig.getAutoDelete().toString());
        requestParam.put("autoDisable", triggerConfig.getAutoDisable().toString());
        requestParam.put("enable", triggerConfig.getEnable().toString());

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);

        // onError follows the same pattern as the device methods. Only onData touches the local
        // database, so a failed request leaves the local alerts unchanged.
        WellevelResponseCallback addTriggerCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"addTrigger " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final AddTriggerXMLResponse response = (AddTriggerXMLResponse) data;
                // The success callback is queued first, and the local row is written afterwards on
                // the current thread. The caller may therefore act on the new trigger before its
                // local row exists.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The trigger ID assigned in the reply becomes the ID of both the caller's
                        // response and the local row, so later removeTrigger or enableTrigger
                        // calls with that ID find the row.
                        AddTriggerResponse addTriggerResponse = new AddTriggerResponse(Integer.valueOf(response.getTriggerId()));
                        successCallback.onResponse(addTriggerResponse);
                    }
                });
                // The local row is built from triggerConfig as it stands when the reply arrives,
                // not when the request was sent, so any change the caller makes to the object in
                // between reaches the database. A new trigger is stored with disarmed false, and
                // the user ID comes from the session with default -1.
                String attrName = triggerConfig.getAttrName();
                AlertsInfo newAlert = new AlertsInfo(
                        Integer.valueOf(response.getTriggerId()), triggerConfig.getDeviceId(), Integer.valueOf(SessionUtils.getInstance().getInt(
                        "user_id", -1)), triggerConfig.getAction(), attrName, operation, triggerConfig.getThreshold(), triggerConfig.getStringThreshold(),
                        triggerConfig.getAddress(), triggerConfig.getMsg(), triggerConfig.getAutoDisarm(), false, triggerConfig.getAutoDelete(), triggerConfig.getAutoDisable(), triggerConfig.getEnable(), (triggerConfig.getTargetDeviceAttributes() != null) ? triggerConfig.getTargetDeviceAttributes().getTargetDeviceAttrString() : null);
                AlertsDBUtils.addAlert(newAlert);
            }
        };

        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest(
                                "addTrigger",
                                requestParam),
                        new HttpResponseHandler(
                                "addTrigger",
                                addTriggerCallback));
    }

    /**
     * Downloads every trigger of the session user from getTriggerDetailListByUser, hands them to
     * the caller, and then makes the user's local alerts match the server list. userId is read
     * before the token check and defaults to -1.
     */
    @Override
    public void getTriggers(final GetTriggersSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("userId", String.valueOf(userId));
        requestParam.put("secToken", cusSecToken);

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback callback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"getTriggerDetailListByUser " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final GetTriggersListXMLResponse response = (GetTriggersListXMLResponse) data;
                List<XMLTriggerInfo> xmlAlertsList = response.getTrigList();
                // Keying by trigger ID keeps only the last entry for any ID repeated in the reply.
                // The list built from values() follows HashMap order, not the server's order.
                HashMap<Integer, AlertsInfo> alertsMapInCloud = new HashMap<Integer, AlertsInfo>();

                ArrayList<AlertsInfo> alertsList = new ArrayList<AlertsInfo>();
                for (XMLTriggerInfo trigger : xmlAlertsList) {
                    String attrName = trigger.getAttrName();
                    // Each row gets the session user ID captured when the call began. Target
                    // attributes are flattened to their string form, or null when absent.
                    alertsMapInCloud.put(trigger.getTriggerId(), new AlertsInfo(
                            trigger.getTriggerId(), trigger.getDeviceId(), Integer.valueOf(userId), trigger.getAction(), attrName, trigger.getOperation(), trigger.getThreshold(),
                            trigger.getStringThreshold(), trigger.getAddress(), trigger.getMsg(), trigger.getAutoDisarm(), trigger.getDisarmed(), trigger.getAutoDelete(),
                            trigger.getAutoDisable(), trigger.getEnable(), (trigger.getTargetAttributes() != null) ? trigger.getTargetAttributes().getTargetAttrString() : null));
                }
                alertsList.addAll(alertsMapInCloud.values());

                final GetTriggersListResponse listResponse = new GetTriggersListResponse(alertsList);
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(listResponse);
                    }
                });
                // Sync the local alerts of this user with the cloud list
                ArrayList<AlertsInfo> alertsListInDB = AlertsDBUtils
                        .getAlertsByUserId(userId);
                HashMap<Integer, AlertsInfo> alertsMapInDB = new HashMap<Integer, AlertsInfo>();
                for (AlertsInfo alert : alertsListInDB) {
                    alertsMapInDB.put(alert.getId(), alert);
                }
                // Reconciliation example: cloud IDs {1,2,3} and local IDs {2,3,4}, with 2
                // identical and 3 changed. ID 1 is added; 2 is dropped from the local map
                // untouched; 3 is dropped and overwritten with the cloud copy; and 4, left in the
                // local map, is deleted by the final loop.
                for (Map.Entry<Integer, AlertsInfo> entry : alertsMapInCloud.entrySet()) {
                    AlertsInfo alert = alertsMapInDB.get(entry.getKey());
                    if (alert == null) {
                        AlertsDBUtils.addAlert(entry.getValue());
                        continue;
                    }
                    // AlertsInfo.equals decides whether a write is needed. An identical row is
                    // only removed from the set of rows to delete, so no database write happens
                    // for it.
                    if (entry.getValue().equals(alert)) {
                        alertsMapInDB.remove(entry.getKey());
                        continue;
                    }
                    // A changed row must also leave the local map before the update; otherwise the
                    // final loop would delete the row just written.
                    alertsMapInDB.remove(entry.getKey());
                    AlertsDBUtils.updateAlertByAlertInfo(entry.getValue());
                }
                // Whatever remains exists locally but not in the cloud reply, so it is deleted. An
                // empty cloud list therefore deletes every local alert of the user.
                for (Map.Entry<Integer, AlertsInfo> entry : alertsMapInDB.entrySet()) {
                    AlertsDBUtils.deleteAlertsById(entry.getKey());
                }
            }
        };

        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                new HttpRequest("getTriggerDetailListByUser", requestParam),
                new HttpResponseHandler("getTriggerDetailListByUser", callback));
    }

    /**
     * Follows the same flow as getTriggers but scoped to one device. The request sends devId
     * instead of userId, and reconciliation compares only the local alerts of that device, so rows
     * belonging to other devices are never added, updated or deleted here.
     */
    @Override
    public void getTriggersByDeviceId(int deviceId, final GetTriggersByDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("devId", String.valueOf(deviceId));
        requestParam.put("secToken", cusSecToken);
        final HashMap<String, String> printableParams = toPrintableParams(requestParam);

        WellevelResponseCallback callback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"getTriggerDetailListByDevice " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final GetTriggersListXMLResponse response = (GetTriggersListXMLResponse) data;
                List<XMLTriggerInfo> xmlAlertsList = response.getTrigList();
                HashMap<Integer, AlertsInfo> alertsMapInCloud = new HashMap<Integer, AlertsInfo>();

                ArrayList<AlertsInfo> alertsList = new ArrayList<AlertsInfo>();
                for (XMLTriggerInfo trigger : xmlAlertsList) {
                    String msg = trigger.getMsg();
                    // A null or empty message is replaced with a single space before the row is
                    // built; getTriggers keeps the value as received. A local row holding an empty
                    // message therefore compares unequal here and is overwritten.
                    if (msg == null || msg.length() == 0) msg = " ";
                    String attrName = trigger.getAttrName();
                    // The stored user ID is the session user at call time, even though the request
                    // was made by device.
                    alertsMapInCloud.put(trigger.getTriggerId(), new AlertsInfo(
                            trigger.getTriggerId(), trigger.getDeviceId(),Integer.valueOf(userId), trigger.getAction(), attrName, trigger.getOperation(), trigger.getThreshold(),
                            trigger.getStringThreshold(), trigger.getAddress(), msg, trigger.getAutoDisarm(),
                            trigger.getDisarmed(), trigger.getAutoDelete(), trigger.getAutoDisable(), trigger.getEnable(),
                            (trigger.getTargetAttributes() != null) ? trigger.getTargetAttributes().getTargetAttrString() : null));
                }
                alertsList.addAll(alertsMapInCloud.values());
                final GetTriggersListResponse listResponse = new GetTriggersListResponse(alertsList);
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(listResponse);
                    }
                });
                // Sync the local alerts of this device with the cloud list
                ArrayList<AlertsInfo> alertsListInDB = AlertsDBUtils
                        .getAlertsByDeviceId(deviceId);
                HashMap<Integer, AlertsInfo> alertsMapInDB = new HashMap<Integer, AlertsInfo>();
                for (AlertsInfo alert : alertsListInDB) {
                    alertsMapInDB.put(alert.getId(), alert);
                }
                for (Map.Entry<Integer, AlertsInfo> entry : alertsMapInCloud.entrySet()) {
                    AlertsInfo alert = alertsMapInDB.get(entry.getKey());
                    if (alert == null) {
                        AlertsDBUtils.addAlert(entry.getValue());
                        continue;
                    }
                    if (entry.getValue().equals(alert)) {
                        alertsMapInDB.remove(entry.getKey());
                        continue;
                    }
                    alertsMapInDB.remove(entry.getKey());
                    AlertsDBUtils.updateAlertByAlertInfo(entry.getValue());
                }
                // Deletion covers only the device's local alerts that the reply no longer lists.
                // With an empty reply, every local alert of this device is removed.
                for (Map.Entry<Integer, AlertsInfo> entry : alertsMapInDB.entrySet()) {
                    AlertsDBUtils.deleteAlertsById(entry.getKey());
                }
            }
        };

        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                new HttpRequest("getTriggerDetailListByDevice", requestParam),
                new HttpResponseHandler("getTriggerDetailListByDevice", callback));
    }

    /**
     * Sends a full replacement of an existing trigger to updTrigger and, on reply, overwrites the
     * matching local row. The checks match addTrigger, with one extra step after the token: a null
     * trigger ID fails with 2001 before any other field is inspected.
     */
    @Override
    public void updateTrigger(TriggerConfig triggerConfig, final UpdateTriggerSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        String operation = triggerConfig.getOperation();

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        if (triggerConfig.getTriggerId() == null) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        if (TextUtils.isEmpty(triggerConfig.getAction()) || TextUtils.isEmpty(triggerConfig.getAttrName()) || TextUtils.isEmpty(operation)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        String action = triggerConfig.getAction();
        if ((action.equals("email") || action.equals("sms") || action.equals("htmlemail")) && (TextUtils.isEmpty(triggerConfig.getAddress()))) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        // As in addTrigger, an empty mobile_notification address is written back to the caller's
        // TriggerConfig as "".
        if (action.equals("mobile_notification") && (TextUtils.isEmpty(triggerConfig.getAddress()))) {
            triggerConfig.setAddress("");
        }

        Set<String> validOperations = new HashSet<String>();
        Collections.addAll(validOperations, new String[] { "==", ">", "<", ">=", "<=", "regex", "equals" });

        // The same seven operations as in addTrigger are accepted, matched case-sensitively.
        if (!validOperations.contains(operation)) {
            errorCallback.onResponse(new WellevelError(
                    2001,
                    CommonUtils.getString(R.string.invalid_input)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        if (triggerConfig.getAction().equalsIgnoreCase("attribute")) {
            if (triggerConfig.getTargetDeviceAttributes() == null) {
                errorCallback.onResponse(new WellevelError(
                        2001,
                        CommonUtils.getString(R.string.empty_target_device_attribute)));
                return;
            }
            requestParam.put("targetDeviceAttributes", triggerConfig.getTargetDeviceAttributes().getTargetDeviceAttrString());
        }

        String attrName = triggerConfig.getAttrName();
        requestParam.put("secToken", cusSecToken);
        // triggerId is the only parameter not also sent by addTrigger. The remaining keys and the
        // threshold choice below are built the same way.
        requestParam.put("triggerId", triggerConfig.getTriggerId().toString());
        requestParam.put("devId", triggerConfig.getDeviceId().toString());
        requestParam.put("action", triggerConfig.getAction());
        requestParam.put("attrName", attrName);
        requestParam.put("operation", operation);
        if (operation.equalsIgnoreCase("regex") || operation.equalsIgnoreCase("equals")) {
            requestParam.put("stringThreshold", triggerConfig.getStringThreshold());
        } else {
            requestParam.put("threshold", triggerConfig.getThreshold().toString());
        }
        requestParam.put("address", triggerConfig.getAddress());
        requestParam.put("msg", triggerConfig.getMsg());
        requestParam.put("autoDisarm", triggerConfig.getAutoDisarm().toString());
        requestParam.put("autoDelete", triggerConfig.getAutoDelete().toString());
        requestParam.put("autoDisable", triggerConfig.getAutoDisable().toString());
        requestParam.put("enable", triggerConfig.getEnable().toString());

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback updateTriggerCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"updTrigger " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final ReturnCodeResponse updateAccountResponse = (ReturnCodeResponse) data;
                // The server's message is replaced with the update_success text followed by "
                // triggerId = " and the ID. For trigger 17 the message ends with " triggerId =
                // 17".
                updateAccountResponse.setRetMsg(CommonUtils.getString(R.string.update_success) + " triggerId = " + triggerConfig.getTriggerId());
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(updateAccountResponse);
                    }
                });
                String attrName = triggerConfig.getAttrName();
                // The local row is rebuilt wholesale from triggerConfig with disarmed set to
                // false, so any disarmed state held locally is reset by an update. As in
                // addTrigger, triggerConfig is read when the reply arrives.
                AlertsInfo alertsInfo = new AlertsInfo(triggerConfig.getTriggerId(),
                        triggerConfig.getDeviceId(), Integer.valueOf(SessionUtils.getInstance().getInt(
                                  "user_id", -1)), triggerConfig.getAction(), attrName, operation, triggerConfig.getThreshold(), triggerConfig.getStringThreshold(),
                        triggerConfig.getAddress(), triggerConfig.getMsg(), triggerConfig.getAutoDisarm(), false, triggerConfig.getAutoDelete(), triggerConfig.getAutoDisable(), triggerConfig.getEnable(), (triggerConfig.getTargetDeviceAttributes() != null) ? triggerConfig.getTargetDeviceAttributes().getTargetDeviceAttrString() : null);
                AlertsDBUtils.updateAlertByAlertInfo(alertsInfo);
            }
        };

        HttpRequestManagerFactory
                .getHttpRequestManager(null)
                .performRequest(
                        new HttpRequest("updTrigger",
                                requestParam),
                        new HttpResponseHandler("updTrigger",
                                updateTriggerCallback));
    }

    /**
     * Deletes one trigger on the server by ID and then deletes the local row with the same ID.
     * triggerId is not checked locally; any int is sent as its decimal string.
     */
    @Override
    public void removeTrigger(final int triggerId, final RemoveTriggerSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("triggerId", String.valueOf(triggerId));
        requestParam.put("secToken", cusSecToken);

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback removeTriggerCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"removeTrigger " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final ReturnCodeResponse response = (ReturnCodeResponse) data;
                // The message becomes the remove_success text followed by " trigger = " and the
                // ID. For trigger 17 the message ends with " trigger = 17".
                response.setRetMsg(CommonUtils.getString(R.string.remove_success) + " trigger = " + String.valueOf(triggerId));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                };
                CommonUtils.runOnMainThread(runnable);
                // The local delete runs after the success callback is queued, so the caller can
                // briefly still see the removed alert locally.
                AlertsDBUtils.deleteAlertsById(triggerId);
            }
        };

        HttpRequestManagerFactory
                .getHttpRequestManager(null).performRequest(
                new HttpRequest("removeTrigger", requestParam),
                new HttpResponseHandler("removeTrigger", removeTriggerCallback));
    }

    /**
     * Removes every trigger of the session user through removeTriggersByUser, then deletes all
     * local alerts stored under that user ID. userId is read before the token check, and its
     * default of -1 is used for both the request and the local delete.
     */
    @Override
    public void removeTriggers(final RemoveTriggersSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("secToken", cusSecToken);
        requestParam.put("userId", String.valueOf(userId));

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback removeTriggersCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"removeTriggersByUser " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final ReturnCodeResponse response = (ReturnCodeResponse) data;
                response.setRetMsg(CommonUtils.getString(R.string.remove_success));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                };
                CommonUtils.runOnMainThread(runnable);
                // Only the rows whose user ID equals the captured userId are deleted, the same
                // value that was sent to the server.
                AlertsDBUtils.deleteAlertsByUserId(userId);
            }
        };

        HttpRequestManagerFactory
                .getHttpRequestManager(null).performRequest(
                new HttpRequest("removeTriggersByUser", requestParam),
                new HttpResponseHandler("removeTriggersByUser", removeTriggersCallback));
    }

    /**
     * Removes every trigger of one device on the server, then all local alerts of that device.
     * deviceId is sent without local validation.
     */
    @Override
    public void removeTriggersByDeviceId(int deviceId, final RemoveTriggerByDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("secToken", cusSecToken);
        requestParam.put("devId", String.valueOf(deviceId));

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback removeTriggersByDeviceCallback = new WellevelResponseCallback() {
            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"removeTriggersByDevice " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }
            @Override
            public void onData(final WellevelResponse data) {
                final ReturnCodeResponse response = (ReturnCodeResponse) data;
                // No space precedes "deviceId = ", so for device 9 the message ends with "deviceId
                // = 9", joined directly to the remove_success text.
                response.setRetMsg(CommonUtils.getString(R.string.remove_success) + "deviceId = " + String.valueOf(deviceId));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                };
                CommonUtils.runOnMainThread(runnable);
                AlertsDBUtils.deleteAlertsByDeviceId(deviceId);
            }
        };

        HttpRequestManagerFactory
                .getHttpRequestManager(null).performRequest(
                new HttpRequest("removeTriggersByDevice", requestParam),
                new HttpResponseHandler("removeTriggersByDevice", removeTriggersByDeviceCallback));
    }

    /**
     * Switches one trigger on or off through updateTriggerEnableState. The boolean is sent as
     * "true" or "false", and after success the local row with that trigger ID gets the same flag.
     */
    @Override
    public void enableTrigger(int triggerId, boolean enable, final EnableTriggerSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("triggerId", String.valueOf(triggerId));
        requestParam.put("secToken", cusSecToken);
        requestParam.put("enable", String.valueOf(enable));

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback enableTriggerCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"updateTriggerEnableState " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final ReturnCodeResponse response = (ReturnCodeResponse) data;
                response.setRetMsg(CommonUtils.getString(R.string.update_success) + " trigger = " + String.valueOf(triggerId));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                };
                CommonUtils.runOnMainThread(runnable);
                // Only the enable flag of the local row changes; its other fields keep what the
                // last sync or edit stored.
                AlertsDBUtils.updateAlertByTriggerId(triggerId, enable);
            }
        };

        HttpRequestManagerFactory
                .getHttpRequestManager(null).performRequest(
                new HttpRequest("updateTriggerEnableState", requestParam),
                new HttpResponseHandler("updateTriggerEnableState", enableTriggerCallback));
    }

    /**
     * Switches all of the session user's triggers through updateTriggersEnableStateByUser, then
     * sets the same flag on the user's local alerts.
     */
    @Override
    public void enableTriggers(boolean enable, final EnableTriggersSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);
        final int userId = SessionUtils.getInstance().getInt(
                "user_id", -1);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("userId", String.valueOf(userId));
        requestParam.put("secToken", cusSecToken);
        requestParam.put("enable", String.valueOf(enable));

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback enableTriggersCallback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"updateTriggersEnableStateByUser " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final ReturnCodeResponse response = (ReturnCodeResponse) data;
                // The message becomes the update_success text followed by " user = " and the user
                // ID, which is -1 when the session held none.
                response.setRetMsg(CommonUtils.getString(R.string.update_success) + " user = " + String.valueOf(userId));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                };
                CommonUtils.runOnMainThread(runnable);
                ArrayList<AlertsInfo> alertsList = AlertsDBUtils.getAlertsByUserId(userId);
                // The database write happens inside the loop, so a user with no local alerts gets
                // no local write at all. setEnable only changes the loaded copies.
                for (AlertsInfo alert : alertsList) {
                    alert.setEnable(enable);
                    AlertsDBUtils.updateAlertByUserId(userId, enable);
                }
            }
        };

        HttpRequestManagerFactory
                .getHttpRequestManager(null).performRequest(
                new HttpRequest("updateTriggersEnableStateByUser", requestParam),
                new HttpResponseHandler("updateTriggersEnableStateByUser", enableTriggersCallback));
    }

    /**
     * Device-scoped counterpart of enableTriggers. It sends devId and the flag, and after success
     * updates the local alerts of that device.
     */
    @Override
    public void enableTriggersByDeviceId(int deviceId, boolean enable, final EnableTriggerByDeviceSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        final String cusSecToken = SessionUtils.getInstance().getString(
                "customer_security_token", null);

        if (TextUtils.isEmpty(cusSecToken)) {
            errorCallback.onResponse(new WellevelError(
                    2003,
                    CommonUtils.getString(R.string.invalid_login_error)));
            return;
        }

        final HashMap<String, String> requestParam = new HashMap<String, String>();
        requestParam.put("devId", String.valueOf(deviceId));
        requestParam.put("secToken", cusSecToken);
        requestParam.put("enable", String.valueOf(enable));

        final HashMap<String, String> printableParams = toPrintableParams(requestParam);
        WellevelResponseCallback callback = new WellevelResponseCallback() {

            @Override
            public void onError(final WellevelError error) {
                if(error.getErrorCode() == 2008){
                    Logger.e( "SDK Error 2008 - request cancelled (duplicate) "
                            ,"updateTriggersEnableStateByDevice " + String.valueOf(printableParams));
                }
                errorCallback.onResponse(error);
            }

            @Override
            public void onData(final WellevelResponse data) {
                final ReturnCodeResponse response = (ReturnCodeResponse) data;
                response.setRetMsg(CommonUtils.getString(R.string.update_success) + " device = " + String.valueOf(deviceId));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                };
                CommonUtils.runOnMainThread(runnable);
                ArrayList<AlertsInfo> alertsList = AlertsDBUtils.getAlertsByDeviceId(deviceId);
                // As in enableTriggers, local writes happen inside the loop, so a device with no
                // local alerts gets no local write.
                for (AlertsInfo alert : alertsList) {
                    alert.setEnable(enable);
                    AlertsDBUtils.updateAlertByDeviceId(deviceId, enable);
                }
            }
        };

        HttpRequestManagerFactory
                .getHttpRequestManager(null).performRequest(
                new HttpRequest("updateTriggersEnableStateByDevice", requestParam),
                new HttpResponseHandler("updateTriggersEnableStateByDevice", callback));
    }

    /**
     * Compares case-insensitively against a fixed type name, so any capitalisation of that name
     * matches. A null argument throws NullPointerException, because the comparison is called on
     * deviceType itself.
     */
    private boolean isDeviceTypeNest (String deviceType) {
        return deviceType.equalsIgnoreCase("Nest");
    }
}
