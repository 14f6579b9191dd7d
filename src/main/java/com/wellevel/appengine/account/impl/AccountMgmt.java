/*
 * Turns the account calls into form requests through send; each answer reaches a
 * WellevelResponseCallback that checks it and relays it. Login writes the security token, user id
 * and app id into SessionUtils. updateAccount, getAccount, deleteAccount and logout read the token
 * back from there, so a login must come first, and deletion and logout wipe that session.
 * ReturnCodeCall turns a non-zero retCode into an error on the main thread, and ErrorForwarder
 * relays errors. Concurrent logins with the same credentials share one request through
 * pendingLogins.
 */
package com.wellevel.appengine.account.impl;

import android.text.TextUtils;

import com.wellevel.appengine.R;
import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.callback.ActivateUserSuccessCallback;
import com.wellevel.appengine.account.callback.DeleteAccountSuccessCallback;
import com.wellevel.appengine.account.callback.GetAccountSuccessCallback;
import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.GetAccountResponse;
import com.wellevel.appengine.account.response.GetUserValueListResponse;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UserAttributesInfoResponse;
import com.wellevel.appengine.account.response.UserLoginResponse;
import com.wellevel.appengine.account.response.UsersInfo;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.wellevel.appengine.constants.WellevelConstants.ACTIVATE_USER;
import static com.wellevel.appengine.constants.WellevelConstants.APP_ID;
import static com.wellevel.appengine.constants.WellevelConstants.CUSTOMER_SECURITY_TOKEN;
import static com.wellevel.appengine.constants.WellevelConstants.DELETE_USER;
import static com.wellevel.appengine.constants.WellevelConstants.GET_USER_VALUE_LIST;
import static com.wellevel.appengine.constants.WellevelConstants.REQUEST_DUPLICATE_TAG;
import static com.wellevel.appengine.constants.WellevelConstants.SET_USER_ATTRIBUTE;
import static com.wellevel.appengine.constants.WellevelConstants.USER_ID;
import static com.wellevel.appengine.constants.WellevelConstants.USER_LOGIN;
import static com.wellevel.appengine.constants.WellevelConstants.USER_LOGOUT;

/**
 * Account calls: form POSTs to the v1 cloud. Calls that need a session report 2003 at once when
 * there is no token; a non-zero retCode is reported as an error with that code. Success callbacks
 * are posted to the main thread, errors are passed on as they come.
 */
public class AccountMgmt implements IAccountMgmt, IAccountMgmtV2 {

    /** Callbacks waiting for a login in progress, by user and password. */
    private final HashMap<String, ArrayList<Object[]>> pendingLogins = new HashMap<>();

    /**
     * Empty input is rejected at once, on the caller's thread, with 2001. Otherwise the first
     * caller for a key sends the request, and later callers with the same email-or-phone and
     * password only queue their callback pair. Every queued pair receives the one outcome: success
     * is posted to the main thread, and cloud errors reach the error callbacks on whatever thread
     * delivers them.
     */
    @Override
    public void login(final String emailOrPhone, final String password,
            UserLoginSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        if (TextUtils.isEmpty(emailOrPhone) || TextUtils.isEmpty(password)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_input)));
            return;
        }
        // An equal request in flight would be refused (2008): share its outcome instead.
        final String loginKey = emailOrPhone + "\n" + password;
        // The lookup and the insert happen under one lock, so of two simultaneous equal logins
        // exactly one finds no entry and sends the request; the other only queues.
        synchronized (pendingLogins) {
            ArrayList<Object[]> waiting = pendingLogins.get(loginKey);
            if (waiting != null) {
                // Index 0 holds the success callback and index 1 the error callback; the handlers
                // below cast them back in that order.
                waiting.add(new Object[]{successCallback, errorCallback});
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(new Object[]{successCallback, errorCallback});
            pendingLogins.put(loginKey, waiting);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("username", emailOrPhone);
        params.put("password", password);
        send(USER_LOGIN, params, new WellevelResponseCallback() {
            @Override
            public void onData(WellevelResponse response) {
                UserLoginResponse login = (UserLoginResponse) response;
                // A missing answer or an empty token becomes 2004 and is run through onError on
                // the main thread. That way every queued caller hears of it, and the key is freed
                // for a new attempt.
                if (login == null || TextUtils.isEmpty(login.getSecurityToken())) {
                    final WellevelError error = new WellevelError(2004,
                            CommonUtils.getString(R.string.parse_response_error));
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            onError(error);
                        }
                    });
                    return;
                }
                SessionUtils session = SessionUtils.getInstance();
                // Clearing first drops values left by an earlier user, so the session holds only
                // this login's data; it is written before any callback is posted, so callbacks can
                // already make session calls.
                session.clearAll();
                session.setString(CUSTOMER_SECURITY_TOKEN, login.getSecurityToken());
                session.setInt(USER_ID, login.getUserId());
                session.setInt(APP_ID, login.getAppId());
                final UsersInfoResponse usersInfo = new UsersInfoResponse(
                        new UsersInfo(login.getUserId(), login.getAppId(), login.getKey()));
                // takePending removes the list under the lock, so callers arriving from now on
                // start a fresh request instead of joining one that has already been answered.
                for (final Object[] callbacks : takePending(loginKey)) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            ((UserLoginSuccessCallback) callbacks[0]).onResponse(usersInfo);
                        }
                    });
                }
            }

            @Override
            public void onError(WellevelError error) {
                // Runs on the thread that delivers the error, or on the main thread in the 2004
                // case above.
                for (Object[] callbacks : takePending(loginKey)) {
                    ((WellevelErrorCallback) callbacks[1]).onResponse(error);
                }
            }
        });
    }

    /**
     * Returns an empty list when the key was already taken, so a second outcome for the same key
     * calls nobody.
     */
    private ArrayList<Object[]> takePending(String loginKey) {
        synchronized (pendingLogins) {
            ArrayList<Object[]> waiting = pendingLogins.remove(loginKey);
            return waiting == null ? new ArrayList<Object[]>() : waiting;
        }
    }

    /**
     * Needs no session, and the code is trimmed before sending. The answer goes through
     * ReturnCodeCall: retCode 0 posts success to the main thread, and any other value becomes an
     * error.
     */
    @Override
    public void activateUser(String activationCode, final ActivateUserSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        if (TextUtils.isEmpty(activationCode)) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.invalid_input)));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("activationCode", activationCode.trim());
        send(ACTIVATE_USER, params, new ReturnCodeCall(ACTIVATE_USER, errorCallback) {
            @Override
            void onSuccess(final ReturnCodeResponse response) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                });
            }
        });
    }

    @Override
    public void updateAccount(HashMap<String, String> attributes,
            UpdateAccountSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        // The session is checked before the map, so without a login the caller gets 2003 even for
        // an empty map.
        String secToken = sessionToken(errorCallback);
        if (secToken == null) {
            return;
        }
        if (attributes == null || attributes.isEmpty()) {
            errorCallback.onResponse(new WellevelError(2001, CommonUtils.getString(R.string.empty_attributes_list)));
        } else {
            int userId = SessionUtils.getInstance().getInt(USER_ID, -1);
            // HashMap iteration order is unspecified, so this list fixes one order for the index
            // walk; the user id comes from the session, -1 when none was stored.
            setAttribute(secToken, userId, new ArrayList<>(attributes.entrySet()), 0,
                    successCallback, errorCallback);
        }
    }

    /** Sends entry index, then the next one; success is reported after the last. */
    private void setAttribute(final String secToken, final int userId,
            final ArrayList<Map.Entry<String, String>> entries, final int index,
            final UpdateAccountSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        // index is always valid here: updateAccount starts at 0 on a non-empty list, and the step
        // below advances only while index + 1 < size.
        Map.Entry<String, String> entry = entries.get(index);
        HashMap<String, String> params = userParams(secToken, userId);
        params.put("name", entry.getKey());
        // A null value is sent as an empty string.
        params.put("value", entry.getValue() == null ? "" : entry.getValue());
        send(SET_USER_ATTRIBUTE, params, new ReturnCodeCall(SET_USER_ATTRIBUTE, errorCallback) {
            @Override
            void onSuccess(final ReturnCodeResponse response) {
                // Example with three entries: the answers for index 0 and index 1 each start the
                // next request, and at index 2 the test 3 < 3 fails, so success is reported. A
                // failure at any step goes to errorCallback and stops the walk; this code does not
                // undo the requests already answered.
                if (index + 1 < entries.size()) {
                    setAttribute(secToken, userId, entries, index + 1, successCallback, errorCallback);
                } else {
                    // The success reported is the last request's response, with its message
                    // replaced by a local text.
                    response.setRetMsg(CommonUtils.getString(R.string.update_success));
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            successCallback.onResponse(response);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getAccount(int userId, final GetAccountSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        String secToken = sessionToken(errorCallback);
        if (secToken == null) {
            return;
        }
        // The userId passed in is sent, not the one stored in the session.
        HashMap<String, String> params = userParams(secToken, userId);
        // ErrorForwarder rather than ReturnCodeCall, because this answer type has no retCode, so
        // any data counts as success.
        send(GET_USER_VALUE_LIST, params, new ErrorForwarder(GET_USER_VALUE_LIST, errorCallback) {
            @Override
            public void onData(WellevelResponse response) {
                GetUserValueListResponse values = (GetUserValueListResponse) response;
                // getAttrList never returns null, so an answer without attributes gives an empty
                // list; the copy matches the ArrayList the constructor takes.
                final GetAccountResponse account = new GetAccountResponse(
                        new ArrayList<UserAttributesInfoResponse>(values.getAttrList()));
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(account);
                    }
                });
            }
        });
    }

    @Override
    public void deleteAccount(int userId, final DeleteAccountSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {
        String secToken = sessionToken(errorCallback);
        if (secToken == null) {
            return;
        }
        HashMap<String, String> params = userParams(secToken, userId);
        send(DELETE_USER, params, new ReturnCodeCall(DELETE_USER, errorCallback) {
            @Override
            void onSuccess(final ReturnCodeResponse response) {
                // The session is cleared before success is posted, so by the time the callback
                // runs the user is already logged out; the cloud message is replaced by a local
                // one.
                SessionUtils.getInstance().clearAll();
                response.setRetMsg(CommonUtils.getString(R.string.remove_success));
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.onResponse(response);
                    }
                });
            }
        });
    }

    /**
     * Without a session, or when the cloud no longer knows the token (106), the user is already
     * logged out: that counts as success.
     */
    @Override
    public void logout(final LogoutSuccessCallback successCallback, final WellevelErrorCallback errorCallback) {
        String secToken = SessionUtils.getInstance().getString(CUSTOMER_SECURITY_TOKEN, null);
        // One Runnable serves all three success paths, and each run builds a fresh retCode 0
        // response whose message stays null.
        final Runnable loggedOut = new Runnable() {
            @Override
            public void run() {
                successCallback.onResponse(new ReturnCodeResponse(0));
            }
        };
        // With nothing to send, the session is still cleared, so no stale values remain.
        if (TextUtils.isEmpty(secToken)) {
            SessionUtils.getInstance().clearAll();
            onMain(loggedOut);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("secToken", secToken);
        send(USER_LOGOUT, params, new ReturnCodeCall(USER_LOGOUT, errorCallback) {
            @Override
            void onSuccess(ReturnCodeResponse response) {
                SessionUtils.getInstance().clearAll();
                onMain(loggedOut);
            }

            @Override
            public void onError(WellevelError error) {
                // 106 arrives here both as a delivered error and, through ReturnCodeCall.onData,
                // as retCode 106 in a normal answer. Either way the session is cleared and success
                // is reported.
                if (error.getErrorCode() == 106) {
                    SessionUtils.getInstance().clearAll();
                    onMain(loggedOut);
                } else {
                    // Logs a 2008 duplicate and forwards every other code unchanged.
                    super.onError(error);
                }
            }
        });
    }

    /** The session's security token; null, after reporting 2003, when there is no session. */
    private static String sessionToken(WellevelErrorCallback errorCallback) {
        // An empty token counts as no session. The 2003 error is reported synchronously on the
        // caller's thread, and callers must return when they get null.
        String secToken = SessionUtils.getInstance().getString(CUSTOMER_SECURITY_TOKEN, null);
        if (TextUtils.isEmpty(secToken)) {
            errorCallback.onResponse(new WellevelError(2003, CommonUtils.getString(R.string.invalid_login_error)));
            return null;
        }
        return secToken;
    }

    /**
     * The user id is sent as decimal text, so -1 becomes "-1".
     */
    private static HashMap<String, String> userParams(String secToken, int userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("secToken", secToken);
        params.put("userId", String.valueOf(userId));
        return params;
    }

    /**
     * Each call builds a new request and a new handler, and the same end point name is given to
     * both.
     */
    private static void send(String endPoint, HashMap<String, String> params, WellevelResponseCallback callback) {
        HttpRequestManagerFactory.getHttpRequestManager(null).performRequest(
                new HttpRequest(endPoint, params), new HttpResponseHandler(endPoint, callback));
    }

    private static void onMain(Runnable runnable) {
        CommonUtils.runOnMainThread(runnable);
    }

    /** Passes errors on, logging a cancelled duplicate. */
    private abstract static class ErrorForwarder implements WellevelResponseCallback {
        private final String endPoint;
        private final WellevelErrorCallback errorCallback;

        ErrorForwarder(String endPoint, WellevelErrorCallback errorCallback) {
            this.endPoint = endPoint;
            this.errorCallback = errorCallback;
        }

        @Override
        public void onError(WellevelError error) {
            // 2008 marks a duplicate request; it is logged with the end point and still forwarded,
            // so the caller always hears back.
            if (error.getErrorCode() == 2008) {
                Logger.e(REQUEST_DUPLICATE_TAG, endPoint);
            }
            errorCallback.onResponse(error);
        }
    }

    /** A call answered by a ReturnCodeResponse; retCode 0 is success. */
    private abstract static class ReturnCodeCall extends ErrorForwarder {

        ReturnCodeCall(String endPoint, WellevelErrorCallback errorCallback) {
            super(endPoint, errorCallback);
        }

        abstract void onSuccess(ReturnCodeResponse response);

        @Override
        public void onData(WellevelResponse data) {
            // The cast assumes this end point answers with a ReturnCodeResponse; a missing retCode
            // reads as 0 and so counts as success.
            ReturnCodeResponse response = (ReturnCodeResponse) data;
            if (response.getRetCode() != 0) {
                final WellevelError error = new WellevelError(response.getRetCode(), response.getRetMsg());
                // onError is a virtual call, so an override such as logout's also sees non-zero
                // codes; it runs on the main thread.
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        onError(error);
                    }
                });
            } else {
                // onSuccess runs on the delivering thread. Each implementation above posts its own
                // callback to the main thread, and setAttribute starts its next request from here.
                onSuccess(response);
            }
        }
    }
}
