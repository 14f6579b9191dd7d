/*
 * Collects the code, PIN and name of one more device during account creation, then registers all
 * the collected devices. Each entry is saved in the application-wide addDeviceMap under its code
 * with "SRT" in front. "Add another" saves the entry and opens a fresh copy of this screen.
 * "Submit" saves the current entry and adds every saved device through DeviceManager one at a
 * time, moving on after each success or failure, then clears the map and opens the device list.
 * The code and PIN fields share one error label and one outlined container, while the name field
 * has its own.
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
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.utility.Logger;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddAnotherDeviceActivity extends Activity implements View.OnFocusChangeListener {
	
	private EditText deviceCode;
	private EditText devicePassword;
	private TextView errorDevCode;
	private EditText deviceTypeName;
	private TextView errorDevName;
	/**
	 * Container around the code and PIN fields; its background shows the error state of both
	 * fields together.
	 */
	private LinearLayout devEditTextLayout;
	private Button btnAddAnother;
	private Button btnSubmit;
	/**
	 * Snapshot of the map's values taken at submit time, walked by index.
	 */
	private List<AddDevice> addDeviceList;
	private ProgressHUD progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_page4b);	
		setupHeader();
		initUi();
		updateUi();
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
				
		LinearLayout backBtnLayout= (LinearLayout) findViewById(R.id.header_img_backbutton);
		backBtnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.backActivity(AddAnotherDeviceActivity.this, AddDeviceActivity.class);
			}
					
		});
		
		TextViewPlus titleTxt = (TextViewPlus) findViewById(R.id.header_title);
		titleTxt.setTextPlus(R.string.create_acc_add_dev_another_title);
	}
	
	private void initUi()
	{
		// Replaced by a fresh dialog in submitAllDevice, so this first instance is never shown
		// here.
		progressDialog = ProgressHUD.dialog(this, null, true, false);
		deviceCode = (EditText) findViewById(R.id.editText_dev_code1);
		devicePassword = (EditText) findViewById(R.id.editText_dev_code2);
		errorDevCode = (TextView) findViewById(R.id.error_msg_device_code);
		deviceTypeName = (EditText) findViewById(R.id.editText_dev_typename);
		errorDevName = (TextView) findViewById(R.id.error_msg_device_name);
		devEditTextLayout = (LinearLayout) findViewById(R.id.dev_editText_ll);
		btnAddAnother = (Button) findViewById(R.id.add_another_dev_button);
		btnSubmit = (Button) findViewById(R.id.submit_button);
	}
	
	private void updateUi()
	{
		deviceCode.setOnFocusChangeListener(this);
		devicePassword.setOnFocusChangeListener(this);
		deviceTypeName.setOnFocusChangeListener(this);
		// Each of the three watchers clears its field's error and enables both buttons only when
		// all three fields hold text.
		deviceCode.addTextChangedListener(new TextValidator(deviceCode) {
			
			@Override
			public void validateChange(EditText textView, String text) {
				updateCommonInputEditState(errorDevCode, null, 1);
				setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode)&&!SalusUtil.fieldIsEmpty(devicePassword)&&!SalusUtil.fieldIsEmpty(deviceTypeName));				
			}
		});
		
		devicePassword.addTextChangedListener(new TextValidator(devicePassword) {
			
			@Override
			public void validateChange(EditText textView, String text) {
				updateCommonInputEditState(errorDevCode, null, 1);	
				setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode)&&!SalusUtil.fieldIsEmpty(devicePassword)&&!SalusUtil.fieldIsEmpty(deviceTypeName));
			}
		});
		
		deviceTypeName.addTextChangedListener(new TextValidator(deviceTypeName) {
			
			@Override
			public void validateChange(EditText textView, String text) {
				updateInputEditState(deviceTypeName, errorDevName, null, 1);
				setButtonsEnabled(!SalusUtil.fieldIsEmpty(deviceCode)&&!SalusUtil.fieldIsEmpty(devicePassword)&&!SalusUtil.fieldIsEmpty(deviceTypeName));
			}
		});
		
		btnAddAnother.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "SRT" prefix is added to what the user typed, so "123" is saved under
				// "SRT123". Saving the same code again overwrites the earlier entry in the map.
				String devCode = "SRT"+SalusUtil.getEditText(deviceCode).trim();
				String devPassword = SalusUtil.getEditText(devicePassword).trim();
				String devTypeName = SalusUtil.getEditText(deviceTypeName).trim();	
				// The length is checked after trimming: 11 characters pass and 12 show the
				// name-length error.
				if(devTypeName.length()>11){
					updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length,-1);
				}else{
					AddDevice addDevice= new AddDevice(devCode, devPassword, devTypeName);
					SalusRT310Application.addDeviceMap.put(devCode, addDevice);
					// The fields are emptied before the next copy of this screen opens.
					clearTheEdittext();
					ActivityUtils.newActivity(AddAnotherDeviceActivity.this,AddAnotherDeviceActivity.class);
				}
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String devCode = "SRT"+SalusUtil.getEditText(deviceCode).trim();
				String devPassword = SalusUtil.getEditText(devicePassword).trim();
				String devTypeName = SalusUtil.getEditText(deviceTypeName).trim();	
				if(devTypeName.length()>11){
					updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length,-1);
				}else{
					AddDevice addDevice= new AddDevice(devCode, devPassword, devTypeName);
					SalusRT310Application.addDeviceMap.put(devCode, addDevice);
					submitAllDevice();
				}
			}
		});
		
		// Starting state: both buttons disabled and both error labels hidden with normal
		// backgrounds.
		setButtonsEnabled(false);
		updateCommonInputEditState(errorDevCode, null, 1);
		updateInputEditState(deviceTypeName, errorDevName, null, 1);
	}
	
	public void openWebPage(String url){
		Uri webpage = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
		if(intent.resolveActivity(getPackageManager()) != null)
			startActivity(intent);
	}

	/**
	 * Used for the name field. When focus leaves an empty field, the given error is shown. When
	 * focus enters an empty field, the error is cleared. A field that holds text keeps its current
	 * state.
	 */
	private void onFocusChange(EditText inputEdit, TextView inputError,
			Integer errorMsgId, boolean hasFocus) { 
		if (!hasFocus) {
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateInputEditState(inputEdit, inputError, errorMsgId, -1);
			}
		} else {
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateInputEditState(inputEdit, inputError, null, 1);
			}  
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The code and PIN fields go to the shared-container handler and mirror focus into the
		// container's pressed state. The name field goes to the single-field overload.
		switch(v.getId()) {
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
	
	/**
	 * Pressed is set to the opposite of enabled, so disabled buttons are drawn in their pressed
	 * look.
	 */
	private void setButtonsEnabled(boolean isEnabled){
		btnSubmit.setEnabled(isEnabled);
		btnSubmit.setPressed(!isEnabled);
		btnAddAnother.setEnabled(isEnabled);
		btnAddAnother.setPressed(!isEnabled);
	}
	
	private boolean isValidData() {
		boolean isValidDeviceCode = SalusUtil.getEditText(deviceCode).startsWith("STA") || SalusUtil.getEditText(deviceCode).startsWith("SRT");
		updateCommonInputEditState(errorDevCode, R.string.valid_dev_invalid_code, isValidDeviceCode ? 0
				: -1);
		devEditTextLayout.setPressed(isValidDeviceCode);
		if (!isValidDeviceCode)
			deviceCode.requestFocus();
		
		return isValidDeviceCode;
	}
	
	private void onCommonInputFocusChange(EditText inputEdit, TextView inputError,
			Integer errorMsgId, boolean hasFocus) {
		if (!hasFocus) {
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateCommonInputEditState(inputError, errorMsgId, -1);
			}
		} else {
			if (SalusUtil.fieldIsEmpty(inputEdit)) {
				updateCommonInputEditState(inputError, null, 1);
			}
		}
	}
	
	/**
	 * A state of -1 shows the label and the error background on the shared container, and any
	 * other value hides the label and restores the normal background. A null message id keeps the
	 * label's previous text.
	 */
	private void updateCommonInputEditState(TextView inputEditError, Integer errorMsgId,
			int state) {
        if (errorMsgId != null) {
            inputEditError.setText(errorMsgId);
        }
        inputEditError.setVisibility(state == -1 ? View.VISIBLE
        		: View.INVISIBLE);
		devEditTextLayout
				.setBackgroundResource(state == -1 ? R.drawable.create_acc_edittxt_wrong
						: R.drawable.editext_selector);
	}
	
	/**
	 * The same as the shared version, but for one field: the background is reset first and then
	 * replaced by the error drawable only when the state is -1.
	 */
	private void updateInputEditState(EditText inputEdit, TextView inputEditError,
			Integer errorMsgId, int state) {
		if (errorMsgId != null) {
			inputEditError.setText(errorMsgId);
		}
		inputEditError.setVisibility(state == -1 ? View.VISIBLE
				: View.INVISIBLE);
		inputEdit.setBackgroundResource(R.drawable.editext_selector);
		switch (state) {
		case -1:
			inputEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gets each value again by its own key, which gives the entry's value, so the list follows the
	 * map's iteration order.
	 */
	public void submitAllDevice(){
		progressDialog = ProgressHUD.dialog(this, null, true, false);
		progressDialog.show();
		addDeviceList = new ArrayList<AddDevice>();

		Iterator<Map.Entry<String, AddDevice>> entries = SalusRT310Application.addDeviceMap
				.entrySet().iterator();
		while (entries.hasNext()) {
		    Map.Entry<String, AddDevice> entry = entries.next();
		    addDeviceList.add(SalusRT310Application.addDeviceMap.get(entry.getKey()));
		}

		addAllDeviceByIndex(0);
	}
	
	/**
	 * Moves through the list by recursing from the listener, so each device starts only after the
	 * previous one reports back. For example, with two devices the calls run on indexes 0, 1 and
	 * then 2, and index 2 ends the batch.
	 */
	private void addAllDeviceByIndex(final int index)
	{
		if (addDeviceList.size() <= index) {
			addDeviceSuccess();
		} else {
			try{
				final AddDevice addDevice = addDeviceList.get(index);
				DeviceManager.UIDeviceAddedListener uiDeviceAddedListener = new DeviceManager.UIDeviceAddedListener() {
					@Override
					public void onRebootDevice() {
						progressDialog.setMessage(getString(R.string.add_device_success));					
					}
					@Override
					public void onDeviceAddedSuccess(Integer deviceId, boolean setPropertySuccess) {
						addAllDeviceByIndex(index + 1);
					}
	
					@Override
					public void onDeviceAddedFailed(PrettyWellevelError error) {
						Logger.d(error.getPrettyMessage());
						// Error codes 3 and 5 show the device code followed by the invalid-code
						// message, and any other code shows the error's own pretty message.
						if(error.getErrorCode() == 3 || error.getErrorCode() == 5)
							CommonUtils.showToast(addDevice.getDeviceCode() + " " + getString(R.string.invalid_device_code));
						else
							CommonUtils.showToast(error.getPrettyMessage());
						// A failure still moves on, so one rejected device does not stop the rest.
						addAllDeviceByIndex(index + 1);
					}
				};
				DeviceManager.getInstance().addNewDevice(
						AddAnotherDeviceActivity.this, addDevice.getDeviceCode(),
						addDevice.getDevicePin(), addDevice.getDeviceName(), uiDeviceAddedListener);
			}catch(Exception e)
			{
				// An exception while starting an addition ends the whole batch as if it were
				// complete, and any remaining devices are not tried.
				addDeviceSuccess();
			}
		}	
	}
	
	/**
	 * Clears the shared map so the next pass through the wizard starts empty, dismisses the dialog
	 * only if it is showing, then opens the device list through ActivityUtils.newCloseAllActivity.
	 */
	private void addDeviceSuccess() {
		SalusRT310Application.addDeviceMap.clear();
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ActivityUtils.newCloseAllActivity(this,DeviceListActivity.class);
	}
	
	protected void clearTheEdittext() {
		deviceCode.setText("");
		devicePassword.setText("");
		deviceTypeName.setText("");
	}
}
