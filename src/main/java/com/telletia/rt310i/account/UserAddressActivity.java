/*
 * Collects a name and four address lines for a registration step, checks them as the user types
 * and when focus leaves a field, and on submit sends them to the server before opening the
 * add-device screen. onCreate builds the header, then initUi binds each input with its error
 * label, then updateUi attaches the listeners. The submit button stays disabled until all five
 * inputs hold text. Submitting starts a chain of separate update requests: registration step, full
 * name, address, city, country, postal code. Each request is started from the previous one's
 * callback, and updateError carries an earlier failure through to the final toast.
 */
package com.telletia.rt310i.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.attribute.UserAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.model.SalusUserModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.HashMap;

/**
 * Implements the focus listener itself so one callback serves all five inputs, told apart by view
 * id in onFocusChange.
 */
public class UserAddressActivity extends Activity implements View.OnFocusChangeListener {
	/**
	 * Each EditText below is paired with the TextView after it, which shows that input's error;
	 * the pairs are always passed together to the validation and focus helpers.
	 */
	private EditText editAccName;
	private TextView errorNameTxt;
	private EditText editAccAddress1;
	private TextView errorAddress1Txt;
	private EditText editAccAddress2;
	private TextView errorAddress2Txt;
	private EditText editAccAddress3;
	private TextView errorAddress3Txt;
	private EditText editAccAddress4;
	private TextView errorAddress4Txt;
	private Button btnAddress;
	/**
	 * Created by startProgressBar when a submit begins and dismissed by stopProgressBar at the end
	 * of the chain; null before the first submit.
	 */
	private ProgressHUD progressDialog;
	/** The last failed update of the chain; its message then replaces the success toast. */
	private WellevelError updateError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before setupHeader and initUi, which look up views in that
		// layout, and initUi must run before updateUi, which uses the fields it assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_page3);
		setupHeader();
		initUi();
		updateUi();
	}

	/**
	 * Initiate user address screen header
	 */
	private void setupHeader() {
		// Header
		Button headerBtn1 = (Button) findViewById(R.id.create_acc_btn1);
		Button headerBtn2 = (Button) findViewById(R.id.create_acc_btn2);
		Button headerBtn3 = (Button) findViewById(R.id.create_acc_btn3);
		headerBtn1.setActivated(true);
		headerBtn2.setActivated(true);
		headerBtn3.setSelected(true);

		LinearLayout backBtnLayout = (LinearLayout) findViewById(R.id.header_img_backbutton);
		// The back area in the header goes through onBackPressed, which here only finishes the
		// activity.
		backBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextViewPlus titleTxt = (TextViewPlus) findViewById(R.id.header_title);
		titleTxt.setTextPlus(R.string.create_acc_address_title);
	}

	/**
	 * Initiate user interface outlet
	 */
	private void initUi() {
		editAccName = (EditText) findViewById(R.id.name_address_editText);
		errorNameTxt = (TextView) findViewById(R.id.error_msg_name_address);

		editAccAddress1 = (EditText) findViewById(R.id.editText_address1);
		errorAddress1Txt = (TextView) findViewById(R.id.error_msg_address1);

		editAccAddress2 = (EditText) findViewById(R.id.editText_address2);
		errorAddress2Txt = (TextView) findViewById(R.id.error_msg_address2);

		editAccAddress3 = (EditText) findViewById(R.id.editText_address3);
		errorAddress3Txt = (TextView) findViewById(R.id.error_msg_address3);

		editAccAddress4 = (EditText) findViewById(R.id.editText_address4);
		errorAddress4Txt = (TextView) findViewById(R.id.error_msg_address4);

		btnAddress = (Button) findViewById(R.id.address_button);
	}

	/**
	 * Update user interface
	 */
	private void updateUi() {
		// All five inputs share this activity as their focus listener.
		editAccName.setOnFocusChangeListener(this);
		editAccAddress1.setOnFocusChangeListener(this);
		editAccAddress2.setOnFocusChangeListener(this);
		editAccAddress3.setOnFocusChangeListener(this);
		editAccAddress4.setOnFocusChangeListener(this);

		setTextValidator(editAccName, errorNameTxt);
		setTextValidator(editAccAddress1, errorAddress1Txt);
		setTextValidator(editAccAddress2, errorAddress2Txt);
		setTextValidator(editAccAddress3, errorAddress3Txt);
		setTextValidator(editAccAddress4, errorAddress4Txt);

		// A fresh screen has only empty inputs, so the button starts disabled and is shown
		// pressed; the text validators enable it later.
		setNextButtonEnabled(false);
		// State 1 is the initial look: error label hidden and no right-hand drawable.
		updateInputEditState(editAccName, errorNameTxt, null, 1);
		updateInputEditState(editAccAddress1, errorAddress1Txt, null, 1);
		updateInputEditState(editAccAddress2, errorAddress2Txt, null, 1);
		updateInputEditState(editAccAddress3, errorAddress3Txt, null, 1);
		updateInputEditState(editAccAddress4, errorAddress4Txt, null, 1);

		btnAddress.setEnabled(false);
		btnAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateUserData();
			}
		});
	}

	/**
	 * Set text validator for user interface
	 * 
	 * @param inputEdit
	 *            EditText
	 * @param inputError
	 *            TextView
	 */
	private void setTextValidator(final EditText inputEdit, final TextView inputError) {
		// The watcher's validateChange hook runs as the input's text changes.
		inputEdit.addTextChangedListener(new TextValidator(inputEdit) {
			@Override
			public void validateChange(EditText textView, String text) {
				// Editing an input resets only that input to the initial state, which hides an
				// error raised earlier on focus loss. The button is then recomputed from all five
				// inputs: with text in four of them it stays disabled until the fifth gets some.
				updateInputEditState(inputEdit, inputError, null, 1);
				setNextButtonEnabled(!SalusUtil.fieldIsEmpty(editAccName)
						&& !SalusUtil.fieldIsEmpty(editAccAddress1)
						&& !SalusUtil.fieldIsEmpty(editAccAddress2)
						&& !SalusUtil.fieldIsEmpty(editAccAddress3)
						&& !SalusUtil.fieldIsEmpty(editAccAddress4));
			}
		});
	}

	/**
	 * Update user data
	 */
	public void updateUserData() {
		HashMap<String, String> userData = new HashMap<String, String>();
		// The first request carries only the registration step "3"; the typed values go out in the
		// later requests of the chain.
		userData.put(UserAtr.REG_STEP, "3");

		// Every step in this chain moves on to the next from both its success and its error
		// callback, so one failed request never stops the chain and the user always reaches the
		// add-device screen: with the success toast, or with the failed update's message.
		SalusUserModel.UserUpdateDetailsCallback userUpdateDetailsCallback = new SalusUserModel.UserUpdateDetailsCallback() {
			@Override
			public void updateUserDetailsSuccess() {
				updateFullName();
			}

			@Override
			public void onError(WellevelError error) {
				updateError = error;
				updateFullName();
			}
		};

		// The progress dialog stays up across every request and is dismissed only in
		// updatePostalCode.
		startProgressBar("Address details...");
		SalusUserModel.updateUserInfo(userUpdateDetailsCallback, userData, this);
	}
	
	/**
	 * Update user full name
	 */
	private void updateFullName(){
		// An empty name sends no request and moves straight on to the address step, so the chain
		// still reaches its end.
		if(!SalusUtil.fieldIsEmpty(editAccName)){
	        HashMap<String,String> userData = new HashMap<String, String>();
	        userData.put(UserAtr.FULL_NAME, SalusUtil.getEditText(editAccName));
	        SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
	            @Override
	            public void updateUserDetailsSuccess() {
	            	updateAddress();
	            }
	            @Override
	            public void onError(WellevelError error) {
	            	updateError = error;
	            	updateAddress();
	            }
	        }, userData, this);		
		}else{
			updateAddress();
		}		
	}
	
	/**
	 * Update address
	 */
	private void updateAddress(){
		// The first address line is sent as ADDRESS; when it is empty the request is skipped and
		// the chain goes on to the city step.
		if(!SalusUtil.fieldIsEmpty(editAccAddress1)){
			HashMap<String, String> userData = new HashMap<String, String>();
			userData.put(UserAtr.ADDRESS, SalusUtil.getEditText(editAccAddress1));

			SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
				@Override
				public void updateUserDetailsSuccess() {
					updateCity();
				}

				@Override
				public void onError(WellevelError error) {
					updateError = error;
					updateCity();
				}
			}, userData, this);		
		}else{
			updateCity();
		}	
	}
	
	/**
	 * Update city
	 */
	private void updateCity(){
		// The second address line is sent as CITY, or skipped when empty.
		if(!SalusUtil.fieldIsEmpty(editAccAddress2)){
			HashMap<String, String> userData = new HashMap<String, String>();
			userData.put(UserAtr.CITY, SalusUtil.getEditText(editAccAddress2));
			
			SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
				@Override
				public void updateUserDetailsSuccess() {
					updateCountry();
				}

				@Override
				public void onError(WellevelError error) {
					updateError = error;
					updateCountry();
				}
			}, userData, this);			
		}else{
			updateCountry();
		}	
	}
	
	/**
	 * Update country
	 */
	private void updateCountry(){
		// The third address line is sent as COUNTRY, or skipped when empty.
		if(!SalusUtil.fieldIsEmpty(editAccAddress3)){
			HashMap<String, String> userData = new HashMap<String, String>();
			userData.put(UserAtr.COUNTRY, SalusUtil.getEditText(editAccAddress3));
			
			SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
				@Override
				public void updateUserDetailsSuccess() {
					updatePostalCode();
				}

				@Override
				public void onError(WellevelError error) {
					updateError = error;
					updatePostalCode();
				}
			}, userData, this);					
		}else{
			updatePostalCode();
		}	
	}
	
	/**
	 * Update postal code
	 */
	private void updatePostalCode(){
		// Every path through this last step dismisses the progress dialog, opens the add-device
		// screen and shows a toast.
		if(!SalusUtil.fieldIsEmpty(editAccAddress4)){
			final HashMap<String, String> userData = new HashMap<String, String>();
			userData.put(UserAtr.POSTAL_CODE, SalusUtil.getEditText(editAccAddress4));
			
			SalusUserModel.updateUserInfo(new SalusUserModel.UserUpdateDetailsCallback() {
				@Override
				public void updateUserDetailsSuccess() {
					stopProgressBar();		
					addDeviceScreen();
					// The success string appears only if no earlier step recorded a failure;
					// otherwise the message of the last recorded failure is shown.
					CommonUtils.showToast(updateError == null ? getString(R.string.create_successfully) : updateError.getLocalizedMessage());
				}

				@Override
				public void onError(WellevelError error) {
					// A failure of the postal-code request shows its own message, in place of any
					// earlier failure.
					stopProgressBar();		
					addDeviceScreen();
					CommonUtils.showToast(error.getLocalizedMessage());
				}
			}, userData, this);	
			
		}else{
			stopProgressBar();		
			addDeviceScreen();
			CommonUtils.showToast(updateError == null ? getString(R.string.create_successfully) : updateError.getLocalizedMessage());
		}

	}
	
	/**
	 * Redirect to add device activity
	 */
	private void addDeviceScreen(){
		// The activity finishes after starting the add-device screen, so going back from there
		// does not return here.
		ActivityUtils.newSimpleActivity(UserAddressActivity.this,
				AddDeviceActivity.class);
		finish();
		
	}

	/**
	 * Update information inside the input when the state is changed.
	 * 
	 * @param inputEdit
	 *            : Input EditText.
	 * @param inputEditError
	 *            : Input error message.
	 * @param errorMsgId
	 *            : Error message id. The default value is null to keep the
	 *            original error message.
	 * @param state
	 *            : State of the input (-1 wrong, 0 correct, 1 initial).
	 */
	private void updateInputEditState(EditText inputEdit,
			TextView inputEditError, Integer errorMsgId, int state) {
		// Update error message
		if (errorMsgId != null)
			inputEditError.setText(errorMsgId);

		// Set error visibility
		inputEditError
				.setVisibility(state == -1 ? View.VISIBLE
						: View.INVISIBLE);

		// Update style
		inputEdit.setBackgroundResource(R.drawable.editext_selector);
		// The selector background is set first and then replaced only for state -1. State 0 adds
		// the correct icon; state 1 and any other value clear the drawable.
		switch (state) {
		case 1:
			inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;

		case -1:
			inputEdit
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.validation_drawables_wrong, 0);
			inputEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
			break;

		case 0:
			inputEdit
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.validation_drawables_correct, 0);
			break;

		default:
			inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
		}
	}

	/**
	 * Set navigation next button's state
	 * 
	 * @param isEnabled
	 */
	private void setNextButtonEnabled(boolean isEnabled) {
		btnAddress.setEnabled(isEnabled);
		// A disabled button is also shown pressed, and an enabled one is shown released.
		btnAddress.setPressed(!isEnabled);
	}

	/**
	 * Show progress bar
	 * @param message
	 */
	private void startProgressBar(String message) {
		progressDialog = ProgressHUD.dialog(this, message, true, false);
		progressDialog.show();
	}

	/**
	 * Dismiss progress bar
	 */
	private void stopProgressBar() {
		// Does nothing if no dialog was ever created or it is already dismissed, so calling it
		// more than once is harmless.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		// Back only closes this screen; nothing typed is sent.
		finish();
	}

	/**
	 * Customise each edit text on focus change
	 * 
	 * @param inputEdit
	 * @param inputError
	 * @param errorMsgId
	 * @param hasFocus
	 */
	private void onFocusChange(EditText inputEdit, TextView inputError,
			Integer errorMsgId, boolean hasFocus) {
		// When focus leaves an empty input, it gets the given message and the wrong state. When
		// focus enters an empty input, it goes back to the initial state. Inputs with text are
		// left as they are in both cases, so no path here sets the correct state 0.
		if (!hasFocus) {
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateInputEditState(inputEdit, inputError, errorMsgId, -1);
			}
		} else {
			if (SalusUtil.fieldIsEmpty(inputEdit))
				updateInputEditState(inputEdit, inputError, null, 1);
		}
	}

	/**
	 * On focus change listener
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Matches the view id to its input, error label and message string; focus changes from any
		// other view are ignored.
		switch (v.getId()) {
		case R.id.editText_address1:
			onFocusChange(editAccAddress1, errorAddress1Txt,
					R.string.valid_add_address, hasFocus);
			break;

		case R.id.editText_address2:
			onFocusChange(editAccAddress2, errorAddress2Txt,
					R.string.valid_add_town, hasFocus);
			break;

		case R.id.editText_address3:
			onFocusChange(editAccAddress3, errorAddress3Txt,
					R.string.valid_add_country, hasFocus);
			break;

		case R.id.editText_address4:
			onFocusChange(editAccAddress4, errorAddress4Txt,
					R.string.valid_add_postcode, hasFocus);
			break;

		case R.id.name_address_editText:
			onFocusChange(editAccName, errorNameTxt, R.string.valid_add_name,
					hasFocus);
			break;
		}
	}
}
