/*
 * Shows the signed-in user's profile (name, four address fields, email and marketing choice) and
 * lets the user edit it and change the password. onCreate looks up the views, resets their
 * validation state and builds the link texts. It then fills the fields either with fixed demo
 * values or from a user-details request for the stored user id. On save, the fields are validated
 * and a map holding only the changed values is built; if a password field was touched, the
 * passwords are checked too. Then the profile update, the password update, or both in sequence are
 * sent, with reqUpdateCount telling the profile callback whether to chain the password request.
 */
package com.telletia.rt310i.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.FileUtils;
import com.wellevel.appengine.utils.SessionUtils;
import com.telletia.attribute.UserAtr;
import com.telletia.customviews.TextViewPlus;
import com.telletia.dao.UserDetail;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.model.SalusUserModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.terms.PrivacyActivity;
import com.telletia.rt310i.terms.TermsActivity;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.Utils;
import com.telletia.utility.ValidationTextUtils;
import com.talmelin.customcomponents.ProgressHUD;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Acts as its own click and focus listener; both onClick and onFocusChange dispatch on view id, so
 * any new view wired to this listener needs a matching case there.
 */
public class ManageAccountActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private FileUtils fileUtils;
    /**
     * The retCode value in the password response XML that counts as success; any other value,
     * including the empty string left when parsing throws, is handled as a failure.
     */
    private static final String UPDATE_PASSWORD_SUCCESS_STATUS = "0";
    /**
     * Used when no user id is stored; it is parsed by Utils.parseInt, so the details request is
     * then made for id 0.
     */
    private static final String DEFAULT_ID = "0";

    private EditText edtAccName, edtAccAddress1, edtAccAddress2, edtAccAddress3, edtAccAddress4, edtCurrentPwd, edtNewPwd;
    private TextView errorNameTxtView, errorAddress1TxtView, errorAddress2TxtView, errorAddress3TxtView, errorAddress4TxtView, errorCurrentPasswordTextView, txtEmail, tvPasswordContain;
    private TextView btnSave;
    /**
     * Holds the HUD most recently created by startProgressBar; stopProgressBar dismisses only the
     * one held here.
     */
    private ProgressHUD progressDialog;
    /**
     * Profile as last loaded, or the demo profile; getUserData compares the edits against it, and
     * while it is null no profile change is detected.
     */
    private UserDetail userDetail;
    /**
     * Row for the current password, made visible in setUserData only when an encrypted password is
     * stored locally.
     */
    private LinearLayout currentPwdLL;
    /**
     * Number of requests in the current save: 2 means the profile update runs first and the
     * password update is chained from its success callback, 1 means a single request.
     */
    private int reqUpdateCount = 0;

    private TextView devTermsConditionLink, devPrivacyPolicyLink;
    private TextView tvMarket;
    private RadioButton rbYes, rbNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);
        // To init file utils
        fileUtils = SalusRT310Application.getFileUtilInstance();
        initHeaderUi();
        // initUi has to run before updateUi, because updateUi uses every view field that initUi
        // assigns.
        initUi();
        updateUi();
        // Demo mode skips the network and fills in a fixed name and email; updateUi also disables
        // the save button in this mode.
        if(AccountManager.getInstance().isDemoMode()){
            UserDetail demoUserDetail = new UserDetail();
            demoUserDetail.setFullName("Demo");
            demoUserDetail.setEmailAddres("demo@demo.example");
            setUserData(demoUserDetail);
        }else {
            // The user id is stored as a string and parsed here before being used as the request
            // id.
            loadUserData(Utils.parseInt(fileUtils.getString(Constants.USER_ID, DEFAULT_ID)));
        }
    }

    private void initHeaderUi(){
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
        ((TextViewPlus)findViewById(R.id.header_title)).setTextPlus(R.string.manage_acc_text);
    }

    /**
     * Looks up every view this screen uses; a method that touches these fields before this runs
     * would hit a null reference.
     */
    private void initUi() {
        // Get elements
        edtAccName = (EditText) findViewById(R.id.editText_acc_holder);
        errorNameTxtView = (TextView) findViewById(R.id.error_msg_name_address);

        edtAccAddress1 = (EditText) findViewById(R.id.editText_address1);
        errorAddress1TxtView = (TextView) findViewById(R.id.error_msg_address1);

        edtAccAddress2 = (EditText) findViewById(R.id.editText_address2);
        errorAddress2TxtView = (TextView) findViewById(R.id.error_msg_address2);

        edtAccAddress3 = (EditText) findViewById(R.id.editText_address3);
        errorAddress3TxtView = (TextView) findViewById(R.id.error_msg_address3);

        edtAccAddress4 = (EditText) findViewById(R.id.editText_address4);
        errorAddress4TxtView = (TextView) findViewById(R.id.error_msg_address4);

        edtCurrentPwd = (EditText) findViewById(R.id.editText_mng_password);
        errorCurrentPasswordTextView = (TextView) findViewById(R.id.error_msg_mng_password);

        edtNewPwd = (EditText) findViewById(R.id.editText_mng_new_password);
        tvPasswordContain = (TextView) findViewById(R.id.tv_password_contain);

        txtEmail = (TextView) findViewById(R.id.manage_acc_email_adr);
        btnSave = (TextView) findViewById(R.id.textView_save_account);

        currentPwdLL = (LinearLayout) findViewById(R.id.current_pwd_ll);

        devTermsConditionLink = (TextView) findViewById(R.id.terms_condition_link);
        devPrivacyPolicyLink = (TextView) findViewById(R.id.privacy_condition_link);
        rbYes = (RadioButton) findViewById(R.id.rb_yes);
        rbNo = (RadioButton) findViewById(R.id.rb_no);
        tvMarket = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Wires the focus listeners, puts every input in its neutral state, and builds the password
     * rules text, the two link texts and the marketing text.
     */
    private void updateUi() {
        // Set on Focus
        edtAccName.setOnFocusChangeListener(this);
        edtAccAddress1.setOnFocusChangeListener(this);
        edtAccAddress2.setOnFocusChangeListener(this);
        edtAccAddress3.setOnFocusChangeListener(this);
        edtAccAddress4.setOnFocusChangeListener(this);
        edtCurrentPwd.setOnFocusChangeListener(this);
        edtNewPwd.setOnFocusChangeListener(this);
        // Default edittext state
        updateInputEditState(edtAccName, errorNameTxtView, null, 1);
        updateInputEditState(edtAccAddress1, errorAddress1TxtView, null, 1);
        updateInputEditState(edtAccAddress2, errorAddress2TxtView, null, 1);
        updateInputEditState(edtAccAddress3, errorAddress3TxtView, null, 1);
        updateInputEditState(edtAccAddress4, errorAddress4TxtView, null, 1);
        updateInputEditState(edtCurrentPwd, errorCurrentPasswordTextView, null, 1);
        // The new password has no error view, so only its icon and the colour of the password
        // rules show its state.
        updateInputEditState(edtNewPwd, null, null, 1);
        // Update password contain
        tvPasswordContain.setText(getString(R.string.password_contain_text1) + "\n" +
                getString(R.string.password_contain_text2) + "\n" +
                getString(R.string.password_contain_text3) + "\n" +
                getString(R.string.password_contain_text4) + "\n" +
                getString(R.string.password_contain_text5));

        //update terms
        String linkStart = "[link]";
        String linkEnd = "[/link]";
        String youAcceptTermsText = getString(R.string.you_have_accepted_salus_controls_terms_conditions);
        youAcceptTermsText = String.format(youAcceptTermsText, getString(R.string.salus_controls));
        int linkStartIndexOf = youAcceptTermsText.indexOf(linkStart);
        youAcceptTermsText = youAcceptTermsText.replace(linkStart, "");
        // The end marker is looked up only after the start marker is removed, so both indices
        // refer to the final text. For "Read [link]terms[/link]." the start is 5, the text becomes
        // "Read terms[/link].", the end is 10, and the span covers "terms". This holds when the
        // start marker comes before the end marker.
        int linkEndIndexOf = youAcceptTermsText.indexOf(linkEnd);
        youAcceptTermsText = youAcceptTermsText.replace(linkEnd, "");
        SpannableString termsSpanableInfo = new SpannableString(youAcceptTermsText);
        // If either marker is missing, the text is shown without any clickable span.
        if (linkStartIndexOf != -1 && linkEndIndexOf != -1) {
            termsSpanableInfo.setSpan((new SignupActivity.Clickable(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goto terms page
                    ActivityUtils.newSimpleActivity(ManageAccountActivity.this, TermsActivity.class);
                }
            })), linkStartIndexOf, linkEndIndexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        devTermsConditionLink.setHighlightColor(getResources().getColor(R.color.blue));
        devTermsConditionLink.setText(termsSpanableInfo);
        // LinkMovementMethod is what lets the clickable span receive taps on this TextView.
        devTermsConditionLink.setMovementMethod(LinkMovementMethod.getInstance());

        //update privacy policy
        String youAcceptPrivacyNoticeText = getString(R.string.you_have_accepted_salus_controls_privacy_notice);
        youAcceptPrivacyNoticeText = String.format(youAcceptPrivacyNoticeText, getString(R.string.salus_controls));
        // Same marker handling as for the terms text, reusing the two index variables.
        linkStartIndexOf = youAcceptPrivacyNoticeText.indexOf(linkStart);
        youAcceptPrivacyNoticeText = youAcceptPrivacyNoticeText.replace(linkStart, "");
        linkEndIndexOf = youAcceptPrivacyNoticeText.indexOf(linkEnd);
        youAcceptPrivacyNoticeText = youAcceptPrivacyNoticeText.replace(linkEnd, "");
        SpannableString privacySpanableInfo = new SpannableString(youAcceptPrivacyNoticeText);
        if (linkStartIndexOf != -1 && linkEndIndexOf != -1) {
            privacySpanableInfo.setSpan((new SignupActivity.Clickable(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.newSimpleActivity(ManageAccountActivity.this, PrivacyActivity.class);
                }
            })), linkStartIndexOf, linkEndIndexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        devPrivacyPolicyLink.setHighlightColor(getResources().getColor(R.color.blue));
        devPrivacyPolicyLink.setText(privacySpanableInfo);
        devPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());

        // market + text
        String tvMarketText = getString(R.string.i_accept_receive_information);
        // The consent text is a format string whose placeholder is filled with another string
        // resource.
        tvMarketText = String.format(tvMarketText, getString(R.string.salus));
        tvMarket.setText(tvMarketText);

        btnSave.setOnClickListener(this);

        // With the button disabled, updateUserData cannot be reached in demo mode.
        if(AccountManager.getInstance().isDemoMode()){
            btnSave.setEnabled(false);
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; the resolveActivity check means nothing
     * is started when no such app exists, which avoids ActivityNotFoundException.
     */
    private void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_save_account:
                updateUserData();
                break;
            case R.id.header_img_backbutton :
                ActivityUtils.backActivity(this,HeatingActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the HUD, then requests the details for userId. Both callbacks dismiss the HUD first;
     * success fills the form through setUserData and an error shows its message as a toast.
     */
    public void loadUserData(int userId) {
        startProgressBar("Load User Details...");
        SalusUserModel.UserDetailsCallback userDetailsCallback = new SalusUserModel.UserDetailsCallback() {
            @Override
            public void getUserDetailsSuccess(String id, UserDetail userDetail) {
                stopProgressBar();
                setUserData(userDetail);
            }

            @Override
            public void onError(WellevelError error) {
                stopProgressBar();
                CommonUtils.showToast(error.getMessage());
            }
        };
        SalusUserModel.getUserInfo(userDetailsCallback, this, userId);
    }

    /**
     * Stores the detail even when it is null, which leaves getUserData with nothing to compare.
     * Each field is set only when its value is non-empty, so an empty value leaves the field's
     * current text in place.
     */
    public void setUserData(UserDetail userDetail) {
        this.userDetail = userDetail;
        if (userDetail != null) {
            if (!TextUtils.isEmpty(userDetail.getFullName())) {
                edtAccName.setText(userDetail.getFullName());
            }
            if (!TextUtils.isEmpty(userDetail.getEmailAddress())) {
                txtEmail.setText(userDetail.getEmailAddress());
            }
            if (!TextUtils.isEmpty(userDetail.getAddressDetails())) {
                edtAccAddress1.setText(userDetail.getAddressDetails());
            }
            if (!TextUtils.isEmpty(userDetail.getCityName())) {
                edtAccAddress2.setText(userDetail.getCityName());
            }
            if (!TextUtils.isEmpty(userDetail.getCountryName())){
                edtAccAddress3.setText(userDetail.getCountryName());
            }
            if (!TextUtils.isEmpty(userDetail.getPostalCode())) {
                edtAccAddress4.setText(userDetail.getPostalCode());
            }
            // The row is shown based on the locally stored password, not on anything in
            // userDetail.
            if (!TextUtils.isEmpty(fileUtils.getString("password",""))) {
                currentPwdLL.setVisibility(View.VISIBLE);
            }

            // Marketing preference
            if (!TextUtils.isEmpty(userDetail.getMarketing())){
                // Exactly "Opt IN" checks Yes and any other non-empty value checks No; an empty
                // value leaves the radio buttons as laid out.
                if ("Opt IN".equals(userDetail.getMarketing()))
                    rbYes.setChecked(true);
                else rbNo.setChecked(true);
            }
        }
    }


    /**
     * To validate name and address fields.
     */
    private boolean validateUserDataField() {
        // Checks every field rather than stopping at the first failure, so all empty fields are
        // marked at once. Each one goes through the private onFocusChange with hasFocus false,
        // which puts it in the wrong state with its message.
        boolean res = true;
        if (SalusUtil.fieldIsEmpty(edtAccName)) {
            res = false;
            onFocusChange(edtAccName, errorNameTxtView, R.string.valid_add_name, false);
        }
        if (SalusUtil.fieldIsEmpty(edtAccAddress1)) {
            res = false;
            onFocusChange(edtAccAddress1, errorAddress1TxtView, R.string.valid_add_address, false);
        }
        if (SalusUtil.fieldIsEmpty(edtAccAddress2)) {
            res = false;
            onFocusChange(edtAccAddress2, errorAddress2TxtView, R.string.valid_add_town, false);
        }
        if (SalusUtil.fieldIsEmpty(edtAccAddress3)) {
            res = false;
            onFocusChange(edtAccAddress3, errorAddress3TxtView, R.string.valid_add_country, false);
        }
        if (SalusUtil.fieldIsEmpty(edtAccAddress4)) {
            res = false;
            onFocusChange(edtAccAddress4, errorAddress4TxtView, R.string.valid_add_postcode, false);
        }
        return res;
    }

    /**
     * Get data changed for API update.
     */
    private HashMap<String, String> getUserData() {
        // Stays empty when userDetail is null, so updateUserData then sees no profile change.
        HashMap<String, String> userData = new HashMap<>();
        if (userDetail != null) {
            // Only changed fields are sent
            if (isUserDetailChanged(userDetail.getFullName(), edtAccName)) {
                userData.put(UserAtr.FULL_NAME, SalusUtil.getEditText(edtAccName));
            }
            if (isUserDetailChanged(userDetail.getAddressDetails(), edtAccAddress1)) {
                userData.put(UserAtr.ADDRESS, SalusUtil.getEditText(edtAccAddress1));
            }
            if (isUserDetailChanged(userDetail.getCityName(), edtAccAddress2)) {
                userData.put(UserAtr.CITY, SalusUtil.getEditText(edtAccAddress2));
            }
            if (isUserDetailChanged(userDetail.getCountryName(), edtAccAddress3)) {
                userData.put(UserAtr.COUNTRY, SalusUtil.getEditText(edtAccAddress3));
            }
            if (isUserDetailChanged(userDetail.getPostalCode(), edtAccAddress4)) {
                userData.put(UserAtr.POSTAL_CODE, SalusUtil.getEditText(edtAccAddress4));
            }

            //marketing
            String s;
            // Maps the radio choice to "Opt IN" or "Opt OUT"; with neither checked it becomes "Opt
            // OUT".
            if (rbYes.isChecked()) {
                s = "Opt IN";
            } else s = "Opt OUT";

            // Differs also when the stored value is null. The UTC date from
            // ActivateUserActivity.getUTCDate is sent together with the new choice.
            if (!s.equals(userDetail.getMarketing())) {
                userData.put(UserAtr.MARKETING, s);
                userData.put(UserAtr.MARKETING_DATE, ActivateUserActivity.getUTCDate());
            }
        }
        return userData;
    }

    /**
     * To validate the current password and the new password.
     */
    private boolean validPasswords() {
        // The stored password is decrypted with the device's unique id, passed as both key
        // arguments, and compared with the typed current password.
        boolean res = false;
        String key = Utils.getPhoneUniqueId(this);
        String oldPass = AlgorithmHelper.localDecryption(fileUtils.getString(
                "password", ""), key, key);
        // Checks run in order: wrong current password, then new password equal to the current one;
        // each shows a toast and returns false without changing the new-password field state.
        if (!edtCurrentPwd.getText().toString().equals(oldPass)) {
            CommonUtils.showToast(getString(R.string.wrong_current_password));
        } else if (edtCurrentPwd.getText().toString()
                .equals(SalusUtil.getEditText(edtNewPwd))) {
            CommonUtils
                    .showToast(getString(R.string.new_password_same_with_old_password));
        } else {
            // Only when both earlier checks pass is the new password checked against the rules; it
            // is marked correct (rules grey) or wrong (rules red).
            if (ValidationTextUtils.isPasswordValid(
                    SalusUtil.getEditText(edtNewPwd))){
                res = true;
                updateInputEditState(edtNewPwd, null, null, 0);
            } else {
                res = false;
                updateInputEditState(edtNewPwd, null, null, -1);
            }

        }
        return res;
    }

    private void updateUserData() {
        // The profile map is built before the passwords are checked, but nothing is sent unless
        // every check passes.
        if (validateUserDataField()) {
            HashMap<String, String> userData = getUserData();
            // A password change counts as requested when either password field has text; it then
            // has to pass validPasswords.
            boolean hasUpdatedPassword = (!SalusUtil.fieldIsEmpty(edtNewPwd) || !SalusUtil.fieldIsEmpty(edtCurrentPwd));
            if ( !hasUpdatedPassword || validPasswords()) {
                // Both changed: reqUpdateCount is set to 2 and the profile is sent first, and
                // updateAddress chains the password request from its success callback.
                if ((userData.size() > 0) && hasUpdatedPassword) {
                    startProgressBar(null);
                    reqUpdateCount = 2;
                    updateAddress(userData);
                } else if(hasUpdatedPassword) { // Only update password
                    startProgressBar(null);
                    reqUpdateCount = 1;
                    updatePassword();
                } else if(userData.size() > 0){ // profile is updated
                    startProgressBar(null);
                    reqUpdateCount = 1;
                    updateAddress(userData);
                }else {
                    finish();
                }
            }
        }
    }

    private void startProgressBar(String msg) {
        // Creates a new HUD with the given message (null for saves) and keeps it in
        // progressDialog.
        progressDialog = ProgressHUD.show(ManageAccountActivity.this, msg, true, true);
        progressDialog.show();
    }

    private void stopProgressBar() {
        // Does nothing when no HUD has been created or it is already hidden, so the callbacks may
        // call it more than once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.editText_acc_holder:
                onFocusChange(edtAccName, errorNameTxtView, R.string.valid_add_name, hasFocus);
                break;
            case R.id.editText_address1:
                onFocusChange(edtAccAddress1, errorAddress1TxtView, R.string.valid_add_address, hasFocus);
                break;
            case R.id.editText_address2:
                onFocusChange(edtAccAddress2, errorAddress2TxtView, R.string.valid_add_town, hasFocus);
                break;
            case R.id.editText_address3:
                onFocusChange(edtAccAddress3, errorAddress3TxtView, R.string.valid_add_country, hasFocus);
                break;
            case R.id.editText_address4:
                onFocusChange(edtAccAddress4, errorAddress4TxtView, R.string.valid_add_postcode, hasFocus);
                break;
            case R.id.editText_mng_password:
                onFocusChange(edtCurrentPwd, errorCurrentPasswordTextView, R.string.valid_password, hasFocus);
                break;
            case R.id.editText_mng_new_password:
                // The new password has no error view or message, so only its icon, background and
                // the rules colour change.
                onFocusChange(edtNewPwd, null, null, hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * Losing focus with an empty field marks it wrong and shows its message. Gaining focus with an
     * empty field returns it to neutral and hides the error. A non-empty field keeps whatever
     * state it already had.
     */
    private void onFocusChange(EditText inputEdit, TextView inputError, Integer errorMsgId, boolean hasFocus) {
        if (!hasFocus) {
            if (SalusUtil.fieldIsEmpty(inputEdit)) {
                updateInputEditState(inputEdit, inputError, errorMsgId, -1);
            }
        } else if (SalusUtil.fieldIsEmpty(inputEdit)) {
            updateInputEditState(inputEdit, inputError, null, 1);
        }
    }

    /**
     * Update UI for input edits
     *
     * @param inputEdit
     * @param inputEditError
     * @param errorMsgId
     * @param state          , 1 : No icon
     *                       , 0 : Correct
     *                       , -1 : Wrong
     */
    private void updateInputEditState(EditText inputEdit, TextView inputEditError, Integer errorMsgId, int state) {
        // A non-null message id needs a non-null error view; the callers here pass either both or
        // neither.
        if (errorMsgId != null) {
            inputEditError.setText(errorMsgId);
        }
        if (inputEditError != null) {
            inputEditError.setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);
        }
        // The default background is restored on every call; only state -1 replaces it with the
        // wrong background.
        inputEdit.setBackgroundResource(R.drawable.editext_selector);
        switch (state) {
            case -1:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_wrong, 0);
                inputEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
                // Highlight the password rules when the new password is invalid
                if (inputEdit.equals(edtNewPwd)){
                    tvPasswordContain.setTextColor(Color.RED);
                }
                break;
            case 0:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_drawables_correct, 0);
                if (inputEdit.equals(edtNewPwd)){
                    tvPasswordContain.setTextColor(Color.GRAY);
                }
                break;
            case 1:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (inputEdit.equals(edtNewPwd)){
                    tvPasswordContain.setTextColor(Color.GRAY);
                }
                break;
            // Any unknown state is drawn the same as state 1.
            default:
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (inputEdit.equals(edtNewPwd)){
                    tvPasswordContain.setTextColor(Color.GRAY);
                }
                break;
        }
    }

    /**
     * True when the stored value is null or empty, or when it differs from the field text as
     * returned by SalusUtil.getEditText.
     */
    private boolean isUserDetailChanged(String data, EditText edit) {
        return (TextUtils.isEmpty(data) || (!data.equals(SalusUtil.getEditText(edit))));
    }

    private void updatePassword() {
        // Builds a GET request from the session security token, MD5 hashes of the current and new
        // passwords, and the stored user name.
        String USER_NAME_SEC_TOKEN = SessionUtils.getInstance().getString("customer_security_token", null);
        String oldPWDEncrypt = AlgorithmHelper.encrypted(SalusUtil.getEditText(edtCurrentPwd), "MD5");
        String newPWDEncrypt = AlgorithmHelper.encrypted(SalusUtil.getEditText(edtNewPwd), "MD5");
        // The query parameter names come from UserAtr constants joined by plain concatenation;
        // only the user name goes through Uri.encode.
        String URL = "https://sal-emea-p01-api.wellevel.com/zdk/services/zamapi/" + UserAtr.UPDATE_PWD + UserAtr.SEC_TOKEN + USER_NAME_SEC_TOKEN + UserAtr.OLD_PWD + oldPWDEncrypt + UserAtr.NEW_PWD + newPWDEncrypt + UserAtr.USER_NAME + Uri.encode(fileUtils.getString("username", ""));
        StringRequest stringRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // retCode stays empty if parsing throws, so that case falls into the failure
                // branch below; the HUD is dismissed in the catch and again there, and the second
                // call does nothing.
                String retCode = "";
                try {
                    InputSource is = new InputSource(new StringReader(response));
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Entity references in the response are left unexpanded when the XML is
                    // parsed.
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(is);
                    // The XPath //retCode gives the text of the first retCode element anywhere in
                    // the document, or an empty string if there is none.
                    retCode = XPathFactory.newInstance().newXPath().evaluate("//retCode", doc);
                } catch (Exception e) {
                    stopProgressBar();
                }
                // On success the new password is stored encrypted with the device id, so the next
                // validPasswords check compares against it.
                if (UPDATE_PASSWORD_SUCCESS_STATUS.equals(retCode)) {
                    String key = Utils.getPhoneUniqueId(ManageAccountActivity.this);
                    fileUtils.setString("password", AlgorithmHelper.localEntrypted(SalusUtil.getEditText(edtNewPwd), key, key));
                    stopProgressBar();
                    CommonUtils.showToast(getString(R.string.generic_success_message));
                    finish();
                } else {
                    stopProgressBar();
                    CommonUtils.showToast(getString(R.string.generic_request_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressBar();
                CommonUtils.showToast(getString(R.string.generic_request_failed));
            }
        });
        // Sent through the application's shared request queue under the tag "UpdatePassword".
        SalusRT310Application.getInstance().addToRequestQueue(stringRequest, "UpdatePassword");
    }

    /**
     * Sends the changed fields through AccountManager. On success it either chains updatePassword,
     * leaving the HUD up for that request's callbacks to dismiss, or ends the save. On failure it
     * dismisses the HUD, shows the error message, and the password step is not tried.
     */
    private void updateAddress(HashMap<String, String> userData){
        AccountManager.getInstance().updateUserInfo(userData, new AccountManager.UIUpdateUserInfoListener() {
            @Override
            public void onUserInfoUpdateSuccess() {
                // Greater than 1 only when updateUserData found both profile and password changes.
                if (reqUpdateCount > 1){
                    // Update password
                    updatePassword();
                }else{
                    // update success
                    stopProgressBar();
                    CommonUtils.showToast(getString(R.string.generic_success_message));
                    finish();
                }
            }

            @Override
            public void onUserInfoUpdateFailed(PrettyWellevelError error) {
                stopProgressBar();
                CommonUtils.showToast(error.getMessage());
            }
        });
    }
}
