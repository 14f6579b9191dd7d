/*
 * Collects an email address and asks AccountManager to send a password-reset link. Submit stays
 * enabled only while the field is non-empty. An address that fails local validation shows the
 * error label and icon without making a request; a valid one shows a progress dialog and calls
 * forgotPassword with separate success and failure listeners. Success opens ResetPasswordActivity
 * and failure shows a generic toast, while cancel and back both return to LoginActivity and finish
 * this screen.
 */
package com.telletia.rt310i.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.telletia.utility.ValidationTextUtils;
import com.talmelin.customcomponents.ProgressHUD;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private EditText emailEdit;
	private TextView emailErrorMessageText;
	private Button cancelBtn;
	private Button submitBtn;
	/**
	 * Null until the first submit, and replaced by a new dialog on each submit; stopProgressBar
	 * checks for null.
	 */
	private ProgressHUD progressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initUI();
		updateUI();
	}

	private void initUI() {
		emailEdit = (EditText) findViewById(R.id.email_edit);
		emailErrorMessageText = (TextView) findViewById(R.id.error_msg_email_address);
		cancelBtn = (Button) findViewById(R.id.cancel_reset_pwd_btn);
		submitBtn = (Button) findViewById(R.id.submit_reset_pwd_btn);
	}

	private void updateUI() {
		cancelBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		emailEdit.addTextChangedListener(new TextValidator(emailEdit) {

			@Override
			public void validateChange(EditText textView, String text) {
				// Any edit hides the error, and submit follows whether the field is empty.
				updateEmailEditState(1);
				setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(emailEdit));

			}
		});

		setSubmitButtonEnabled(false);
		updateEmailEditState(1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancel_reset_pwd_btn:
			navigateToLogin();
			break;
		case R.id.submit_reset_pwd_btn:
			requestResetPasswordLink();
			break;
		default:
			break;
		}

	}

	private void navigateToLogin() {
		// Starts login and then finishes, so this screen is removed from the back stack.
		ActivityUtils.newActivity(this, LoginActivity.class);
		finish();
	}

	private void navigateToAcknowledgeResetPassword() {
		ActivityUtils.newActivity(this, ResetPasswordActivity.class);
		finish();
	}

	private void requestResetPasswordLink() {
		// Invalid addresses stop here, before any network call.
		if (!ValidationTextUtils.isEmailValid(SalusUtil.getEditText(emailEdit))) {
			updateEmailEditState(-1);
			return;
		}
		// State 0 hides the label and icon, the same as state 1.
		updateEmailEditState(0);
		startProgressBar(null);

		AccountManager.getInstance().forgotPassword(SalusUtil.getEditText(emailEdit), new AccountManager.UIForgotPwdSuccessListener() {
			@Override
			public void onSuccess() {
				stopProgressBar();
				navigateToAcknowledgeResetPassword();
			}
		}, new AccountManager.UIForgotPwdFailListener() {
			@Override
			public void onFailed(PrettyWellevelError wellevelError) {
				stopProgressBar();
				// The error's own details are not shown; the user always sees the generic failure
				// message.
				CommonUtils.showToast(getString(R.string.generic_request_failed));
			}
		});


	}

	private void startProgressBar(String message) {
		progressHUD = ProgressHUD.dialog(this, message, true, false);
		progressHUD.show();
	}

	private void stopProgressBar() {
		if (progressHUD != null && progressHUD.isShowing()) {
			progressHUD.dismiss();
		}
	}

	private void updateEmailEditState(int state) {
		// The label is visible only for -1; every other value hides it.
		emailErrorMessageText.setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case -1:
			emailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_wrong, 0);
			break;
		case 1:
			emailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
		default:
			emailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
		}
	}

	private void setSubmitButtonEnabled(boolean isEnabled) {
		submitBtn.setEnabled(isEnabled);
		submitBtn.setPressed(!isEnabled);
	}

	@Override
	public void onBackPressed() {
		// The default handling finishes the activity, then navigateToLogin starts the login screen
		// and calls finish again.
		super.onBackPressed();
		navigateToLogin();
	}
}
