/*
 * Runs the first sign-up screen, with four text fields (email, confirm email, password, confirm
 * password), two acceptance checkboxes and a marketing yes/no radio group. onCreate builds the
 * header and looks up the views, then updateUi attaches the text, focus and click listeners, so
 * the views must be found before any listener can run. Text and focus changes call
 * updateInputEditState to switch a field between its normal, correct and error looks, and the
 * submit button is enabled only while all four fields hold text. On submit, areValidCredentials
 * checks the entries, both checkboxes and a radio choice are required, and signupDetails sends a
 * register request whose success saves the login details through fileUtils and opens
 * ActivateUserActivity.
 */
package com.telletia.rt310i.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.account.callback.RegisterUserSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.customviews.TextViewPlus;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.framework.http.ArrReqResolver;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.http.error.SalusArrErrorCallback;
import com.telletia.rt310i.framework.http.request.register.RegisterUserRequest;
import com.telletia.rt310i.terms.PrivacyActivity;
import com.telletia.rt310i.terms.TermsActivity;
import com.telletia.utility.Log;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TextValidator;
import com.telletia.utility.Utils;
import com.telletia.utility.ValidationTextUtils;
import com.talmelin.customcomponents.ProgressHUD;

/**
 * The Class SignupActivity. This class is to signup to the SALUS Service
 */
public class SignupActivity extends Activity implements View.OnFocusChangeListener {

    /**
     * The edit email.
     */
    private EditText emailEdit;

    /**
     * The confirm email edit.
     */
    private EditText confirmEmailEdit;

    /**
     * The password edit.
     */
    private EditText passwordEdit;

    /**
     * The confirm password edit.
     */
    private EditText confirmPasswordEdit;

    /**
     * The progressHUD
     */
    private ProgressHUD progressDialog;

    /**
     * The submit btn.
     */
    private Button submitBtn;

    /**
     * The context.
     */
    private Context context;

    /**
     * The text view Email.
     */
    private TextView errorEmailTxt;

    /**
     * The text view Confirm Email.
     */
    private TextView errorConfirmEmailTxt;

    /**
     * The text view Confirm Password.
     */
    private TextView errorConfirmPasswordTxt;

    /**
     * The text view Password Contain.
     */
    private TextView tvPasswordContain;

    /**
     * The file utility
     */
    private FileUtils fileUtils;

    /**
     * Marketing choice; no button checked (id -1) blocks submit, and on success whether rb_yes is
     * checked is saved under "Marketing".
     */
    private RadioGroup rgMarketing;
    private TextView tvMarket;

    /**
     * Both boxes must be checked before submit sends the request; their states are read only when
     * submit is pressed.
     */
    private CheckBox cbTermsConditions;
    private CheckBox cbPrivacyPolicy;

    /**
     * Texts whose "[link]" part is turned into a clickable span that opens the terms or privacy
     * screen.
     */
    private TextView devTermsConditionLink;
    private TextView devPrivacyPolicyLink;

    private static final int LENGTH_LONG = 6;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fileUtils is needed by the success callback of signupDetails, and
        // updateUi uses the fields that initUi fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account_page1);

        context = this;

        fileUtils = SalusRT310Application.getFileUtilInstance();

        setupHeader();

        initUi();

        updateUi();
    }

    /**
     * Marks step one in the step indicator, makes the header back area behave like the back key,
     * and sets the title.
     */
    private void setupHeader() {
        // Adjust the background of the Step1 Icon to indication the first step.
        Button stepIcon = (Button) findViewById(R.id.create_acc_btn1);
        stepIcon.setSelected(true);

        // Add back button listener.
        LinearLayout backBtnLayout = (LinearLayout) findViewById(R.id.header_img_backbutton);
        backBtnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Add header title
        TextViewPlus titleTxt = (TextViewPlus) findViewById(R.id.header_title);
        titleTxt.setTextPlus(R.string.create_acc_title);
    }

    /**
     * Inits the ui.
     */
    private void initUi() {
        // Only looks up views; no listeners are attached here, so nothing reacts to input until
        // updateUi runs.
        emailEdit = (EditText) findViewById(R.id.email_editText);
        errorEmailTxt = (TextView) findViewById(R.id.error_msg_email_address);
        confirmEmailEdit = (EditText) findViewById(R.id.confirm_email_editText);
        errorConfirmEmailTxt = (TextView) findViewById(R.id.error_msg_confirm_email_address);
        passwordEdit = (EditText) findViewById(R.id.password_editText);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_editText);
        errorConfirmPasswordTxt = (TextView) findViewById(R.id.error_msg_confirm_password);
        tvPasswordContain = (TextView) findViewById(R.id.tv_password_contain);
        submitBtn = (Button) findViewById(R.id.signup_button);

        devTermsConditionLink = (TextView) findViewById(R.id.terms_condition_link);
        devPrivacyPolicyLink = (TextView) findViewById(R.id.privacy_condition_link);

        cbTermsConditions = (CheckBox) findViewById(R.id.cb_terms_conditions);
        cbPrivacyPolicy = (CheckBox) findViewById(R.id.cb_privacy_policy);

        rgMarketing = (RadioGroup) findViewById(R.id.rg_marketing);
        tvMarket = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Update ui.
     */
    private void updateUi() {
        // All four fields share this activity as focus listener; onFocusChange(View, boolean)
        // tells them apart by view id.
        emailEdit.setOnFocusChangeListener(this);
        confirmEmailEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit.setOnFocusChangeListener(this);

        // Each watcher resets its own field to the normal look while typing and re-evaluates the
        // submit button from all four fields.
        emailEdit.addTextChangedListener(new TextValidator(emailEdit) {
            public void validateChange(EditText textView, String text) {
                updateInputEditState(emailEdit, errorEmailTxt, null, 1);

                // The button is enabled only when none of the four fields is empty, so clearing
                // any one field disables it again.
                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(emailEdit)
                        && !SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        && !SalusUtil.fieldIsEmpty(passwordEdit)
                        && !SalusUtil.fieldIsEmpty(confirmPasswordEdit));
            }
        });

        confirmEmailEdit.addTextChangedListener(new TextValidator(confirmEmailEdit) {
            public void validateChange(EditText textView, String text) {
                updateInputEditState(confirmEmailEdit, errorConfirmEmailTxt, null, 1);

                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(emailEdit)
                        && !SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        && !SalusUtil.fieldIsEmpty(passwordEdit)
                        && !SalusUtil.fieldIsEmpty(confirmPasswordEdit));
            }
        });

        passwordEdit.addTextChangedListener(new TextValidator(passwordEdit) {
            public void validateChange(EditText textView, String text) {
                updateInputEditState(passwordEdit, null, null, 1);

                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(emailEdit)
                        && !SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        && !SalusUtil.fieldIsEmpty(passwordEdit)
                        && !SalusUtil.fieldIsEmpty(confirmPasswordEdit));
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextValidator(confirmPasswordEdit) {
            public void validateChange(EditText textView, String text) {
                updateInputEditState(confirmPasswordEdit, errorConfirmPasswordTxt, null, 1);

                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(emailEdit)
                        && !SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        && !SalusUtil.fieldIsEmpty(passwordEdit)
                        && !SalusUtil.fieldIsEmpty(confirmPasswordEdit));

            }
        });

        // Builds the password rule text as five string resources joined by line breaks.
        tvPasswordContain.setText(getString(R.string.password_contain_text1)
                + "\n" + getString(R.string.password_contain_text2) + "\n"
                + getString(R.string.password_contain_text3) + "\n"
                + getString(R.string.password_contain_text4) +"\n"+ getString(R.string.password_contain_text5));

        // Both checkbox listeners re-apply the same four-field rule; the checkbox states
        // themselves are checked only in the submit handler.
        cbTermsConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(emailEdit)
                        && !SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        && !SalusUtil.fieldIsEmpty(passwordEdit)
                        && !SalusUtil.fieldIsEmpty(confirmPasswordEdit));
            }
        });

        cbPrivacyPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setSubmitButtonEnabled(!SalusUtil.fieldIsEmpty(emailEdit)
                        && !SalusUtil.fieldIsEmpty(confirmEmailEdit)
                        && !SalusUtil.fieldIsEmpty(passwordEdit)
                        && !SalusUtil.fieldIsEmpty(confirmPasswordEdit));
            }
        });

        // Starts disabled because the fields are empty at creation and no watcher has fired yet.
        setSubmitButtonEnabled(false);

        // Puts every field in the normal look (state 1): no icon, error text hidden.
        updateInputEditState(emailEdit, errorEmailTxt, null, 1);

        updateInputEditState(confirmEmailEdit, errorConfirmEmailTxt, null, 1);

        updateInputEditState(passwordEdit, null, null, 1);

        updateInputEditState(confirmPasswordEdit, errorConfirmPasswordTxt, null, 1);

        String startTag = "[link]";
        String endTag = "[/link]";
        String mainString = getString(
                R.string.i_accept_salus_controls_terms_conditions);
        mainString = String.format(mainString, getString(R.string.salus_controls));
        // The start index is taken before the start tag is removed, and the end index after, so
        // both refer to the final tag-free text; replace removes every occurrence of a tag.
        int startIndexOf = mainString.indexOf(startTag);
        mainString = mainString.replace(startTag, "");
        int endIndexOf = mainString.indexOf(endTag);
        mainString = mainString.replace(endTag, "");
        SpannableString termsSpanableInfo = new SpannableString(mainString);
        // If either tag is missing, the text is shown without any clickable span.
        if(startIndexOf != -1 && endIndexOf != -1) {
            termsSpanableInfo.setSpan(new Clickable(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.newSimpleActivity(SignupActivity.this, TermsActivity.class);
                }
            }), startIndexOf, endIndexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what makes the ClickableSpan react to taps; without it the span
        // would only be drawn.
        devTermsConditionLink.setHighlightColor(getResources().getColor(R.color.blue));
        devTermsConditionLink.setText(termsSpanableInfo);
        devTermsConditionLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Same tag handling as above, applied to the privacy notice text, whose link opens
        // PrivacyActivity.
        startTag = "[link]";
        endTag = "[/link]";
        mainString = getString(
                R.string.i_accept_salus_controls_privacy_notice);
        mainString = String.format(mainString, getString(R.string.salus_controls));
        startIndexOf = mainString.indexOf(startTag);
        mainString = mainString.replace(startTag, "");
        endIndexOf = mainString.indexOf(endTag);
        mainString = mainString.replace(endTag, "");
        SpannableString privacySpanableInfo = new SpannableString(mainString);
        if(startIndexOf != -1 && endIndexOf != -1) {
            privacySpanableInfo.setSpan(new Clickable(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.newSimpleActivity(SignupActivity.this, PrivacyActivity.class);
                }
            }), startIndexOf, endIndexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        devPrivacyPolicyLink.setHighlightColor(getResources().getColor(R.color.blue));
        devPrivacyPolicyLink.setText(privacySpanableInfo);
        devPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Plain text without a link; the format argument fills the placeholder in the resource
        // string.
        mainString = getString(R.string.i_accept_receive_information);
        mainString = String.format(mainString, getString(R.string.salus));
        tvMarket.setText(mainString);

        // Validation runs before the checkboxes are considered, so field errors show first and the
        // dialog appears only for valid fields.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalusRT310Application.hideSoftKeyboard(SignupActivity.this);
                if (areValidCredentials()) {
                    // The progress HUD is shown before the request starts and is dismissed in
                    // either callback.
                    if(cbTermsConditions.isChecked() && cbPrivacyPolicy.isChecked() && rgMarketing.getCheckedRadioButtonId() != -1){
                        showProgressDialog();
                        signupDetails();
                    } else {
                        // Collects one line for each missing choice; for example, with only the
                        // privacy box unchecked the message is just the privacy line followed by a
                        // line break.
                        String msg = "";
                        View titleContainer = View.inflate(SignupActivity.this.context, R.layout.dialog_title_image, null);
                        if(!cbTermsConditions.isChecked()){
                            msg += getString(R.string.terms_should_selection) + "\n";
                        }
                        if(!cbPrivacyPolicy.isChecked()){
                            msg += getString(R.string.privacy_should_selection) + "\n";
                        }
                        if(rgMarketing.getCheckedRadioButtonId() == -1){
                            msg += getString(R.string.marketing_should_selection);
                        }
                        ((TextView)titleContainer.findViewById(R.id.tv)).setText(msg);
                        ((ImageView)titleContainer.findViewById(R.id.iv)).setImageDrawable(getDrawableResource(R.drawable.icon_alert_triangle_red));

                        // A custom view holds the red alert icon and the message; the OK button
                        // only closes the dialog.
                        AlertDialog.Builder b = new AlertDialog.Builder(SignupActivity.this.context);
                        b.setView(titleContainer);
                        b.setPositiveButton(SignupActivity.this.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                        AlertDialog dialog = b.create();
                        dialog.show();
                    }
                }
            }
        });
    }

    private Drawable getDrawableResource(int resID){
        return ContextCompat.getDrawable(this, resID);
    }

    /**
     * openWebPage
     * method for opening the link
     * @param url
     */
    private void openWebPage(String url){
        // The activity starts only when some installed app can handle ACTION_VIEW for the URI;
        // otherwise nothing happens.
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Span that passes taps to a given View.OnClickListener and draws its text in the app's blue.
     */
    public static class Clickable extends ClickableSpan
    {
        private final View.OnClickListener mListener;
        private Context context;
        public Clickable(Context context, View.OnClickListener l)
        {
            this.context = context;
            mListener = l;
        }
        @Override
        public void onClick(View v)
        {
            // The listener given to the constructor must be non-null, since it is called without a
            // check.
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Only the color is set, so the default link look from ClickableSpan, including its
            // underline, is not applied.
            ds.setColor(context.getResources().getColor(R.color.blue));
        }
    }

    /**
     * Update input edit state.
     *
     * @param inputEdit      the edit text
     * @param inputEditError the edit text error
     * @param errorMsgId     the error message id
     * @param state          the state: -1 error, 0 correct, 1 normal
     */
    private void updateInputEditState(EditText inputEdit, TextView inputEditError, Integer errorMsgId,
                                      int state) {
        // Callers pass an error message id only together with a non-null error TextView; the
        // password field passes null for both.
        if (errorMsgId != null) {
            inputEditError.setText(errorMsgId);
        }

        // INVISIBLE rather than GONE keeps the space of the error line, so the layout does not
        // shift when it appears.
        if (inputEditError != null) {
            inputEditError
                    .setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);
        }
        // Resets to the normal background first, so only state -1 ends with the error background.
        inputEdit.setBackgroundResource(R.drawable.editext_selector);

        // Unknown states are treated like 1; for the password field the rule text turns red on
        // error and gray otherwise.
        switch (state) {
            case -1:
                // Set error drawable
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.validation_drawables_wrong, 0);
                inputEdit.setBackgroundResource(R.drawable.create_acc_edittxt_wrong);
                if (inputEdit.equals(passwordEdit)) {
                    tvPasswordContain.setTextColor(Color.RED);
                }
                break;
            case 0:
                // Set correct drawable
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.validation_drawables_correct, 0);
                if (inputEdit.equals(passwordEdit)) {
                    tvPasswordContain.setTextColor(Color.GRAY);
                }
                break;
            case 1:
                // Clear any drawable
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (inputEdit.equals(passwordEdit)) {
                    tvPasswordContain.setTextColor(Color.GRAY);
                }
                break;
            default:
                // Clear any drawable
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (inputEdit.equals(passwordEdit)) {
                    tvPasswordContain.setTextColor(Color.GRAY);
                }
        }
    }

    /**
     * Sets the enabled state of the submit button.
     *
     * @param isEnabled the enabled state.
     */
    private void setSubmitButtonEnabled(boolean isEnabled) {
        // Sets pressed to the opposite of enabled, so a disabled button is drawn in its pressed
        // state.
        submitBtn.setEnabled(isEnabled);
        submitBtn.setPressed(!isEnabled);
    }

    /**
     * Validate the entered credentials.
     *
     * @return true, if the credentials entered are valid.
     */
    private boolean areValidCredentials() {
        // All four checks are computed before any field is updated, so every field shows its
        // result at once.
        boolean validEmail = ValidationTextUtils.isEmailValid(SalusUtil.getEditText(emailEdit));
        boolean validPassword = ValidationTextUtils.isPasswordValid(SalusUtil.getEditText(passwordEdit));
        // The confirm fields are compared by exact text, so case or spacing differences count as a
        // mismatch.
        boolean validConfirmEmail = SalusUtil.getEditText(emailEdit).equals(
                SalusUtil.getEditText(confirmEmailEdit));
        boolean validConfirmPassword = SalusUtil.getEditText(passwordEdit).equals(
                SalusUtil.getEditText(confirmPasswordEdit));

        // Each field is set to correct (0) or error (-1) with its message; the password field has
        // no error text, only its icon and the rule text color.
        updateInputEditState(emailEdit, errorEmailTxt, R.string.invalid_email,
                validEmail ? 0 : -1);

        updateInputEditState(confirmEmailEdit, errorConfirmEmailTxt, R.string.valid_confirm_email, validConfirmEmail
                ? 0 : -1);

        updateInputEditState(passwordEdit, null, null,
                validPassword ? 0 : -1);

        updateInputEditState(confirmPasswordEdit, errorConfirmPasswordTxt,
                R.string.valid_confirm_password,
                validConfirmPassword ? 0 : -1);

        // Focus goes to the first failing field in the order email, password, confirm email,
        // confirm password. For example, a valid email with a mismatched confirm password focuses
        // only the confirm password field.
        if (!validEmail) {
            emailEdit.requestFocus();
        } else if (!validPassword) {
            passwordEdit.requestFocus();
        } else if (!validConfirmEmail) {
            confirmEmailEdit.requestFocus();
        } else if (!validConfirmPassword) {
            confirmPasswordEdit.requestFocus();
        }

        return (validEmail && validPassword && validConfirmEmail && validConfirmPassword);
    }

    /**
     * signupDetails
     * method to have signup successfully and create an account for the user
     */
    public void signupDetails() {
        // The email is lowercased for the request and the saved username, while the password is
        // sent only in the form returned by AlgorithmHelper.encrypted with the name "MD5".
        String pwd = passwordEdit.getText().toString();
        String email = emailEdit.getText().toString().toLowerCase();
        String passwordEncrypt = AlgorithmHelper.encrypted(pwd, "MD5");
        try {
            // Sets the cloud endpoint before the request is built; an exception here is only
            // printed, and the request is still sent.
            Wellevel.getInstance().setCloudUrl("https://sal-emea-p01-api.wellevel.com/zdk/services/zamapi/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int appId = Utils.parseInt("YOUR_APP_ID");

        // Language sent with the registration, chosen by the application class.
        String appLang = SalusRT310Application.getValidLanguage();

        // ArrReqResolver routes the result to exactly one of the two callbacks: the success one
        // saves the account and moves on, the error one shows a toast and keeps the screen open.
        new ArrReqResolver().resolveRequest(new RegisterUserRequest(email, passwordEncrypt, appId, appLang), new RegisterUserSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse response) {
                boolean isDestroy = false;
                // isDestroyed only exists from API 17, so on older devices the dialog is dismissed
                // without that check.
                if (Build.VERSION.SDK_INT >= 17) {
                    isDestroy = isDestroyed();
                }

                if (progressDialog != null && progressDialog.isShowing() && !isDestroy) {
                    progressDialog.dismiss();
                }
                Log.e("MonitorDemoTag", response.getRetMsg());

                // The local copy of the password is stored through AlgorithmHelper.localEntrypted,
                // keyed with this device's unique id.
                String deviceId = Utils.getPhoneUniqueId(SignupActivity.this);
                fileUtils.setString("username", email);
                fileUtils.setString("password", AlgorithmHelper.localEntrypted(pwd, deviceId, deviceId));
                fileUtils.setString("appId", "YOUR_APP_ID");
                fileUtils.setString("appName", "SalusService");
                fileUtils.setString("cloud_url", "https://sal-emea-p01-api.wellevel.com/zdk/services/zamapi/");
                // Saves true only when the yes button is the checked one.
                fileUtils.setBoolean("Marketing", rgMarketing.getCheckedRadioButtonId() == R.id.rb_yes);

                // Runs after all values are saved, since openActivateUser finishes this activity.
                openActivateUser();

            }
        }, new SalusArrErrorCallback() {
            @Override
            public void onResponse(PrettyWellevelError error) {
                // Same guarded dismissal as on success; the form keeps its contents so the user
                // can try again.
                boolean isDestroy = false;

                if (Build.VERSION.SDK_INT >= 17) {
                    isDestroy = isDestroyed();
                }

                if (progressDialog != null && progressDialog.isShowing() && !isDestroy) {
                    progressDialog.dismiss();
                }

                Log.e("MonitorDemoTag", error.toString());

                // Shows the error text from PrettyWellevelError and leaves the screen open.
                Toast.makeText(SignupActivity.this, error.getPrettyMessage(), Toast.LENGTH_LONG).show();

            }
        });


    }

    /**
     * openActivateUser
     * method for opening the activateUser activity
     */
    public void openActivateUser() {

        Intent activateuser = new Intent(SignupActivity.this,
                ActivateUserActivity.class);
        // Reads the fields again, so the email is passed as typed, not lowercased.
        activateuser.putExtra("UserName", emailEdit.getText().toString());
        activateuser.putExtra("Password", passwordEdit.getText().toString());
        startActivity(activateuser);
        // Finishing removes the sign-up screen from the back stack, so back from activation does
        // not return here.
        finish();
    }

    /**
     * showProgressDialog
     * method for showing the progress dialog
     */
    public void showProgressDialog() {
        // The reference is kept so the request callbacks can dismiss it.
        progressDialog = ProgressHUD.dialog(this, null,
                true, false);
        progressDialog.show();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Simply closes the screen; the entered data is not kept.
        finish();
    }

    /**
     * On focus change.
     *
     * @param inputEdit      the edit text
     * @param inputError     the edit text error
     * @param errorMsgId     the error message id
     * @param hasFocus       the state of the focus
     */
    private void onFocusChange(EditText inputEdit, TextView inputError, Integer errorMsgId, boolean hasFocus) {

        // On losing focus an empty field turns to the error look with its required message; on
        // gaining focus an empty field returns to normal. A field with text keeps its current look
        // in both cases.
        if (!hasFocus) {
            if (SalusUtil.fieldIsEmpty(inputEdit)) {
                updateInputEditState(inputEdit, inputError, errorMsgId, -1);
            }
        } else if (SalusUtil.fieldIsEmpty(inputEdit)) {
            updateInputEditState(inputEdit, inputError, null, 1);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.
     * View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Maps the view id to its field, error view and message. Other ids are ignored.
        switch (v.getId()) {
            case R.id.email_editText:
                onFocusChange(emailEdit, errorEmailTxt,
                        R.string.valid_email_required, hasFocus);
                break;

            case R.id.confirm_email_editText:
                onFocusChange(confirmEmailEdit, errorConfirmEmailTxt, R.string.valid_email_required,
                        hasFocus);
                break;

            // The password field has no error text view, so only its icon and the color of the
            // rule text change.
            case R.id.password_editText:
                onFocusChange(passwordEdit, null, null, hasFocus);
                break;

            case R.id.confirm_password_editText:
                onFocusChange(confirmPasswordEdit, errorConfirmPasswordTxt,
                        R.string.valid_password_required, hasFocus);
                break;

            default:
                break;
        }
    }
}
