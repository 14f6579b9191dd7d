/*
 * Single shared account service that sends login, password-reset and profile-update requests
 * through ArrReqResolver and passes each outcome to UI listeners. It also wipes stored user data
 * on sign-out while keeping a few settings. Login results reach both the caller's own listener and
 * every registered UILoginListener from BaseManager's list, while the other two requests answer
 * only the listeners passed in. Demo mode and demo credentials live only in this object's fields
 * and last as long as the instance.
 */
package com.telletia.rt310i.framework.manager;

import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.ArrReqResolver;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.http.error.SalusArrErrorCallback;
import com.telletia.rt310i.framework.http.request.ForgotPwdRequest;
import com.telletia.rt310i.framework.http.request.LoginRequest;
import com.telletia.rt310i.framework.http.request.account.UpdateUserInfoRequest;
import com.telletia.utility.Constants;

import java.util.HashMap;

public class AccountManager extends BaseManager {
    private static final String TAG = AccountManager.class.getCanonicalName();

    /**
     * Created by the first getInstance call and then returned to every caller; the private
     * constructor leaves getInstance as the only way to obtain it.
     */
    private static AccountManager sInstance = null;

    /**
     * Demo flag and credentials are kept in memory only, never written through FileUtils;
     * clearUserData turns the flag off but leaves the saved demo email and password in place.
     */
    private boolean isDemoMode = false;
    private String demoEmail;
    private String demoPassword;

    private AccountManager() {}

    public static AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }

        return sInstance;
    }

    /**
     * Both outcomes go first to singleListener, which may be null, and then to each registered
     * listener that is a UILoginListener; other registered listener types are skipped. If
     * singleListener is also registered, it is called twice.
     */
    public void login(final String account, final String password,
                                  final UILoginListener singleListener) {
            new ArrReqResolver().resolveRequest(new LoginRequest(account, password),
                    new UserLoginSuccessCallback() {
                        @Override
                    public void onResponse(UsersInfoResponse userInfoResp) {
                        if (singleListener != null) {
                            singleListener.onLoginSuccess(userInfoResp);
                        }
                        for (UIRequestListener listener : getRegisteredUIListeners()) {
                            if (listener instanceof UILoginListener) {
                                UILoginListener uiLoginListener = (UILoginListener)listener;
                                uiLoginListener.onLoginSuccess(userInfoResp);
                            }
                        }
                    }
                }, new SalusArrErrorCallback() {

                        @Override
                    public void onResponse(PrettyWellevelError error) {
                        if (singleListener != null) {
                            singleListener.onLoginFailed(error);
                        }
                        for (UIRequestListener listener : getRegisteredUIListeners()) {
                            if (listener instanceof UILoginListener) {
                                UILoginListener uiLoginListener = (UILoginListener) listener;
                                uiLoginListener.onLoginFailed(error);
                            }
                        }
                    }
                });
    }

    /**
     * The success listener is handed to the resolver as the success callback itself, while
     * failures are wrapped to call failListener. failListener is invoked without a null check, so
     * it must be supplied. Registered listeners are not told either way.
     */
    public void forgotPassword(final String resetAccount, final UIForgotPwdSuccessListener succesListener, final UIForgotPwdFailListener failListener) {
        new ArrReqResolver().resolveRequest(new ForgotPwdRequest(resetAccount), succesListener, new SalusArrErrorCallback() {

            @Override
            public void onResponse(PrettyWellevelError error) {
                failListener.onFailed(error);
            }
        });
    }

    /**
     * Reports only to the given listener, which may be null; registered listeners are not
     * notified. UIUpdateUserInfoListener does not extend UIRequestListener, so it cannot be
     * registered with BaseManager.
     */
    public void updateUserInfo(final HashMap<String, String> attrMap, final UIUpdateUserInfoListener listener) {
        new ArrReqResolver().resolveRequest(new UpdateUserInfoRequest(attrMap), new UpdateAccountSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse returnCode) {
                if (listener != null)
                    listener.onUserInfoUpdateSuccess();
            }
        }, new SalusArrErrorCallback() {

            @Override
            public void onResponse(PrettyWellevelError error) {
                if (listener != null)
                    listener.onUserInfoUpdateFailed(error);
            }
        });
    }

    /**
     * Keeps the remembered login, the remember flag, the walkthrough flag and the overview device
     * id across a full clearAll: they are read first, everything is erased, then they are written
     * back. Credentials are restored only when the remember flag is on, which defaults to true if
     * never stored, and are then marked already_encrypt. A missing device id comes back as an
     * explicit -1. With no FileUtils instance nothing is cleared, including the device list and
     * demo mode.
     */
    public void clearUserData() {
        FileUtils fileUtils = SalusRT310Application.getFileUtilInstance();
        if (fileUtils != null) {
            String address = fileUtils.getString("username", "");
            String pwd = fileUtils.getString("password", "");
            boolean isRemeber = fileUtils.getBoolean(Constants.IS_REMEMBER, true);
            boolean walkthroughShown = fileUtils.getBoolean("walkthrough_shown", false);
            int deviceId = fileUtils.getInt(Constants.OVERVIEW_DEVICE_ID, -1);
            fileUtils.clearAll();
            if (isRemeber) {
                fileUtils.setString("username", address);
                fileUtils.setString("password", pwd);
                fileUtils.setBoolean("already_encrypt", true);
            }
            fileUtils.setBoolean(Constants.IS_REMEMBER, isRemeber);
            fileUtils.setBoolean("walkthrough_shown", walkthroughShown);
            fileUtils.setInt(Constants.OVERVIEW_DEVICE_ID, deviceId);
            DeviceManager.getInstance().clearDeviceList();

            setIsDemoMode(false);
        }
    }

    public boolean isDemoMode() {
        return isDemoMode;
    }

    public void setIsDemoMode(boolean isDemoMode) {
        this.isDemoMode = isDemoMode;
    }

    public void saveDemoCredentials(String email, String password) {
        demoEmail = email;
        demoPassword = password;
    }

    public String getDemoEmail() {
        return demoEmail;
    }

    public String getDemoPassword() {
        return demoPassword;
    }

    public interface UIForgotPwdSuccessListener extends UIRequestListener {
        void onSuccess();
    }

    public interface UIForgotPwdFailListener extends UIRequestListener  {
        void onFailed(PrettyWellevelError error);
    }

    public interface UILoginListener extends UIRequestListener {
        void onLoginSuccess(UsersInfoResponse currentUser);

        void onLoginFailed(PrettyWellevelError wellevelError);
    }

    public interface UIUpdateUserInfoListener {
        void onUserInfoUpdateSuccess();

        void onUserInfoUpdateFailed(PrettyWellevelError wellevelError);
    }

}
