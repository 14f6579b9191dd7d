/*
 * Shows a confirmation screen, built in code, after a password reset request. The user leaves
 * either by the button or by the back key. Both paths go through navigateToLogin, which starts
 * LoginActivity and then finishes this screen, so it does not stay on the back stack.
 */
package com.telletia.rt310i.account;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;

/**
 * Tells the user the password reset e-mail is on its way; the button and back lead to login.
 */
public class ResetPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Converts 24 dp to pixels for this display's density, so the padding looks the same
		// across screens. The same value also separates the message from the title and the button.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setText(R.string.reset_pwd_sent_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		TextView message = new TextView(this);
		message.setText(R.string.reset_pwd_sent_msg);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setGravity(Gravity.CENTER);
		message.setPadding(0, pad, 0, pad);
		root.addView(message);

		Button loginBtn = new Button(this);
		loginBtn.setText(R.string.reset_pwd_back_to_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateToLogin();
			}
		});
		root.addView(loginBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/**
	 * Login is started before this screen finishes, so back from login does not return here.
	 */
	private void navigateToLogin() {
		ActivityUtils.newActivity(this, LoginActivity.class);
		finish();
	}

	/**
	 * Back does not simply close this screen; it also goes to login.
	 */
	@Override
	public void onBackPressed() {
		navigateToLogin();
	}
}
