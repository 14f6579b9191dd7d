/*
 * Robolectric tests for the jobs reached from the login screen, run against the cloud behind
 * StandInCloud. Small static helpers type and click, build a fresh login or sign-up screen, read
 * the stored login back, fetch the user's profile through SalusUserModel, and chain sign-up,
 * activation and address entry in signUpToStep4. Tests that need a new account build a unique
 * e-mail from System.nanoTime() or restart StandInCloud, so they do not collide with the seeded
 * USER. nextStart() imitates the next launch of the app by clearing the session and the device
 * cache and running the splash screen.
 */
package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telletia.dao.DeviceDetail;
import com.telletia.dao.UserDetail;
import com.telletia.encryption.AlgorithmHelper;
import com.telletia.model.SalusUserModel;
import com.telletia.rt310i.account.ActivateUserActivity;
import com.telletia.rt310i.account.AddAnotherDeviceActivity;
import com.telletia.rt310i.account.AddDeviceActivity;
import com.telletia.rt310i.account.ForgetPasswordActivity;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.account.ResetPasswordActivity;
import com.telletia.rt310i.account.SignupActivity;
import com.telletia.rt310i.account.UserAddressActivity;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.menu.SettingsActivity;
import com.telletia.utility.Constants;
import com.telletia.utility.Utils;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs from the login screen: log in, remember me, demo tour, sign up, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * idle() runs after the click, so work the click posts has run before the caller checks the
     * screen.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Gives null while no toast has been shown yet, which the waits below rely on.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The toast appears only after a cloud answer, hence the wait of up to 30 s instead of a
     * single read.
     */
    static void waitToast(Activity a, int id) {
        waitFor(() -> a.getString(id).equals(toast()), 30_000);
    }

    /**
     * Unlike the login in AccountSettingsTest, this one does not wait for a next screen; it
     * returns the login screen so callers can check errors and toasts or follow it themselves.
     */
    static LoginActivity login(String email, String password) {
        LoginActivity login = submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
        idle();
        return login;
    }

    /** The stored login: user name and the password decrypted with the phone's key. */
    static String storedLogin() {
        // The phone's id is passed as both keys, matching how the stored password is encrypted.
        String key = Utils.getPhoneUniqueId(RuntimeEnvironment.getApplication());
        return SalusRT310Application.getFileUtilInstance().getString("username", "") + " "
                + AlgorithmHelper.localDecryption(SalusRT310Application.getFileUtilInstance().getString("password", ""), key, key);
    }

    static SignupActivity signUp(String email, String pw, boolean consent) {
        // The e-mail and the password are each typed twice, so the confirm fields always match.
        return signUp(email, email, pw, pw, consent);
    }

    static SignupActivity signUp(String email, String email2, String pw, String pw2, boolean consent) {
        // Each sign-up starts from a new login screen and reaches the form through the
        // create-account link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_create_account);
        SignupActivity s = follow(login, SignupActivity.class, 5_000);
        type(s, R.id.email_editText, email);
        type(s, R.id.confirm_email_editText, email2);
        type(s, R.id.password_editText, pw);
        type(s, R.id.confirm_password_editText, pw2);
        // Without these two boxes and the yes option the form does not send the sign-up;
        // signUpToStep4 checks that a dialog is shown instead.
        if (consent) {
            ((CheckBox) s.findViewById(R.id.cb_terms_conditions)).setChecked(true);
            ((CheckBox) s.findViewById(R.id.cb_privacy_policy)).setChecked(true);
            ((RadioButton) s.findViewById(R.id.rb_yes)).setChecked(true);
        }
        // The sign-up screen is returned whether the request was sent or refused, so callers can
        // check errors or follow it.
        click(s, R.id.signup_button);
        return s;
    }

    static UserDetail userDetail(Activity a) {
        UserDetail[] d = new UserDetail[1];
        // onError is left empty, so a failed profile request shows up as the 30 s wait below
        // timing out.
        SalusUserModel.getUserInfo(new SalusUserModel.UserDetailsCallback() {
            public void getUserDetailsSuccess(String id, UserDetail u) { d[0] = u; }
            public void onError(WellevelError e) { }
        }, a, Integer.parseInt(SalusRT310Application.getFileUtilInstance().getString(Constants.USER_ID, "0")));
        waitFor(() -> d[0] != null, 30_000);
        return d[0];
    }

    /**
     * Sign-up steps 1 to 3 for a new e-mail (the stand-in afresh, so SRT00003 is free), checking
     * what each step refuses when asked; returns step 4.
     */
    static AddDeviceActivity signUpToStep4(boolean refusals) throws Exception {
        StandInCloud.restart();
        // nanoTime makes the address new on each call, so the sign-up never meets an existing
        // account.
        String email = "new" + System.nanoTime() + "@example.com";
        if (refusals) {
            // USER already exists, so the duplicate toast is expected, with the app name filled
            // into both of its placeholders.
            SignupActivity s = signUp(USER, "Secret12", true);
            waitFor(() -> toast() != null, 30_000);
            assertEquals(s.getString(R.string.dulplate_email, s.getString(R.string.app_name), s.getString(R.string.app_name)), toast());
            signUp("jo@home@example.com", "Secret12", true); // refused by the cloud for another reason
            waitFor(() -> s.getString(R.string.invalid_email).equals(toast()), 30_000);
            // Refused without consent: only a dialog is shown and no next screen is started.
            signUp(email, "Secret12", false);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        ActivateUserActivity act = follow(signUp(email, "Secret12", true), ActivateUserActivity.class, 30_000);
        if (refusals) {
            // A wrong code must be refused with a toast before the real code is typed.
            type(act, R.id.activate_code_editText, "000000");
            click(act, R.id.confirm_code_button);
            waitToast(act, R.string.valid_auth_code_not);
        }
        // The code StandInCloud issued for this e-mail at sign-up is the one that activates it.
        type(act, R.id.activate_code_editText, StandInCloud.activationCode(email));
        click(act, R.id.confirm_code_button);
        UserAddressActivity addr = follow(act, UserAddressActivity.class, 30_000);
        String[] v = {"Jo Doe", "1 High St", "Leeds", "UK", "LS1 1AA"};
        int[] ids = {R.id.name_address_editText, R.id.editText_address1, R.id.editText_address2, R.id.editText_address3, R.id.editText_address4};
        // The address button must stay off until the last field is filled: for five fields the
        // assert expects false for i from 0 to 3 and true at i = 4.
        for (int i = 0; i < ids.length; i++) {
            type(addr, ids[i], v[i]);
            assertEquals(i == ids.length - 1, addr.findViewById(R.id.address_button).isEnabled());
        }
        click(addr, R.id.address_button);
        AddDeviceActivity add = follow(addr, AddDeviceActivity.class, 30_000);
        UserDetail u = userDetail(add);
        // The five typed values and the five profile fields are joined with "|" in the same order,
        // so one assert checks them all.
        assertEquals(String.join("|", v), String.join("|", u.getFullName(), u.getAddressDetails(), u.getCityName(), u.getCountryName(), u.getPostalCode()));
        // "Opt IN" is expected because the yes option was chosen at sign-up.
        assertEquals("Opt IN", u.getMarketing());
        return add;
    }

    /**
     * The name "Hall" is what later tests expect as the device's title and description.
     */
    static void typeDevice(Activity a, String code, String pin) {
        type(a, R.id.editText_dev_code1, code);
        type(a, R.id.editText_dev_code2, pin);
        type(a, R.id.editText_dev_typename, "Hall");
    }

    static void openRow(ListView list, int deviceId) {
        // More than one row is required before the search, so a list still holding only its last
        // row is not searched.
        waitFor(() -> list.getAdapter().getCount() > 1, 30_000);
        // The last row is left out of the loop, so only the rows before it are cast to
        // DeviceDetail; every row with the id is clicked, and none is clicked if the id is absent.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            if (((DeviceDetail) list.getAdapter().getItem(i)).getmDeviceId() == deviceId) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    static void toggleRemember(Activity a) {
        // The toggle is found inside the remember-login row, not by its id across the whole
        // screen.
        a.findViewById(R.id.remember_login_item).findViewById(R.id.item_toggle).performClick();
    }

    /** The next start of the app: a new session, no device cache. */
    static Intent nextStart() {
        // The session store is emptied, the device list cleared and the current device set to -1,
        // so nothing from this run decides where the splash screen goes.
        SessionUtils.getInstance().clearAll();
        DeviceManager.getInstance().clearDeviceList();
        SalusRT310Application.deviceId = -1;
        // Up to 60 s is allowed for the splash screen to start its next screen.
        return waitForStart(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), 60_000);
    }

    @Test
    public void seededUserLogsInAndLandsOnTheDeviceList() {
        follow(login(USER, PASSWORD), DeviceListActivity.class, 30_000);
        // The stored login must hold USER and the exact password, read back through the phone's
        // key.
        assertEquals(USER + " " + PASSWORD, storedLogin());
    }

    @Test
    public void wrongPasswordShowsInvalidCredentials() {
        LoginActivity login = login(USER, "wrong12");
        waitFor(() -> toast() != null, 30_000);
        assertEquals(login.getString(R.string.invalid_credentials), toast());
        // A refused login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void fieldsRefuseEmptyOrMalformedEmailAndShortPassword() {
        // Three cases: an empty e-mail, an e-mail without "@", and a five-character password; only
        // the first two are bad e-mails, so each case shows exactly one of the two errors.
        for (String[] c : new String[][] {{"", PASSWORD}, {"test.example.com", PASSWORD}, {USER, "abc12"}}) {
            LoginActivity login = login(c[0], c[1]);
            boolean badMail = !c[0].equals(USER);
            TextView mailErr = login.findViewById(R.id.error_msg_email_address), pwErr = login.findViewById(R.id.error_msg_password);
            assertEquals(badMail, mailErr.getVisibility() == View.VISIBLE);
            assertEquals(!badMail, pwErr.getVisibility() == View.VISIBLE);
            // No dialog at all, so the fields are refused on the phone before any request is sent.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void passwordWithSpecialCharactersIsRetriedWithoutThem() {
        // The typed password ends with "!", yet the login goes through and the stored password is
        // PASSWORD without it, so the app retried without the special character.
        follow(login(USER, PASSWORD + "!"), DeviceListActivity.class, 30_000);
        assertEquals(USER + " " + PASSWORD, storedLogin());
    }

    @Test
    public void unactivatedUserIsSentToActivation() {
        // The account is created but never activated, so a later login must send the user back to
        // activation.
        String email = "wait" + System.nanoTime() + "@example.com";
        follow(signUp(email, "Secret12", true), ActivateUserActivity.class, 30_000);
        Intent next = waitForStart(login(email, "Secret12"), 30_000);
        assertEquals(ActivateUserActivity.class.getName(), next.getComponent().getClassName());
        // The activation screen gets the e-mail under "UserName", so it knows which account to
        // activate.
        assertEquals(email, next.getStringExtra("UserName"));
    }

    @Test
    public void rememberMeOpensTheLastThermostatOnNextStart() {
        SalusRT310Application.getFileUtilInstance().setBoolean(Constants.ISPRESETS_SET, true);
        DeviceListActivity list = follow(login(USER, PASSWORD), DeviceListActivity.class, 30_000);
        // 1002 is USER's second thermostat, so the test shows the last one opened is restored, not
        // just the first.
        openRow(list.findViewById(R.id.device_listView), 1002);
        HeatingActivity heating = follow(list, HeatingActivity.class, 10_000);
        // Turned on here and off again below: the first restart opens the heating screen of 1002,
        // the second goes to the login screen.
        toggleRemember(heating);
        Intent next = nextStart();
        assertEquals(HeatingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1002, SalusRT310Application.deviceId);
        toggleRemember(heating);
        assertEquals(LoginActivity.class.getName(), nextStart().getComponent().getClassName());
    }

    @Test
    public void demoTourListsAndOpensTheDemoThermostats() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_demo_tour);
        DeviceListActivity list = follow(login, DeviceListActivity.class, 5_000);
        ListView lv = list.findViewById(R.id.device_listView);
        // Three rows are expected in the demo list.
        assertEquals(3, lv.getAdapter().getCount());
        openRow(lv, 101);
        follow(list, HeatingActivity.class, 5_000);
        assertEquals(101, SalusRT310Application.deviceId);
    }

    @Test
    public void signUpInFourStepsEndsOnTheNewThermostat() throws Exception {
        AddDeviceActivity add = signUpToStep4(true);
        // Device code "00003" with PIN "0000" is refused; the PIN is then changed to "3333" with
        // the same code.
        typeDevice(add, "00003", "0000");
        click(add, R.id.submit_button);
        waitToast(add, R.string.invalid_device_code);
        type(add, R.id.editText_dev_code2, "3333");
        click(add, R.id.submit_button);
        // Adding the device may take longer than other steps, hence the 120 s limit; the first
        // screen after it is settings.
        Intent next = awaitStart(add, 120_000);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity set = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // Going back from settings leads to the heating screen of the new device, 1003, titled
        // with the typed name.
        set.onBackPressed();
        HeatingActivity heating = follow(set, HeatingActivity.class, 5_000);
        assertEquals(1003, SalusRT310Application.deviceId);
        assertEquals("Hall", text(heating, R.id.header_settings_title));
        toggleRemember(heating);
        nextStart();
        // After remember-me and a restart, the stored password must still decrypt to the one used
        // at sign-up.
        assertTrue("the next start keeps the password readable", storedLogin().endsWith(" Secret12"));
    }

    @Test
    public void addressDetailsTheCloudCannotTakeAreNotReportedAsSaved() {
        follow(login(USER, PASSWORD), DeviceListActivity.class, 30_000);
        UserAddressActivity addr = Robolectric.buildActivity(UserAddressActivity.class).setup().get();
        for (int id : new int[] {R.id.name_address_editText, R.id.editText_address1, R.id.editText_address2, R.id.editText_address3, R.id.editText_address4}) {
            type(addr, id, "Leeds");
        }
        // Stopping StandInCloud makes the address save fail for lack of a network; the finally
        // block starts it again so later tests still reach it.
        StandInCloud.stop();
        try {
            click(addr, R.id.address_button);
            follow(addr, AddDeviceActivity.class, 30_000);
            // The app still moves on to adding a device, but the toast reports the failed save
            // instead of a success.
            assertEquals("No network connection", toast());
        } finally {
            StandInCloud.start();
        }
    }

    @Test
    public void signUpAddingAnotherFirstAddsEachAndShowsTheList() throws Exception {
        AddDeviceActivity add = signUpToStep4(false);
        // The first device is only typed here; "add another" keeps it and moves on to a second
        // form.
        typeDevice(add, "00003", "3333");
        click(add, R.id.add_another_dev_button);
        AddAnotherDeviceActivity more = follow(add, AddAnotherDeviceActivity.class, 5_000);
        typeDevice(more, "00009", "9999");
        click(more, R.id.submit_button);
        Intent next = awaitStart(more, 120_000);
        // The second device, "00009" with PIN "9999", is refused, and the toast names it as
        // SRT00009, so the code is shown with an SRT prefix.
        assertEquals("SRT00009 " + more.getString(R.string.invalid_device_code), toast());
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
        ListView lv = list.findViewById(R.id.device_listView);
        // Two rows: the one added device and the list's last row.
        waitFor(() -> lv.getAdapter().getCount() == 2, 30_000);
        DeviceDetail d = (DeviceDetail) lv.getAdapter().getItem(0);
        // Row 0 must be device 1003 with the name typed for it, so the first device was added
        // despite the refused second one.
        assertEquals(1003 + " Hall", d.getmDeviceId() + " " + d.getmDeviceDesc());
    }

    @Test
    public void signUpRefusesWeakPasswordsAndUnmatchedFieldsWithoutAsking() {
        String e = "x@example.com", p = "Secret12";
        // Four cases: a malformed e-mail, an unmatched confirm e-mail, a password without a
        // capital letter, and an unmatched confirm password.
        String[][] cases = {{"x@example", e, p, p}, {e, "y@example.com", p, p}, {e, e, "secret12", "secret12"}, {e, e, p, "Secret13"}};
        // 0 marks the weak password case, which shows no error view; there the password rules text
        // turns red instead.
        int[] flagged = {R.id.error_msg_email_address, R.id.error_msg_confirm_email_address, 0, R.id.error_msg_confirm_password};
        for (int i = 0; i < cases.length; i++) {
            SignupActivity s = signUp(cases[i][0], cases[i][1], cases[i][2], cases[i][3], true);
            if (flagged[i] != 0) {
                assertEquals(View.VISIBLE, s.findViewById(flagged[i]).getVisibility());
            } else {
                assertEquals(Color.RED, ((TextView) s.findViewById(R.id.tv_password_contain)).getCurrentTextColor());
            }
            // No dialog, so each case is refused on the phone without a request.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void forgotPasswordSendsTheResetLinkAndTheLinkOpensTheForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_forget_pwd);
        ForgetPasswordActivity f = follow(login, ForgetPasswordActivity.class, 5_000);
        // A malformed e-mail is refused on the phone; an unknown address reaches the cloud and
        // gets the generic failure toast.
        type(f, R.id.email_edit, "test.example.com");
        click(f, R.id.submit_reset_pwd_btn);
        assertEquals(View.VISIBLE, f.findViewById(R.id.error_msg_email_address).getVisibility());
        type(f, R.id.email_edit, "nobody@example.com");
        click(f, R.id.submit_reset_pwd_btn);
        waitToast(f, R.string.generic_request_failed);
        type(f, R.id.email_edit, USER);
        click(f, R.id.submit_reset_pwd_btn);
        // A known e-mail opens the reset screen after the link is sent.
        follow(f, ResetPasswordActivity.class, 30_000);
        Uri link = Uri.parse("https://thermostat-portal.example/public/reset.php?token=abc");
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // The package manager must send a view intent for the link to the splash screen, which
        // shows the manifest takes such links there.
        assertEquals(SplashScreenActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Intent next = waitForStart(Robolectric.buildActivity(SplashScreenActivity.class, view).setup().get(), 10_000);
        // The splash screen passes the link on to the forgot-password screen, with the same link
        // as its data.
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
    }
}
