/*
 * Runs the activation step of account creation, in which the user enters a confirmation code and
 * the app then signs in and records registration details. The code is sent with an
 * ActivateUserRequest. On success the cloud SDK's endpoint and application name are set, the user
 * logs in with a digest of the password received by intent, and loginSuccess stores the
 * credentials. The registration attributes are then written and the address screen opens, whether
 * that update succeeds or fails. A failed login clears stored preferences and returns to
 * LoginActivity, and the progress dialog shown before the first request is dismissed on every
 * ending path.
 */
package com.telletia.rt310i.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.callback.ActivateUserSuccessCallback;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.attribute.UserAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.model.SalusUserModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.ArrReqResolver;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.http.error.SalusArrErrorCallback;
import com.telletia.rt310i.framework.http.request.LoginRequest;
import com.telletia.rt310i.framework.http.request.register.ActivateUserRequest;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ActivateUserActivity extends Activity{
	
	private Button btnActivateCode;
	private EditText editConfirmCode;
	/**
	 * Login name and plain password, taken from the "UserName" and "Password" intent extras set by
	 * the screen that started this one.
	 */
	private String username;
	private String password;
	private FileUtils fileUtils;
	/**
	 * Marketing choice saved earlier under the "Marketing" key; if it is absent, the default of
	 * false means it is reported as "Opt OUT".
	 */
	private boolean marketing;
	private ProgressHUD progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_page2);
		fileUtils = SalusRT310Application.getFileUtilInstance();
		username = getIntent().getStringExtra("UserName");
		password = getIntent().getStringExtra("Password");
		marketing = fileUtils.getBoolean("Marketing", false);
		setupHeader();
		initUi();
		updateUi();
	}
	private void setupHeader() {
		Button headerBtn1 = (Button) findViewById(R.id.create_acc_btn1);
		Button headerBtn2 = (Button) findViewById(R.id.create_acc_btn2);
		headerBtn1.setActivated(true);
		headerBtn2.setSelected(true);
				
		LinearLayout backBtnLayout= (LinearLayout) findViewById(R.id.header_img_backbutton);
		backBtnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
					
		});
		
		TextViewPlus titleTxt = (TextViewPlus) findViewById(R.id.header_title);
		titleTxt.setTextPlus(R.string.create_acc_activation_title);
	}
	
	private void initUi()
	{
		editConfirmCode = (EditText) findViewById(R.id.activate_code_editText);
		btnActivateCode = (Button) findViewById(R.id.confirm_code_button);
	}
	
	private void updateUi() {
		editConfirmCode.addTextChangedListener(new TextValidator(editConfirmCode) {

			@Override
			public void validateChange(EditText textView, String text) {
				// The button is enabled only while the code field holds text, so it tracks each
				// edit.
				btnActivateCode.setEnabled((!SalusUtil.fieldIsEmpty(editConfirmCode)));
			}

		});
		
		// The watcher fires only when the text changes, so the button has to start disabled for an
		// empty field on first display.
		btnActivateCode.setEnabled(false);
		btnActivateCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (SalusUtil.fieldIsEmpty(editConfirmCode)) {
					SalusUtil.showToast(ActivateUserActivity.this, getString(R.string.code_missing_toast));
				} else {
					activateUserAccount();
				}
					
			}

		});
	}
	
	/**
	 * Runs two nested asynchronous calls, activation and then login, and only after both succeed
	 * does it write the registration attributes.
	 */
	private void activateUserAccount() {
		showProgressDialog();
		// Held as a final local so the login callback can still hash the code after the field may
		// have changed.
		final String code = editConfirmCode.getText().toString();
		new ArrReqResolver().resolveRequest(new ActivateUserRequest(code), new ActivateUserSuccessCallback() {
			@Override
			public void onResponse(ReturnCodeResponse response) {
				Log.e("MonitorDemoTag", String.valueOf(response.getRetMsg()));
				Toast.makeText(ActivateUserActivity.this, getString(R.string.activation_sucessful_toast), Toast.LENGTH_SHORT).show();
				// If setting the URL throws, the stack trace is printed and the login still goes
				// ahead.
				try {
					Wellevel.getInstance().setCloudUrl("https://sal-emea-p01-api.wellevel.com/zdk/services/zamapi/");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Wellevel.getInstance().setApplicationName("SalusService");
				String passwordEncrypt = AlgorithmHelper.encrypted(password, "MD5");
				new ArrReqResolver().resolveRequest(new LoginRequest(username, passwordEncrypt), new UserLoginSuccessCallback(){
					@Override
					public void onResponse(UsersInfoResponse usersInfo) {
						// One timestamp serves every date attribute below, so the terms, privacy,
						// marketing and registration dates are identical.
						String date = getUTCDate();
						fileUtils.setBoolean(Constants.ISNEW_USER,true);
						loginSuccess(usersInfo);
						// The confirmation code is stored as its MD5 digest rather than as the
						// typed text.
						String emailConfirmCode = AlgorithmHelper.encrypted(code, "MD5");
						HashMap<String, String> userData = new HashMap<String, String>();
						userData.put(UserAtr.REG_STEP,"2");
						userData.put(UserAtr.EMAIL_CONFIRM_STRING,emailConfirmCode);
						userData.put(UserAtr.EMAIL_CONFIRMED,"1");
						userData.put(UserAtr.TERMS,"1");
						userData.put(UserAtr.TERMS_DATE,date);
						userData.put(UserAtr.PRIVACY_DATE,date);
						userData.put(UserAtr.MARKETING, marketing ? "Opt IN" : "Opt OUT");
						userData.put(UserAtr.MARKETING_DATE,date);	
						userData.put(UserAtr.REG_DATE, date);
						SalusUserModel.UserUpdateDetailsCallback userUpdateDetailsCallback = new SalusUserModel.UserUpdateDetailsCallback(){

							@Override
							public void updateUserDetailsSuccess() {
								progressDialog.dismiss();
								startUserAddressActivity();
							}

							// A failed attribute update is shown as a toast but does not block the
							// flow; the user still goes on to the address screen.
							@Override
							public void onError(WellevelError error) {
								progressDialog.dismiss();
								CommonUtils.showToast(error.getLocalizedMessage());
								startUserAddressActivity();
							}
						};
						
						SalusUserModel.updateUserInfo(userUpdateDetailsCallback,userData,ActivateUserActivity.this);
					}
				}, new SalusArrErrorCallback(){
					@Override
					public void onResponse(PrettyWellevelError error) {
						CommonUtils.showToast(error.getLocalizedMessage());
						// loginError also dismisses the progress dialog, which is why this
						// callback does not.
						loginError(); 
					}
				});
			}

		},new SalusArrErrorCallback() {
			// Whatever error the server returns, the same invalid-code message is shown, and the
			// user stays on this screen to try again.
			@Override
			public void onResponse(PrettyWellevelError error) {
				progressDialog.dismiss();
				CommonUtils.showToast(getResources().getString(R.string.valid_auth_code_not));
				Log.e("MonitorDemoTag", error.toString());
			}
		});
		
	}

	/**
	 * Saves the session so later launches can sign in: the password is encrypted with the device's
	 * unique id as both of its key arguments, and ALREADY_ENCRYPT records that the stored value is
	 * in that form. The app id, user id and key come from the login response.
	 */
	public void loginSuccess(UsersInfoResponse usersInfo) {
		String key = Utils.getPhoneUniqueId(this);
		fileUtils.setString("username", username);
		fileUtils.setString("password", AlgorithmHelper.localEntrypted(password, key, key));
		fileUtils.setBoolean(SalusRT310Application.ALREADY_ENCRYPT, true);
		fileUtils.setString("appId",String.valueOf(usersInfo.getUsersInfo().getAppId()));
		fileUtils.setString("appName","SalusService");
		fileUtils.setString("cloud_url","https://sal-emea-p01-api.wellevel.com/zdk/services/zamapi/");
		fileUtils.setString(Constants.USER_ID,String.valueOf(usersInfo.getUsersInfo().getId()));
		fileUtils.setString(Constants.USER_KEY,String.valueOf(usersInfo.getUsersInfo().getKey()));
		fileUtils.setBoolean(Constants.ISNEW_USER,true);
	}

	/**
	 * Wipes every value held by the shared FileUtils, including the marketing flag, before sending
	 * the user back to login.
	 */
	public void loginError() {
		progressDialog.dismiss();
		fileUtils.clearAll();
		ActivityUtils.newCloseActivity(ActivateUserActivity.this, LoginActivity.class);
	}
	
	/**
	 * Each call creates a new dialog and replaces the field, so the dismiss calls act on the most
	 * recent one.
	 */
	public void showProgressDialog() {
    	progressDialog = ProgressHUD.dialog(this, null, true, false);
    	progressDialog.show();
	}
	
    /**
     * Both update callbacks call this method, and the isFinishing check stops the address screen
     * from being started a second time once finish() has run.
     */
    private synchronized void startUserAddressActivity() {
        if (!isFinishing()){
            Intent activateuser = new Intent(ActivateUserActivity.this, UserAddressActivity.class);
            startActivity(activateuser);
            finish();
        }
    }

	/**
	 * The output is always 20 characters long and in GMT, whatever the device's time zone.
	 */
	public static String getUTCDate() {
		SimpleDateFormat sdf = getRegDateFormat();
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date()) ;
	}
	
	/**
	 * Returns epoch milliseconds, or -1 if the text cannot be parsed. Any value that parses has
	 * whole seconds and is therefore a multiple of 1000, so -1 cannot be mistaken for a real time.
	 */
	public static long getTimeByUTCDate(String UTCDate) {
		SimpleDateFormat sdf = getRegDateFormat();
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		long date = -1;
		try {
			date = sdf.parse(UTCDate).getTime();
		} catch (ParseException e) {
			// unparsable date: return -1
		}
		return date ;
	}
	
	/**
	 * A new formatter is built on each call because SimpleDateFormat is not thread-safe and each
	 * caller sets its own time zone. Locale.US keeps the digits ASCII on any device locale.
	 */
	public static SimpleDateFormat getRegDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	}
	
	/**
	 * The header back button and the system back key both close this screen.
	 */
	@Override
	public void onBackPressed(){
		finish();
	}
}
