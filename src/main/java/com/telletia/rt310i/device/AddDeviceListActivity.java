/*
 * Screen where the user enters a device code, a password and a device name, and registers the
 * device through the DeviceManager singleton. Text watchers enable the submit button only while
 * all three fields hold text, and focus handlers show or clear inline errors. The code and
 * password fields share one error label and one framing layout, while the name field has its own.
 * On submit, a DeviceManager.UIDeviceAddedListener receives the result and routes the user to
 * SettingsActivity or closes the screen. The activity also implements the device-list callbacks,
 * which dismiss the progress dialog, unregister the activity and then open SettingsActivity.
 */
package com.telletia.rt310i.device;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.SalusDevice;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.menu.SettingsActivity;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.talmelin.customcomponents.ProgressHUD;

public class AddDeviceListActivity extends Activity implements View.OnFocusChangeListener,
        DeviceManager.UIDeviceListListener {
    private LinearLayout backBtnLayout;

    private TextView submitBtn;
    private TextView cancelBtn;

    private LinearLayout devEditTextLayout;

    private EditText deviceCode;
    private EditText devicePassword;
    private EditText deviceTypeName;

    private TextView errorDevCode;
    private TextView errorDevName;

    private ProgressHUD progressDialog;

    /**
     * Held in a field so the callback object passed to DeviceManager.addNewDevice stays referenced
     * by the activity for as long as the request runs.
     */
    private DeviceManager.UIDeviceAddedListener uiDeviceAddedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initUI, because every findViewById call there depends
        // on it.
        setContentView(R.layout.activity_add_device);

        initUI();
        initListeners();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Integer errorMsg = null;

        switch (v.getId()) {
            // Both the code and the password fields report to errorDevCode and toggle the shared
            // devEditTextLayout, so they appear to the user as one combined input.
            case R.id.editText_dev_code1:
                errorMsg = R.string.valid_dev_code;
                onCommonInputFocusChange(deviceCode, errorDevCode, errorMsg, hasFocus);
                devEditTextLayout.setPressed(hasFocus);
                break;
            case R.id.editText_dev_code2:
                errorMsg = R.string.valid_dev_pwd;
                onCommonInputFocusChange(devicePassword, errorDevCode, errorMsg, hasFocus);
                devEditTextLayout.setPressed(hasFocus);
                break;
            case R.id.editText_dev_typename:
                errorMsg = R.string.valid_dev_name;
                // Resolves to the private four-argument overload below, not to this listener
                // method, so there is no recursion.
                onFocusChange(deviceTypeName, errorDevName, errorMsg, hasFocus);
                break;
        }
    }

    /**
     * Initialize UI.
     */
    private void initUI() {
        TextViewPlus headerTitle = (TextViewPlus) findViewById(R.id.header_title);
        headerTitle.setTextPlus(R.string.create_acc_add_dev_title);

        backBtnLayout = (LinearLayout) findViewById(R.id.header_img_backbutton);
        // The HUD is only created here; addNewDeviceCloud shows it and the result callbacks
        // dismiss it.
        progressDialog = ProgressHUD.dialog(this, null, true, false);

        devEditTextLayout = (LinearLayout) findViewById(R.id.dev_editText_ll);
        deviceCode = (EditText) findViewById(R.id.editText_dev_code1);
        devicePassword = (EditText) findViewById(R.id.editText_dev_code2);
        deviceTypeName = (EditText) findViewById(R.id.editText_dev_typename);
        errorDevCode = (TextView) findViewById(R.id.error_msg_device_code);
        errorDevName = (TextView) findViewById(R.id.error_msg_device_name);
        cancelBtn = (TextView) findViewById(R.id.textView_cancel_dev);
        submitBtn = (TextView) findViewById(R.id.submit_button);
    }

    /**
     * Initialize listeners.
     */
    private void initListeners() {
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deviceCode.setOnFocusChangeListener(this);
        devicePassword.setOnFocusChangeListener(this);
        deviceTypeName.setOnFocusChangeListener(this);

        // Any edit to the code hides the shared error, then re-evaluates the submit button so it
        // is enabled only when none of the three fields is empty.
        deviceCode.addTextChangedListener(new TextValidator(deviceCode) {

            @Override
            public void validateChange(EditText textView, String text) {
                updateCommonInputEditState(errorDevCode, null, 1);
                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword)
                        && !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });

        devicePassword.addTextChangedListener(new TextValidator(devicePassword) {

            @Override
            public void validateChange(EditText textView, String text) {
                updateCommonInputEditState(errorDevCode, null, 1);
                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword)
                        && !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });

        deviceTypeName.addTextChangedListener(new TextValidator(deviceTypeName) {

            @Override
            public void validateChange(EditText textView, String text) {
                updateInputEditState(deviceTypeName, errorDevName, null, 1);
                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(deviceCode) && !SalusUtil.fieldIsEmpty(devicePassword)
                        && !SalusUtil.fieldIsEmpty(deviceTypeName));
            }
        });



        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored device code always gets "SRT" prepended to the trimmed input, so
                // typing "12345" sends "SRT12345".
                String devCode = "SRT" + SalusUtil.getEditText(deviceCode).trim();
                String devPassword = SalusUtil.getEditText(devicePassword).trim();
                String devTypeName = SalusUtil.getEditText(deviceTypeName).trim();

                // The length limit is checked on the untrimmed text, so surrounding spaces count:
                // "  Kitchen   " is 12 characters and is rejected even though "Kitchen" would
                // pass.
                int length = deviceTypeName.getText().toString().length();
                if (length > 11) {
                    updateInputEditState(deviceTypeName, errorDevName, R.string.valid_dev_name_length, -1);
                } else {
                    addNewDeviceCloud(devCode, devPassword, devTypeName);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToDeviceList();
            }
        });

        // The initial state is a disabled submit button and both error labels hidden, because the
        // text watchers only fire once the user starts typing.
        setSubmitButtonEnabled(false);
        updateCommonInputEditState(errorDevCode, null, 1);
        updateInputEditState(deviceTypeName, errorDevName, null, 1);
    }

    /**
     * Set error message if the view does not have focus
     *
     * @param inputEdit - EditText
     * @param inputError - TextView
     * @param errorMsgId - String resource id
     * @param hasFocus - true or false
     */
    private void onFocusChange(EditText inputEdit, TextView inputError, Integer errorMsgId,
            boolean hasFocus) {
        // An empty field that loses focus shows its error. An empty field that gains focus clears
        // the error. A non-empty field leaves the current state untouched in either case.
        if (!hasFocus && SalusUtil.fieldIsEmpty(inputEdit)) {
            updateInputEditState(inputEdit, inputError, errorMsgId, -1);
        }
        else if (SalusUtil.fieldIsEmpty(inputEdit)) {
            updateInputEditState(inputEdit, inputError, null, 1);
        }
    }

    /**
     * Enable or disable submit button
     * 
     * @param isEnabled
     */
    private void setSubmitButtonEnabled(boolean isEnabled) {
        submitBtn.setEnabled(isEnabled);
        // The pressed flag is the inverse of enabled, so a disabled button is drawn in its pressed
        // look.
        submitBtn.setPressed(!isEnabled);
    }

    /**
     * Validate the device code
     * 
     * @return valid or not
     */
    private boolean isValidData() {
        // Checks the raw field text, without the "SRT" prefix that submit adds, for either
        // accepted prefix.
        boolean isValidDeviceCode = SalusUtil.getEditText(deviceCode).startsWith("STA")
                || SalusUtil.getEditText(deviceCode).startsWith("SRT");

        devEditTextLayout.setPressed(isValidDeviceCode);
        if (isValidDeviceCode) {
            // State 0 hides the label, since every state other than -1 is treated as valid.
            updateCommonInputEditState(errorDevCode, R.string.valid_dev_invalid_code, 0);
        }
        else {
            updateCommonInputEditState(errorDevCode, R.string.valid_dev_invalid_code, -1);
            deviceCode.requestFocus();
        }
        return isValidDeviceCode;
    }

    /**
     * update input edit widget ui
     * @param inputEdit
     * @param inputEditError
     * @param errorMsgId
     * @param state
     */
    private void updateInputEditState(EditText inputEdit, TextView inputEditError,
            Integer errorMsgId, int state) {
        // A null id keeps whatever text the label already shows, and only visibility and
        // background change.
        if (errorMsgId != null) {
            inputEditError.setText(errorMsgId);
        }

        // Only -1 marks an error: the label becomes visible and the field gets the error
        // background. INVISIBLE rather than GONE keeps the layout from shifting.
        if (state == -1) {
            inputEditError.setVisibility(View.VISIBLE);
            inputEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
        }
        else {
            inputEditError.setVisibility(View.INVISIBLE);
            inputEdit.setBackgroundResource(R.drawable.editext_selector);
        }
    }

    private void onCommonInputFocusChange(EditText inputEdit, TextView inputError,
            Integer errorMsgId, boolean hasFocus) {
        // Same rules as onFocusChange, but routed to the shared code/password error label and
        // frame.
        if (!hasFocus && SalusUtil.fieldIsEmpty(inputEdit)) {
            updateCommonInputEditState(inputError, errorMsgId, -1);
        }
        else if (SalusUtil.fieldIsEmpty(inputEdit)) {
            updateCommonInputEditState(inputError, null, 1);
        }
    }

    private void updateCommonInputEditState(TextView inputEditError, Integer errorMsgId, int state) {
        // Unlike updateInputEditState, a null id clears the label text here.
        if (errorMsgId != null) {
            inputEditError.setText(errorMsgId);
        }
        else {
            inputEditError.setText("");
        }

        if (state == -1) {
            inputEditError.setVisibility(View.VISIBLE);
            // The error background goes on the shared devEditTextLayout rather than on an
            // individual EditText, so both code fields are framed together.
            devEditTextLayout.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
        }
        else {
            inputEditError.setVisibility(View.INVISIBLE);
            devEditTextLayout.setBackgroundResource(R.drawable.editext_selector);
        }
    }

    /**
     * Navigate to device list
     */
    private void navigateToDeviceList() {
        finish();
    }

    /**
     * Navigate to setting activity
     */
    private void navigateToSettingActivity() {
        // The application-wide flag is set before SettingsActivity starts, so that screen can tell
        // it was reached after adding a device.
        SalusRT310Application.isAddDevice = true;

        ActivityUtils.newActivity(AddDeviceListActivity.this,
                SettingsActivity.class);

        // Finishing removes this screen from the back stack, so pressing back in settings does not
        // return here.
        finish();
    }

    /**
     * Add new device
     * 
     * @param devCode
     * @param devPin
     * @param deviceName
     */
    private void addNewDeviceCloud(String devCode, String devPin, String deviceName) {
        // The HUD is shown before the request starts. Every result path except onRebootDevice
        // dismisses it.
        progressDialog.show();

        uiDeviceAddedListener = new DeviceManager.UIDeviceAddedListener() {

            @Override
            public void onRebootDevice() {
                // Keeps the HUD visible and only swaps its message, because a final success or
                // failure callback is still expected after the reboot.
                progressDialog.setMessage(getString(R.string.add_device_success));
            }

            @Override
            public void onDeviceAddedSuccess(Integer deviceId, boolean setPropertySuccess) {
                // The new id is stored in a static field on the application before any navigation,
                // so later screens can read it.
                SalusRT310Application.deviceId = deviceId;

                boolean activityIsDestroyed = false;
                // isDestroyed exists only from API 17 onward. On older versions the activity is
                // assumed alive, and the dialog is dismissed if it is showing.
                if (Build.VERSION.SDK_INT >= 17) {
                    activityIsDestroyed = isDestroyed();
                }

                // if are not destroyed the current activity
                if (!activityIsDestroyed) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // If the device was added but setting its property failed, the screen simply
                // closes instead of opening settings.
                if (setPropertySuccess) {
                    navigateToSettingActivity();
                }
                else {
                    finish();
                }
            }

            @Override
            public void onDeviceAddedFailed(PrettyWellevelError error) {
                boolean activityIsDestroyed = false;
                if (Build.VERSION.SDK_INT >= 17) {
                    activityIsDestroyed = isDestroyed();
                }

                // if are not destroyed the current activity
                if (!activityIsDestroyed) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // Error code 3 moves focus to the password field and code 5 moves it to the device
                // code field. Both mark the shared input as wrong with the same message.
                switch (error.getErrorCode()) {
                    case 3:
                        updateCommonInputEditState(errorDevCode, R.string.valid_dev_invalid_code, -1);
                        devEditTextLayout.setPressed(false);
                        devicePassword.requestFocus();
                        break;
                    case 5:
                        updateCommonInputEditState(errorDevCode, R.string.valid_dev_invalid_code, -1);
                        devEditTextLayout.setPressed(false);
                        deviceCode.requestFocus();
                        break;
                }
                if (!activityIsDestroyed && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Codes 3 and 5 get a fixed invalid-code toast. Any other code shows the server's
                // readable message, and the inputs are left unmarked.
                if (error.getErrorCode() == 3 || error.getErrorCode() == 5) {
                    CommonUtils.showToast(getString(R.string.invalid_device_code));
                } else {
                    CommonUtils.showToast(error.getPrettyMessage());
                }

            }
        };

        DeviceManager.getInstance().addNewDevice(AddDeviceListActivity.this, devCode, devPin, deviceName,
                uiDeviceAddedListener);
    }

    /**
     * Device list loaded
     */
    @Override
    public void onDeviceListSuccess(SparseArray<SalusDevice> deviceList) {

        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        DeviceManager devManager = DeviceManager.getInstance();
        // The activity unregisters itself before updating the list, so DeviceManager delivers no
        // further list callbacks to a screen that is about to finish.
        devManager.unregisterUIListener(this);
        devManager.updateDeviceLists(deviceList);
        navigateToSettingActivity();
    }

    /**
     * Device list loading failed
     */
    @Override
    public void onDeviceListFailed(PrettyWellevelError error) {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        DeviceManager devManager = DeviceManager.getInstance();
        devManager.unregisterUIListener(this);
        // A failed list load still leads to settings, but the device lists in DeviceManager are
        // not updated.
        navigateToSettingActivity();
    }
}
