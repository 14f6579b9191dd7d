/*
 * Collects a device code, password and display name, keeps the submit and add-another buttons
 * enabled only while all three fields hold text, and shows inline error states when a field is
 * left empty or input is rejected. Submitting prefixes the code with "SRT", checks the name
 * length, shows a progress dialog and passes the values to DeviceManager. Its callback either
 * stores the new device id in application-wide statics and opens SettingsActivity, or dismisses
 * the dialog and moves focus according to the error code. Add-another instead stores the entry in
 * a shared static map and opens another screen. The code and password fields share one error label
 * and one background layout, so their states overwrite each other.
 */
package com.telletia.rt310i.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.AddDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.menu.SettingsActivity;
import com.telletia.rt310i.presets.PresetListActivity;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.talmelin.customcomponents.ProgressHUD;

public class AddDeviceActivity extends Activity implements View.OnFocusChangeListener {
	/**
	 * Prepended to the trimmed user input on both submit and add-another, so the user types the
	 * code without it.
	 */
	public static final String RT310_DEVICE_PREFIX = "SRT";
	/**
	 * Accepted alongside the RT310 prefix only inside isValidData.
	 */
	public static final String IT500_DEVICE_PREFIX = "STA";
	private EditText deviceCode, devicePassword, deviceTypeName;
	private TextView errorDevCode, errorDevName;
	private Button btnSubmit, btnAddAnother;
	/**
	 * Container of the code and password fields; its background shows their shared error state and
	 * its pressed state follows their focus.
	 */
	private LinearLayout devEditTextLayout;

	private ProgressHUD progressDialog;
	/**
	 * Replaced with a new listener on every submit that passes the name-length check.
	 */
	private DeviceManager.UIDeviceAddedListener uiDeviceAddedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_page4a);
		setupHeader();
		// initUi must run before updateUi, which dereferences every view it looks up.
		initUi();
		updateUi();
	}

	private void initUi() {
		// Created once and reused for every submit; the reboot callback changes its message.
		progressDialog = ProgressHUD.dialog(this, null, true, false);
		deviceCode = (EditText) findViewById(R.id.editText_dev_code1);
		errorDevCode = (TextView) findViewById(R.id.error_msg_device_code);
		errorDevName = (TextView) findViewById(R.id.error_msg_device_name);
		devicePassword = (EditText) findViewById(R.id.editText_dev_code2);
		deviceTypeName = (EditText) findViewById(R.id.editText_dev_typename);
		devEditTextLayout = (LinearLayout) findViewById(R.id.dev_editText_ll);
		btnAddAnother = (Button) findViewById(R.id.add_another_dev_button);
		btnSubmit = (Button) findViewById(R.id.submit_button);
	}

	private void updateUi() {
		deviceCode.setOnFocusChangeListener(this);
		devicePassword.setOnFocusChangeListener(this);
		deviceTypeName.setOnFocusChangeListener(this);

		deviceCode.addTextChangedListener(new TextValidator(deviceCode) {
			@Override
			public void validateChange(EditText textView, String text) {
				// Any edit to the code clears the shared label and layout background, and
				// enablement is recomputed from all three fields, so emptying any one field
				// disables both buttons.
				updateCommonInputEditState(errorDevCode, null, 1);
				setButtonsEnabled(!(SalusUtil.fieldIsEmpty(deviceCode) || SalusUtil.fieldIsEmpty(devicePassword) || SalusUtil.fieldIsEmpty(deviceTypeName)));

			}
		});

		devicePassword.addTextChangedListener(new TextValidator(devicePassword) {
			@Override
			public void validateChange(EditText textView, String text) {
				// Clears errorDevCode too, because password errors are shown in the same label as
				// code errors.
				updateCommonInputEditState(errorDevCode, null, 1);
				setButtonsEnabled(!(SalusUtil.fieldIsEmpty(deviceCode) || SalusUtil.fieldIsEmpty(devicePassword) || SalusUtil.fieldIsEmpty(deviceTypeName)));
			}
		});

		deviceTypeName.addTextChangedListener(new TextValidator(deviceTypeName) {
			@Override
			public void validateChange(EditText textView, String text) {
				updateInputEditState(deviceTypeName, errorDevName, null, 1);
				setButtonsEnabled(!(SalusUtil.fieldIsEmpty(deviceCode) || SalusUtil.fieldIsEmpty(devicePassword) || SalusUtil.fieldIsEmpty(deviceTypeName)));
			}
		});

		btnAddAnother.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming happens before the prefix is added, e.g. " 12345 " becomes "SRT12345".
				String devCode = RT310_DEVICE_PREFIX + deviceCode.getText().toString().trim();
				String devPassword = devicePassword.getText().toString().trim();
				String devTypeName = deviceTypeName.getText().toString().trim();
				// Names over 11 characters after trimming are rejected: a 12-character name shows
				// the length error, while 11 characters pass.
				if (devTypeName.length() > 11) {
					updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length, -1);
				} else {
					AddDevice addDevice = new AddDevice(devCode, devPassword, devTypeName);
					// Keyed by the prefixed code, so the later screen can find the entry by that
					// string.
					SalusRT310Application.addDeviceMap.put(devCode, addDevice);
					ActivityUtils.newActivity(AddDeviceActivity.this, AddAnotherDeviceActivity.class);
				}
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitDeviceDetail();
			}
		});

		// Starting state: both buttons disabled, both error labels hidden and both backgrounds
		// normal.
		setButtonsEnabled(false);
		updateCommonInputEditState(errorDevCode, null, 1);
		updateInputEditState(deviceTypeName, errorDevName, null, 1);
	}

	public void openWebPage(String url) {
		Uri webpage = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	private void setupHeader() {
		Button headerBtn1 = (Button) findViewById(R.id.create_acc_btn1);
		Button headerBtn2 = (Button) findViewById(R.id.create_acc_btn2);
		Button headerBtn3 = (Button) findViewById(R.id.create_acc_btn3);
		Button headerBtn4 = (Button) findViewById(R.id.create_acc_btn4);
		headerBtn1.setActivated(true);
		headerBtn2.setActivated(true);
		headerBtn3.setActivated(true);
		headerBtn4.setSelected(true);

		LinearLayout backBtnLayout = (LinearLayout) findViewById(R.id.header_img_backbutton);
		backBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextViewPlus titleTxt = (TextViewPlus) findViewById(R.id.header_title);
		titleTxt.setTextPlus(R.string.create_acc_add_dev_title);
	}

	/**
	 * Name-field variant. On focus loss with empty text it shows errorMsgId on the field itself;
	 * on gaining focus while empty it clears the error. A non-empty field keeps its current state
	 * in both cases.
	 */
	private void onFocusChange(final EditText inputEdit, final TextView inputError, Integer errorMsgId, boolean hasFocus) {
		if (!hasFocus) {
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateInputEditState(inputEdit, inputError, errorMsgId, -1);
			}
		} else { // When the edit-text got the focus
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateInputEditState(inputEdit, inputError, null, 1);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Dispatches by view id. Code and password errors go to the shared label and layout, and
		// the layout's pressed state tracks focus on either field.
		switch (v.getId()) {
			case R.id.editText_dev_code1:
				onCommonInputFocusChange(deviceCode, errorDevCode, R.string.valid_dev_code, hasFocus);
				devEditTextLayout.setPressed(hasFocus);
				break;
			case R.id.editText_dev_code2:
				onCommonInputFocusChange(devicePassword, errorDevCode, R.string.valid_dev_pwd, hasFocus);
				devEditTextLayout.setPressed(hasFocus);
				break;
			case R.id.editText_dev_typename:
				onFocusChange(deviceTypeName, errorDevName, R.string.valid_dev_name, hasFocus);
			default:
				break;
		}
	}

	private void setButtonsEnabled(boolean isEnabled) {
		btnSubmit.setEnabled(isEnabled);
		// Pressed state is always set to the inverse of enabled.
		btnSubmit.setPressed(!isEnabled);
		btnAddAnother.setEnabled(isEnabled);
		btnAddAnother.setPressed(!isEnabled);
	}

	/**
	 * Checks the raw input, before any prefix is added: "SRT123" or "STA9" passes, while "123"
	 * shows the invalid-code error and moves focus back to the code field.
	 */
	private boolean isValidData() {
		boolean isValidDeviceCode = SalusUtil.getEditText(deviceCode).startsWith(IT500_DEVICE_PREFIX) || SalusUtil.getEditText(deviceCode).startsWith(RT310_DEVICE_PREFIX);
		// State 0 hides the label; the message text is still set, but it only becomes visible when
		// the state is -1.
		updateCommonInputEditState(errorDevCode, R.string.valid_dev_invalid_code, isValidDeviceCode ? 0 : -1);
		devEditTextLayout.setPressed(isValidDeviceCode);
		if (!isValidDeviceCode) deviceCode.requestFocus();
		return isValidDeviceCode;
	}

	/**
	 * Same rules as the name-field variant, but it updates the shared label and layout instead of
	 * a single field.
	 */
	private void onCommonInputFocusChange(final EditText inputEdit, final TextView inputError, Integer errorMsgId, boolean hasFocus) {
		if (!hasFocus) {
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateCommonInputEditState(inputError, errorMsgId, -1);
			}
		} else { // When the edit-text got the focus
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateCommonInputEditState(inputError, null, 1);
			}
		}
	}

	/**
	 * State -1 shows the label and the wrong background on the shared layout; 1, 0 and any other
	 * value hide the label and restore the selector. A null errorMsgId keeps the label's previous
	 * text.
	 */
	private void updateCommonInputEditState(TextView inputEditError, Integer errorMsgId, int state) {
		if (errorMsgId != null) {
			inputEditError.setText(errorMsgId);
		}
		switch (state) {
			case -1:
				inputEditError.setVisibility(View.VISIBLE);
				devEditTextLayout.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
				break;
			case 1:
				inputEditError.setVisibility(View.INVISIBLE);
				devEditTextLayout.setBackgroundResource(R.drawable.editext_selector);
				break;
			case 0:
				inputEditError.setVisibility(View.INVISIBLE);
				devEditTextLayout.setBackgroundResource(R.drawable.editext_selector);
				break;
			default:
				inputEditError.setVisibility(View.INVISIBLE);
				devEditTextLayout.setBackgroundResource(R.drawable.editext_selector);
				break;
		}
	}

	/**
	 * Same state mapping as above, applied to the given field's own background instead of the
	 * shared layout.
	 */
	private void updateInputEditState(EditText inputEdit, TextView inputEditError, Integer errorMsgId, int state) {
		if (errorMsgId != null) {
			inputEditError.setText(errorMsgId);
		}
		switch (state) {
			case -1:
				inputEditError.setVisibility(View.VISIBLE);
				inputEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
				break;
			case 1:
				inputEditError.setVisibility(View.INVISIBLE);
				inputEdit.setBackgroundResource(R.drawable.editext_selector);
				break;
			case 0:
				inputEditError.setVisibility(View.INVISIBLE);
				inputEdit.setBackgroundResource(R.drawable.editext_selector);
				break;
			default:
				inputEditError.setVisibility(View.INVISIBLE);
				inputEdit.setBackgroundResource(R.drawable.editext_selector);
				break;
		}

	}

	/**
	 * Reads and trims all three fields, prefixes the code, and rejects names longer than 11
	 * characters before any request is made.
	 */
	public void submitDeviceDetail() {
		String devCode = RT310_DEVICE_PREFIX + SalusUtil.getEditText(deviceCode).trim();
		String devPassword = SalusUtil.getEditText(devicePassword).trim();
		String devTypeName = SalusUtil.getEditText(deviceTypeName).trim();
		if (devTypeName.length() > 11) {
			updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length, -1);
		} else {
			// Shown before the request. Each callback dismisses it only if it is still showing and
			// the activity is not finishing.
			progressDialog.show();
			uiDeviceAddedListener = new DeviceManager.UIDeviceAddedListener() {
				@Override
				public void onRebootDevice() {
					// The reboot callback only changes the message; the dialog stays up until a
					// success or failure callback arrives.
					progressDialog.setMessage(getString(R.string.add_device_success));
				}

				@Override
				public void onDeviceAddedSuccess(Integer deviceId, boolean setPropertySuccess) {
					if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
						progressDialog.dismiss();
					}
					// Navigation runs even when the dismiss check above is skipped.
					openDeviceSettingScreen(deviceId);
				}

				@Override
				public void onDeviceAddedFailed(PrettyWellevelError error) {
					if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
						progressDialog.dismiss();
					}
					// Code 3 moves focus to the password field and code 5 to the code field; both
					// show the same invalid-code toast, while any other code shows the error's
					// pretty message.
					switch (error.getErrorCode()) {
						case 3:
							devEditTextLayout.setPressed(false);
							devicePassword.requestFocus();
							break;
						case 5:
							devEditTextLayout.setPressed(false);
							deviceCode.requestFocus();
							break;
						default:
							break;
					}
					if(error.getErrorCode() != 3 && error.getErrorCode() != 5)
						CommonUtils.showToast(error.getPrettyMessage());
					else
						CommonUtils.showToast(getString(R.string.invalid_device_code));
					Logger.d(error.getMessage());
				}
			};
			DeviceManager.getInstance().addNewDevice(this, devCode, devPassword, devTypeName, uiDeviceAddedListener);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void openPresetListScreen() {
		ActivityUtils.newCloseAllActivity(this, PresetListActivity.class);
	}

	private void openDeviceSettingScreen(int deviceId){
		// Records the add-device flag and the new id in application-wide statics before
		// SettingsActivity starts through newCloseAllActivity.
		SalusRT310Application.isAddDevice = true;
		SalusRT310Application.deviceId = deviceId;
		ActivityUtils.newCloseAllActivity(this, SettingsActivity.class);
	}
}
