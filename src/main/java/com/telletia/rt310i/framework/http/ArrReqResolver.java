/*
 * Runs one app request at a time against either the engine managers or the Retrofit service, and
 * turns failures into user-facing messages. resolveRequest stores the request and both callbacks
 * in fields, then executeRequest checks connectivity and dispatches on the request type. Most
 * failures funnel back through mLocalFailCallback, which counts the attempt, tries a silent
 * re-login for two expired-session codes, and re-runs executeRequest while retries remain before
 * reporting a PrettyWellevelError. The retry and re-login paths re-read the fields, so an instance
 * must not be given a second request while the first is pending. A failed re-login ends in a
 * logout and a jump to the login screen.
 */
package com.telletia.rt310i.framework.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevel.appengine.account.callback.ActivateUserSuccessCallback;
import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.callback.RegisterUserSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.model.SalusModel;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.framework.WellevelAPI;
import com.telletia.rt310i.framework.http.error.ArrReturnCodeResponse;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.http.error.SalusArrErrorCallback;
import com.telletia.rt310i.framework.http.request.ForgotPwdRequest;
import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.LoginRequest;
import com.telletia.rt310i.framework.http.request.account.UpdateUserInfoRequest;
import com.telletia.rt310i.framework.http.request.device.AddDeviceRequest;
import com.telletia.rt310i.framework.http.request.device.DeviceUpdaterRequest;
import com.telletia.rt310i.framework.http.request.device.RemoveDeviceRequest;
import com.telletia.rt310i.framework.http.request.device.UpdateDeviceRequest;
import com.telletia.rt310i.framework.http.request.register.ActivateUserRequest;
import com.telletia.rt310i.framework.http.request.register.RegisterUserRequest;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.utility.ConnectionDetector;
import com.telletia.utility.Logger;
import com.telletia.utility.Utils;

import java.util.HashMap;

import retrofit.Call;

public class ArrReqResolver {

    private static final String TAG = ArrReqResolver.class.getCanonicalName();

    private SalusArrErrorCallback mFailCallback;
    /**
     * These are set by resolveRequest and read again on every retry and after a silent re-login.
     * mSuccessCallback is cast to whichever success interface matches the request type.
     */
    private Object mSuccessCallback;
    private HttpRequest mRequest;

    public ArrReqResolver() {
    }


    /**
     * This is the shared failure path for every engine call and for the REGISTER_USER and
     * UPDATE_DEVICE HTTP calls. The retry counter is bumped first, so an attempt that leads to a
     * re-login also uses up one try.
     */
    WellevelErrorCallback mLocalFailCallback = new WellevelErrorCallback() {
        @Override
        public void onResponse(WellevelError wellevelError) {

            mRequest.incrementRetryNo();

            // When a re-login was started nothing more happens here. Its success re-runs
            // executeRequest and its failure logs the user out.
            if(!checkForSilentReLogin(wellevelError)) {

                Logger.e(TAG, "Request failed type: " + mRequest.getRequestType());
                // isRetryAllowed sees the count just incremented. Once it is false, the error is
                // converted and given to the caller's callback, or dropped if none was supplied.
                if(mRequest.isRetryAllowed()) {

                    Logger.d(TAG, "Request retry type: " + mRequest.getRequestType());
                    executeRequest();
                } else if (mFailCallback != null) {
                    mFailCallback.onResponse(parsePrettyWellevelError(wellevelError));
                }
            }
        }
    };

    /**
     * Keeps the raw code and message and adds a localized text chosen by code, read through the
     * application context. For example, code 346 gives the same device_already_associated text as
     * 110, and any code without a case gets generic_request_failed.
     */
    public static PrettyWellevelError parsePrettyWellevelError(WellevelError uglyError) {

        PrettyWellevelError pretty = new PrettyWellevelError(uglyError.getErrorCode(), uglyError.getErrorMessage());
        Context context = SalusRT310Application.getAppContext();

        switch (uglyError.getErrorCode()) {
            case 110:
            case 346:
                pretty.setPrettyMessage(context.getString(R.string.device_already_associated));
                break;
            case 101:
                pretty.setPrettyMessage(context.getString(R.string.invalid_credentials));
                break;
            case 5:
                pretty.setPrettyMessage(context.getString(R.string.valid_dev_invalid_code));
                break;
            case 177:
                // The duplicate-email string takes the app name as two format arguments.
                pretty.setPrettyMessage(context.getString(R.string.dulplate_email, context.getString(R.string.app_name), context.getString(R.string.app_name)));
                break;
            case 206:
                pretty.setPrettyMessage(context.getString(R.string.invalid_email));
                break;
            // Code 2000 is the error executeRequest builds when there is no connection. Here the
            // raw message is overwritten too, so both getters return the localized no-connection
            // text.
            case 2000:
                pretty.setErrorMessage(context.getString(R.string.no_internet_connection));
                pretty.setPrettyMessage(context.getString(R.string.no_internet_connection));
                break;
            case 5000:
                pretty.setPrettyMessage(context.getString(R.string.server_not_responding_msg));
                break;
            case 2002:
            case 2005:
                pretty.setPrettyMessage(context.getString(R.string.network_exception_msg));
                break;
            default:
                pretty.setPrettyMessage(context.getString(R.string.generic_request_failed));
                break;
        }
        return pretty;
    }

    /**
     * Overwrites any earlier request and callbacks on this instance, then starts the first
     * attempt.
     */
    public void resolveRequest(HttpRequest request, Object successCallback, SalusArrErrorCallback failCallback) {

        mRequest = request;
        mSuccessCallback = successCallback;
        mFailCallback = failCallback;
        executeRequest();
    }

    private void executeRequest() {

        // Connectivity is checked before every attempt, retries included.
        ConnectionDetector connectionDetector = new ConnectionDetector(SalusRT310Application.getAppContext());
        if (!connectionDetector.isConnectedToInternet()) {

            // Offline attempts skip the network and go through mLocalFailCallback, so they count
            // against the retry limit and are retried like any other failure.
            mLocalFailCallback.onResponse(parsePrettyWellevelError(new WellevelError(2000,
                                                                                     "")));
        } else {

            // Each case casts mRequest to the request class for its type and mSuccessCallback to
            // the matching callback interface; a mismatch throws ClassCastException. A request
            // type with no case here makes no call and fires neither callback.
            switch (mRequest.getRequestType()) {

                case REGISTER_USER: {
                    RegisterUserRequest reqRequest = (RegisterUserRequest) mRequest;
                    // Registration bypasses the engine and sends the request's map as form fields
                    // through RequestAPIService.
                    Call<ArrReturnCodeResponse> call = RequestBuilder.getInstance().getApiService().registerUser(reqRequest.getHashMap());
                    SalusReqResolver<ArrReturnCodeResponse> salusReqResolver = new SalusReqResolver<>();
                    salusReqResolver.resolveRequest(call, new SalusReqCallback<ArrReturnCodeResponse>() {
                        @Override
                        public void onRequestSuccess(ArrReturnCodeResponse arrReturnCodeResponse) {

                            // Success is reported as ReturnCodeResponse(0) without reading the
                            // parsed body.
                            if (mSuccessCallback != null) {
                                ((RegisterUserSuccessCallback) mSuccessCallback).onResponse(new ReturnCodeResponse
                                                                                                    (0));
                            }
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onRequestFailed(WellevelError error) {
                            if (mLocalFailCallback != null) {
                                mLocalFailCallback.onResponse(error);
                            }
                        }
                    });
                    break;
                }

                case ACTIVATE_USER: {
                    ActivateUserRequest reqActivate = (ActivateUserRequest) mRequest;
                    WellevelAPI.getAccountMgmt().activateUser(reqActivate.getActivationCode(),
                                                              ((ActivateUserSuccessCallback) mSuccessCallback),
                                                              mLocalFailCallback);
                    break;
                }

                case UPDATE_USER_INFO: {
                    UpdateUserInfoRequest userReq = (UpdateUserInfoRequest) mRequest;
                    WellevelAPI.getAccountMgmt().updateAccount(userReq.getAttrMap(), ((UpdateAccountSuccessCallback) mSuccessCallback), mLocalFailCallback);
                    break;
                }

                case LOGIN: {
                    LoginRequest reqLogin = (LoginRequest) mRequest;
                    WellevelAPI.login(reqLogin.getEmail(), reqLogin.getPassword(),
                                      (UserLoginSuccessCallback) mSuccessCallback, mLocalFailCallback);
                    break;
                }

                case FORGOT_PWD: {
                    String appLang = SalusRT310Application.getValidLanguage();
                    ForgotPwdRequest forgotPwdRequest = ((ForgotPwdRequest) mRequest);
                    // The reset call sends the request's email and the app language as its two
                    // query values.
                    Call<String> forgotPwdCall = RequestBuilder.getInstance().getApiService().forgotPassword(forgotPwdRequest.getEmail(), appLang);
                    SalusReqResolver<String> salusReqResolver = new SalusReqResolver<>();
                    salusReqResolver.resolveRequest(forgotPwdCall, new SalusReqCallback<String>() {
                        @Override
                        public void onRequestSuccess(String s) {

                            if (mSuccessCallback != null) {
                                ((AccountManager.UIForgotPwdSuccessListener) mSuccessCallback).onSuccess();
                            }
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onRequestFailed(WellevelError error) {

                            // Unlike the other cases, a failed reset goes straight to the caller's
                            // callback, with no retry or silent re-login.
                            if (mFailCallback != null) {
                                mFailCallback.onResponse(parsePrettyWellevelError(error));
                            }
                        }
                    });
                    break;

                }

                case GET_DEVICE_LIST_TYPE:
                    WellevelAPI.fetchDeviceTypes((GetDeviceTypesSuccessCallback) mSuccessCallback, mLocalFailCallback);
                    break;

                case GET_FULL_DEVICE_LIST:
                    WellevelAPI.fetchUserDeviceListDetails((GetDevicesDetailSuccessCallback) mSuccessCallback, mLocalFailCallback);
                    break;

                case UPDATE_DEVICE: {
                    UpdateDeviceRequest req = (UpdateDeviceRequest) mRequest;

                    // The security token is read from the engine's saved session and sent as a
                    // query value; it is null when none is saved.
                    String secToken = SessionUtils.getInstance().getString("customer_security_token",
                                                                           null);

                    // Flattens the attribute map into numbered pairs. For example, {mode=1,
                    // temp=20} yields devId, name1, value1, name2, value2. The numbering follows
                    // the map's key iteration order, but each name stays paired with its value
                    // because index advances only after the value is put.
                    HashMap<String, String> prettyMap = new HashMap<>();
                    prettyMap.put("devId", String.valueOf(req.getDeviceId()));

                    int index = 1;
                    for (String key : req.getAttrMap().keySet()) {
                        prettyMap.put("name" + index, key);
                        prettyMap.put("value" + index++, req.getAttrMap().get(key));
                    }

                    Call<ArrReturnCodeResponse> call = RequestBuilder.getInstance().getApiService().updateDeviceWithParams(prettyMap, secToken);
                    SalusReqResolver<ArrReturnCodeResponse> salusReqResolver = new SalusReqResolver<>();
                    salusReqResolver.resolveRequest(call, new SalusReqCallback<ArrReturnCodeResponse>() {
                        @Override
                        public void onRequestSuccess(ArrReturnCodeResponse arrReturnCodeResponse) {

                            if (mSuccessCallback != null) {
                                ((UpdateDeviceSuccessCallback) mSuccessCallback).onResponse(new ReturnCodeResponse(0));
                            }
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onRequestFailed(WellevelError error) {

                            if (mLocalFailCallback != null) {
                                mLocalFailCallback.onResponse(error);
                            }
                        }
                    });
                    break;
                }

                // Single-device fetch; the engine call needs both the id and the type name.
                case DEVICE_UPDATER: {
                    DeviceUpdaterRequest reqUpdateDevice = (DeviceUpdaterRequest) mRequest;
                    WellevelAPI.fetchUserDeviceDetails(reqUpdateDevice.getDeviceId(), reqUpdateDevice.getTypeName(),
                                                       (GetDeviceSuccessCallback) mSuccessCallback, mLocalFailCallback);
                    break;
                }

                case REMOVE_DEVICE:
                    WellevelAPI.removeDevice(((RemoveDeviceRequest) mRequest).getDeviceId(),
                                             (RemoveDeviceSuccessCallback) mSuccessCallback, mLocalFailCallback);
                    break;

                case ADD_DEVICE: {
                    AddDeviceRequest request = ((AddDeviceRequest) mRequest);
                    WellevelAPI.addDeviceToAccount(request.getDeviceCode(), request.getDevicePin(), request.getDeviceType(),
                                                   (AddDeviceSuccessCallback) mSuccessCallback, mLocalFailCallback);
                    break;

                }


            }
        }
    }

    /**
     * Returns true only when a background login was actually started, and the caller then skips
     * its own retry handling. Only codes 106 and 2003 trigger it. It needs a stored username and a
     * stored password, decrypted locally with the phone's unique id passed as both key arguments.
     */
    private boolean checkForSilentReLogin(WellevelError error) {

        boolean relogin = false;
        if (error != null && (error.getErrorCode() == 106
                || error.getErrorCode() == 2003)) {

            Logger.d(TAG, "Token expired, executing silent re-login");
            FileUtils fileUtils = SalusRT310Application.getFileUtilInstance();

            String key = Utils.getPhoneUniqueId(SalusRT310Application.getAppContext());
            String email = fileUtils.getString("username", "");
            String password = AlgorithmHelper.localDecryption(fileUtils.getString("password", ""),
                                                            key, key);

            // Demo mode replaces the stored credentials with the demo account's.
            if (AccountManager.getInstance().isDemoMode()) {

                email = AccountManager.getInstance().getDemoEmail();
                password = AccountManager.getInstance().getDemoPassword();
            }

            // With no usable credentials, false is returned and the error takes the normal retry
            // or failure path.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {

                // A fresh resolver runs the login, so this instance's request and callbacks stay
                // intact for the re-run.
                String passwordEncrypt = AlgorithmHelper.encrypted(password,
                                                                   "MD5");
                new ArrReqResolver().resolveRequest(new LoginRequest(email, passwordEncrypt),
                                                     new UserLoginSuccessCallback() {
                                                         @Override
                                                         public void onResponse(UsersInfoResponse
                                                                                        usersInfoResponse) {

                                                             Logger.d(TAG, "Silent re-login success, retry request");

                                                             // Re-runs the original request on this instance
                                                             // without consulting isRetryAllowed.
                                                             executeRequest();
                                                         }
                                                     }, new SalusArrErrorCallback() {
                                                         @Override
                                                         public void onResponse(PrettyWellevelError error) {

                                                             Logger.d(TAG, "Silent re-login failed, logging out user");
                                                             // This fires only once the login resolver has used
                                                             // up its own retries, and it ends the session.
                                                             logoutUserRequest();
                                                         }
                                                     });
                relogin = true;
            }
        }

        return relogin;
    }


    /**
     * Does nothing in demo mode. Otherwise it opens the login screen as the root of a new task,
     * clearing the existing back stack, then clears saved user data. FLAG_ACTIVITY_NEW_TASK is
     * required because the start comes from the application context rather than an activity.
     */
    private void startLoginActivity() {

        if (!AccountManager.getInstance().isDemoMode()) {

            Intent intent = new Intent(SalusRT310Application.getAppContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SalusRT310Application.getAppContext().startActivity(intent);
            AccountManager.getInstance().clearUserData();
        }
    }

    /**
     * Whether the server logout succeeds or fails, the user is sent to the login screen.
     */
    private void logoutUserRequest() {

        SalusModel.getAccountMgmt().logout(new LogoutSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse) {
                startLoginActivity();
            }
        }, new WellevelErrorCallback() {
            @Override
            public void onResponse(WellevelError wellevelError) {

                startLoginActivity();
            }
        });
    }



}
