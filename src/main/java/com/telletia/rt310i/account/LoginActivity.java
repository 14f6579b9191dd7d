/*
 * Shows the sign-in screen, checks the email and password fields as the user types and changes
 * focus, and signs the user in against the cloud service. At start, remembered credentials are
 * read from FileUtils, decrypted with a key taken from the phone and filled into the fields. On a
 * successful login they are encrypted again and stored with the user's ids. The activity then
 * registers as a DeviceManager listener and asks for the device list, and that callback opens
 * either HeatingActivity for one ready, online device or DeviceListActivity. The demo tour skips
 * login and opens the same screens with demo data, while static flags on SalusRT310Application
 * record whether this screen is running and in the foreground.
 */
package com.telletia.rt310i.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.SalusDevice;
import com.telletia.dao.UserDetail;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.model.SalusUserModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.utility.Constants;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.SntpClient;
import com.telletia.utility.TextValidator;
import com.telletia.utility.Utils;
import com.telletia.utility.ValidationTextUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class LoginActivity  extends Activity implements View.OnClickListener,
                                                                    DeviceManager.UIDeviceListListener,
                                                                     View.OnFocusChangeListener{

    private TextView errorEmailTxtView;
    private TextView errorPasswordTxtView;
    private EditText editEmail;
    private EditText editPassword;
    private Button btnClearEmail;
    private Button btnClearPassword;
    private Button btnLogin;
    /**
     * Id of the device last shown on the overview, or -1 when none is stored. onDeviceListSuccess
     * may replace it with the primary device's id, and it is copied to
     * SalusRT310Application.deviceId before HeatingActivity opens.
     */
    private int deviceId;

    private FileUtils fileUtils ;
    /**
     * Defaults to true when no preference is stored. It gates the prefilling of remembered
     * credentials in updateUi.
     */
    private boolean isRemember = false;
    /**
     * Shared by the login and demo paths. It is dismissed in onPause, in both device-list
     * callbacks and when a login fails for good.
     */
    private ProgressHUD progressDialog;

    /**
     * Recomputed on each executeLoginUser call. It is true only when the typed password holds
     * characters outside a-z, A-Z and 0-9, and it is cleared once the single retry is sent, so a
     * second failure is reported instead of retried.
     */
    private boolean reLogin = false;
    /**
     * Set once the retry with the stripped password is sent, so that onLoginSuccess stores the
     * stripped password rather than the typed one.
     */
    private boolean useNewPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        SalusRT310Application.loginActivityRunning = true;

        fileUtils = SalusRT310Application.getFileUtilInstance();

        isRemember = fileUtils.getBoolean(Constants.IS_REMEMBER,true);
        deviceId = fileUtils.getInt(Constants.OVERVIEW_DEVICE_ID,-1);

        // initUi must run first because updateUi attaches listeners to the views it looks up.
        initUi();
        updateUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SalusRT310Application.isLoginActivityForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the spinner from staying up while another activity covers this
        // one, as happens after the demo path starts its next screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        SalusRT310Application.isLoginActivityForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SalusRT310Application.loginActivityRunning = false;
    }

    private void initUi(){
        errorEmailTxtView = (TextView) findViewById(R.id.error_msg_email_address);
        errorPasswordTxtView = (TextView) findViewById(R.id.error_msg_password);
        editEmail = (EditText) findViewById(R.id.editText_email);
        editPassword = (EditText) findViewById(R.id.editText_password);
        btnLogin = (Button) findViewById(R.id.button_login);
        btnClearEmail = (Button) findViewById(R.id.button_clear_email);
        btnClearPassword = (Button) findViewById(R.id.button_clear_password);
    }

    private void updateUi(){
        editEmail.setOnFocusChangeListener(this);
        editPassword.setOnFocusChangeListener(this);
        btnLogin.setOnClickListener(this);
        btnClearEmail.setOnClickListener(this);
        btnClearPassword.setOnClickListener(this);
        TextView txtForgetPwd = (TextView) findViewById(R.id.textView_forget_pwd);
        txtForgetPwd.setOnClickListener(this);
        TextView txtCrtAcc = (TextView) findViewById(R.id.textView_create_account);
        txtCrtAcc.setOnClickListener(this);
        TextView txtDemoTour = (TextView) findViewById(R.id.textView_demo_tour);
        txtDemoTour.setOnClickListener(this);

        editEmail.addTextChangedListener(new TextValidator(editEmail) {
            @Override
            public void validateChange(EditText textView, String text) {
                updateInputEditState(editEmail, errorEmailTxtView, null, 1);
                // The login button is enabled only while both fields are non-empty, and this is
                // rechecked on every edit of either field.
                setLoginButtonEnabled(!(SalusUtil.fieldIsEmpty(editEmail) || SalusUtil.fieldIsEmpty(editPassword)));
                // Emptying the email also empties the password, which fires the password watcher
                // and keeps login disabled.
                if("".equals(text))
                    editPassword.setText("");
                // The clear button is changed here only while the field has focus; onFocusChange
                // sets it when focus moves.
                if (editEmail.hasFocus())
                    btnClearEmail.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE :  View.VISIBLE);
            }
        });

        editPassword.addTextChangedListener(new TextValidator(editPassword) {
            @Override
            public void validateChange(EditText textView, String text) {
                updateInputEditState(editPassword, errorPasswordTxtView, null, 1);
                setLoginButtonEnabled(!(SalusUtil.fieldIsEmpty(editEmail) || SalusUtil.fieldIsEmpty(editPassword)));
                if(editPassword.hasFocus())
                    btnClearPassword.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE :  View.VISIBLE);
            }
        });

        editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An editor action runs the lost-focus check on the password, so an empty password
                // shows its required-field error. Returning false leaves the event unconsumed, so
                // the keyboard's default handling still runs.
                onFocusChange(editPassword, errorPasswordTxtView, R.string.valid_password_required, false);
                return false;
            }

        });

        // Starts with login disabled and both error markers cleared. The setText calls below fire
        // the watchers again and enable login when both stored values are filled in.
        setLoginButtonEnabled(false);
        updateInputEditState(editEmail, errorEmailTxtView, null, 1);
        updateInputEditState(editPassword, errorPasswordTxtView, null, 1);

        // The same phone-derived key is used as both key arguments when onLoginSuccess encrypts
        // the password, so the two calls must stay in step.
        String key = Utils.getPhoneUniqueId(this);
        String username = fileUtils.getString("username", "");
        String password = fileUtils.getString("password", "");
        password = AlgorithmHelper.localDecryption(password, key, key);

        // Fills the fields only when both stored values are non-empty and the remember flag is
        // set.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && isRemember) {
            editEmail.setText(username);
            editPassword.setText(password);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear_email:
                editEmail.getText().clear();
                editEmail.requestFocus();
                break;
            case R.id.button_clear_password:
                editPassword.getText().clear();
                editPassword.requestFocus();
                break;
            case R.id.button_login:
                // Demo mode is cleared before a real login so that onLoginSuccess stores the
                // credentials in the normal slots and not through saveDemoCredentials.
                AccountManager.getInstance().setIsDemoMode(false);
                attemptLogin();
                break;
            case R.id.textView_forget_pwd:
                ActivityUtils.newCloseActivity(this, ForgetPasswordActivity.class);
                break;
            case R.id.textView_demo_tour:
                // The spinner shown here is not dismissed on this path; onPause hides it when the
                // next screen covers this one.
                progressDialog = ProgressHUD.show(this, null, true, true);
                AccountManager.getInstance().setIsDemoMode(true);
                DeviceManager.getInstance().clearDeviceList();
                // Demo devices use the ids 100 and 101
                if (deviceId == 100 || deviceId == 101){
                    DeviceManager.getInstance().loadDemoData();
                    SalusRT310Application.deviceId = deviceId;
                    ActivityUtils.newSimpleActivity(this, HeatingActivity.class);
                } else {
                    startDeviceListActivity();
                }
                break;
            case R.id.textView_create_account:
                ActivityUtils.newSimpleActivity(this, SignupActivity.class);
                break;
            default:
                break;
        }
    }
    /**
     * On focus loss an empty field is marked wrong with errorMsgId, and a non-empty field keeps
     * whatever state it had. On focus gain the marker is cleared, and passing a null message
     * leaves the old error text in place.
     */
    private void onFocusChange(EditText inputEdit, TextView inputError, Integer errorMsgId,  boolean hasFocus) {

        if (!hasFocus) {
            if ( SalusUtil.fieldIsEmpty(inputEdit) ){
                updateInputEditState(inputEdit, inputError, errorMsgId, -1);
            }
        } else {
            updateInputEditState(inputEdit, inputError, null, 1);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus){
        // Each clear button is visible only while its field has focus and holds text.
        switch (v.getId()){
            case R.id.editText_email:
                onFocusChange(editEmail, errorEmailTxtView, R.string.valid_email_required, hasFocus);
                if (hasFocus)
                    btnClearEmail.setVisibility(!TextUtils.isEmpty(editEmail.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
                else
                    btnClearEmail.setVisibility(View.INVISIBLE);
                    break;
            case R.id.editText_password:
                onFocusChange(editPassword, errorPasswordTxtView, R.string.valid_password_required, hasFocus);
                if (hasFocus)
                    btnClearPassword.setVisibility(!TextUtils.isEmpty(editPassword.getText().toString()) ? View.VISIBLE : View.INVISIBLE);
                else
                    btnClearPassword.setVisibility(View.INVISIBLE);
                    break;
            default:break;
        }
    }

    // state -1 marks the field as wrong and shows the error text; any other state clears the marker
    private void updateInputEditState(EditText inputEdit, TextView inputEditError, Integer errorMsgId, int state){

        // With a null message id only the visibility changes, so the last error text stays set for
        // the next time it is shown.
        if(errorMsgId!= null){
            inputEditError.setText(errorMsgId);
        }
        inputEditError.setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);
        // The default background is set first so that state -1 can replace it, while other states
        // keep it.
        inputEdit.setBackgroundResource(R.drawable.editext_selector);
        // States 0 and 1 both remove the right-hand icon. areValidCredentials passes 0 for a valid
        // field, and the neutral resets pass 1.
        switch (state){
            case -1:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_wrong, 0);
                inputEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
                break;
            case 1:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0, 0);
                break;
            default:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0, 0);
                break;
        }
    }

    private void setLoginButtonEnabled(boolean isEnabled){
        btnLogin.setEnabled(isEnabled);
        btnLogin.setPressed(!isEnabled);
    }

    private boolean areValidCredentials() {

        // Both checks always run, so both fields get marked even when the first one fails.
        boolean isEmailValid = ValidationTextUtils.isEmailValid(SalusUtil.getEditText(editEmail));
        // A password must have at least six characters. For example, "abc12" has length 5, so it
        // gets state -1 and shows the valid_password text.
        boolean isPasswordValid = (editPassword.length() >= 6);
        updateInputEditState(editEmail, errorEmailTxtView, R.string.invalid_email_login, isEmailValid ? 0 : -1);
        updateInputEditState(editPassword, errorPasswordTxtView, R.string.valid_password, isPasswordValid ? 0 : -1);

        return isEmailValid && isPasswordValid;
    }

    private void attemptLogin(){
        // Clearing focus first fires onFocusChange with hasFocus false, which may mark empty
        // fields. The validation below then rewrites both markers with its own messages.
        SalusRT310Application.hideSoftKeyboard(this);
        editEmail.clearFocus();
        editPassword.clearFocus();
        if (areValidCredentials()) {
            String email = SalusUtil.getEditText(editEmail);
            String password = SalusUtil.getEditText(editPassword);
            // The spinner is shown only when both fields pass validation and stays up until a
            // login failure or a device-list callback dismisses it.
            progressDialog = ProgressHUD.show(this, null, true, true);
            executeLoginUser(email, password);
        }
    }

    @Override
    public void onDeviceListSuccess(SparseArray<SalusDevice> response) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // The listener is removed first so that later device-list updates do not run this
        // navigation again.
        DeviceManager.getInstance().unregisterUIListener(this);

        DeviceManager.getInstance().updateDeviceLists(response);
        boolean isEntered  = false;
        SalusDevice salusDevice = DeviceManager.getInstance().getDeviceForId(deviceId);
        // When the stored id has no match but exactly one device exists, that device is chosen and
        // its id adopted. For example, a stored -1 with a single device of id 7 gives deviceId 7.
        // With two or more devices the result stays null and the device list opens.
        if (salusDevice == null && (DeviceManager.getInstance().getDeviceList().size() == 1)) {
            salusDevice = DeviceManager.getInstance().getPrimaryDevice();
            deviceId = salusDevice.getDeviceDetail().getmDeviceId();
        }

        // HeatingActivity opens only for a device whose properties pass checkManyPropertyValid and
        // whose detail reports it online; every other case falls through to the device list.
        if (salusDevice != null && salusDevice.checkManyPropertyValid()) {
            DeviceDetail deviceDetail = salusDevice.getDeviceDetail();
            if (deviceDetail != null && deviceDetail.isDeviceOnline()) {
                isEntered  = true;
                Log.e("DeviceId", String.valueOf(deviceId ));
                Intent appInfo = new Intent(LoginActivity.this, HeatingActivity.class);
                // First-entry flags are raised for the heating screen before it starts.
                SalusRT310Application.mIsFirstEntry = true;
                SalusRT310Application.hwIsFirstEntry = true;
                SalusRT310Application.deviceId = deviceId;
                startActivity(appInfo);
                // Only this path finishes the login screen.
                finish();
            }
        }

        if (!isEntered)
            startDeviceListActivity();
    }

    @Override
    public void onDeviceListFailed(PrettyWellevelError error) {
        DeviceManager.getInstance().unregisterUIListener(this);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // If loading fails, the user still goes to the device list instead of staying on the login
        // screen.
        startDeviceListActivity();
    }

    /*
    Logs the user in; if the password has special characters and the first attempt fails,
    it retries once with those characters stripped.
     */
    public void executeLoginUser(final String Email, final String Password) {
        try {
            // The service address and application name are set on the Wellevel singleton before
            // each login, and the same values are stored on success. An exception from setCloudUrl
            // is only printed, and the login goes on.
            Wellevel.getInstance().setCloudUrl("https://cloud-api.example/zdk/services/zamapi/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Wellevel.getInstance().setApplicationName("YOUR_APPLICATION_NAME");
        // Strips every character outside a-z, A-Z and 0-9, so "p@ss-word1" becomes "password1".
        // Both MD5 digests are computed now, but only the typed password's digest is sent first.
        final String newPassword = Password.replaceAll("[^a-zA-Z0-9]", "");

        String passwordEncrypt = AlgorithmHelper.encrypted(Password, "MD5");

        final String newPasswordEncrypt = AlgorithmHelper.encrypted(newPassword, "MD5");
        // Reset so that a retry state left by an earlier call does not change which password gets
        // stored.
        useNewPassword = false;

        // For "abc123" nothing is stripped, so a failure is reported without a retry.
        if (!Password.equals(newPassword))
            reLogin = true;
        else
            reLogin = false;

        AccountManager.UILoginListener listener = new AccountManager.UILoginListener() {
            @Override
            public void onLoginSuccess(UsersInfoResponse userInfo) {

                // The customer type is fetched asynchronously and stored whenever its callback
                // arrives, and errors from that fetch are ignored.
                setCustomerType(userInfo.getUsersInfo().getId());

                String key = Utils.getPhoneUniqueId(LoginActivity.this);

                // In demo mode the credentials go to saveDemoCredentials and leave the remembered
                // username and password untouched.
                if(AccountManager.getInstance().isDemoMode()) {
                    AccountManager.getInstance().saveDemoCredentials(Email, Password);
                }
                else {

                    fileUtils.setString("username", Email);
                        // A true value means the stripped password is the one that succeeded, so
                        // it is the one stored. The flag is reset so the next success defaults to
                        // the typed password.
                        if (useNewPassword) {
                            useNewPassword  = false;
                            String entryptedPassword = AlgorithmHelper.localEntrypted(newPassword, key, key);
                            fileUtils.setString("password", entryptedPassword);
                        } else {
                            String entryptedPassword = AlgorithmHelper.localEntrypted(Password, key, key);
                            fileUtils.setString("password", entryptedPassword);
                        }
                }

                fileUtils.setString("appId", String.valueOf(userInfo.getUsersInfo().getAppId()));
                fileUtils.setString("appName", "YOUR_APPLICATION_NAME");
                fileUtils.setString("cloud_url", "https://cloud-api.example/zdk/services/zamapi/");
                fileUtils.setString(Constants.USER_ID, String.valueOf(userInfo.getUsersInfo().getId()));
                fileUtils.setString(Constants.USER_KEY, String.valueOf(userInfo.getUsersInfo().getKey()));
                // Marks that the stored password is held in encrypted form.
                fileUtils.setBoolean("already_encrypt", true);
                String userSecToken = SessionUtils.getInstance().getString("customer_security_token", null);
                // Only whether a token exists is logged, never its value.
                Logger.e("Security token received: " + (userSecToken != null));

                // The listener is registered before the fetch so the result reaches this activity,
                // and both device-list callbacks unregister it.
                DeviceManager.getInstance().registerUIListener(LoginActivity.this);
                DeviceManager.getInstance().fetchInitialFullDeviceList();
            }

            @Override
            public void onLoginFailed(PrettyWellevelError error) {
                // The retry reuses this same listener with reLogin now false, so a second failure
                // falls to the error branch below.
                if(reLogin) {
                   useNewPassword = true;
                   reLogin  = false;
                   AccountManager.getInstance().login(Email, newPasswordEncrypt, this);
                } else {

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Error code 181 opens ActivateUserActivity with the typed email and password;
                    // any other error is shown as a toast with its readable message.
                    if(181 == error.getErrorCode())
                    {
                        startActivateUserActivity(Email, Password);
                    }
                    else {
                        Logger.d("Login failed: " + error.getLocalizedMessage());
                        CommonUtils.showToast(error.getPrettyMessage());
                    }
                }
            }
        };

        // The first attempt sends the typed password's digest, and its result arrives later
        // through the listener.
        AccountManager.getInstance().login(Email, passwordEncrypt, listener);
    }

    private void setCustomerType(int id) {
        SalusUserModel.UserDetailsCallback callback = new SalusUserModel.UserDetailsCallback() {
            @Override
            public void getUserDetailsSuccess(String userId, UserDetail userDetail) {
                fileUtils.setString(Constants.CUSTOMER_TYPE, userDetail.getCustomerType());
            }

            @Override
            public void onError(WellevelError wellevelError) {

            }
        };
        // The call is asynchronous; login goes on without waiting for the customer type.
        SalusUserModel.getUserInfo(callback, this, id);
    }

    public void showToast(final String msg) {
        // Posting to the UI thread lets this be called from background threads.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void startDeviceListActivity(){
        ActivityUtils.newSimpleActivity(this, DeviceListActivity.class);
    }
    private void startActivateUserActivity(String username, String password){
        Intent in = new Intent(this,ActivateUserActivity.class);
        // The extras are passed under the keys UserName and Password, so whatever reads them must
        // use the same keys.
        in.putExtra("UserName",username);
        in.putExtra("Password",password);
        startActivity(in);
    }

    /**
     * Waits for startSignal, then asks an SNTP server for the time with a 60000 ms timeout. It
     * counts down doneSignal whether or not the request succeeded and logs the time on the UI
     * thread.
     */
    private class SNTPWorker implements Runnable {

        private final CountDownLatch startSignal;
        private final CountDownLatch doneSignal;
        /**
         * Written on the worker thread and read in the UI runnable; it stays null when the time
         * request fails.
         */
        Date current;

        public SNTPWorker(CountDownLatch startSignal, CountDownLatch doneSignal) {
            this.startSignal = startSignal;
            this.doneSignal = doneSignal;
        }

        @Override
        public void run() {
            System.err.println("SNTPWorker");
            try {
                startSignal.await();

                SntpClient client = new SntpClient();
                if (client.requestTime("time.apple.com", 60000)) {
                    // Adds the time elapsed since the NTP reading to the NTP time. For example, an
                    // NTP time of 1,000,000 ms read at elapsed 500 ms gives 1,000,300 ms when
                    // elapsed is 800 ms.
                    long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
                     current = new Date(now);
                }

                doneSignal.countDown();
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if( current != null)
                            com.telletia.utility.Log.i("NTP tag", current.toString());
                    }
                });
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Waits for startSignal and then starts a login. Because executeLoginUser only sends the
     * request, doneSignal is counted down before the login result arrives through its listener.
     */
    private class LoginWorker implements Runnable {

        private final CountDownLatch startSignal;
        private final CountDownLatch doneSignal;
        String Email,Password;

        public LoginWorker(String Email, String Password, CountDownLatch startSignal, CountDownLatch doneSignal) {
            this.startSignal = startSignal;
            this.doneSignal = doneSignal;
            this.Password = Password;
            this.Email = Email;
        }

        @Override
        public void run() {
            System.err.println("LoginWorker");
            try {
                startSignal.await();
                executeLoginUser(Email, Password);
                doneSignal.countDown();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
