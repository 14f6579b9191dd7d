/*
 * Robolectric tests that drive the account screens reached from the heating screen's settings
 * menu, then check toasts, dialogs, started activities and stored session values. Each test enters
 * through login(), which first pauses any earlier heating screen, writes two stored values before
 * the login is submitted, and keeps the new heating controller in the static screen field. The
 * @After hook and menu() pause that screen again before the next screen is checked. Several tests
 * prove a change by reopening a screen or logging in again afterwards, so the order of their steps
 * matters.
 */
package com.telletia.rt310i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telletia.encryption.AlgorithmHelper;
import com.telletia.model.SalusUserModel;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.account.ManageAccountActivity;
import com.telletia.rt310i.heating.HeatingActivity;
import com.telletia.rt310i.menu.SettingsActivity;
import com.telletia.rt310i.terms.PrivacyActivity;
import com.telletia.rt310i.terms.TermsActivity;
import com.telletia.utility.Constants;
import com.telletia.utility.Utils;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Account jobs from the settings menu: manage account, terms re-consent, logout and session recovery, delete account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends AppTest {

    /** The heating screen in front; it polls its thermostat until paused. */
    private static ActivityController<HeatingActivity> screen;

    /** The heating screen goes behind another screen, as the system does: it stops polling. */
    @After
    public void leave() {
        // leave() also runs from login() and menu() when no heating screen has been built yet, so
        // a null field is normal here.
        if (screen != null) {
            screen.pause();
        }
        // The field is static, so clearing it keeps one test's controller from reaching the next
        // test and keeps a later leave() from pausing the same controller a second time.
        screen = null;
    }

    /** Logs in from the login screen and lands on the heating screen of the user's one thermostat. */
    HeatingActivity login(String email, String password) {
        leave();
        // Both values are written before the login screen is built, so the login flow already
        // finds them when it decides where to go; the assert below then expects the heating
        // screen.
        SalusRT310Application.getFileUtilInstance().setBoolean(Constants.ISPRESETS_SET, true);
        SalusRT310Application.getFileUtilInstance().setInt(Constants.OVERVIEW_DEVICE_ID, 1001); // USER's first of two
        // A fresh login screen is built and run through setup() for each call, so nothing typed in
        // an earlier login stays in its fields.
        LoginActivity login = submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
        // The login screen only records the start; the intent is kept so the heating screen below
        // is built with the same extras the app passed.
        Intent next = waitForStart(login, 30_000);
        assertEquals(HeatingActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not open a started activity by itself, so the test builds it from that
        // intent and keeps the controller for leave().
        screen = Robolectric.buildActivity(HeatingActivity.class, next).setup();
        settle(); // the first entry's terms check
        return screen.get();
    }

    /** Runs the main looper for 3 s, so requests under way finish. */
    static void settle() {
        // The end time is fixed once, so the condition turns true about 3000 ms later; the 10_000
        // passed to waitFor is only an upper bound above those 3 s.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end, 10_000);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Opens the settings menu and clicks one of its items. */
    <T extends Activity> T menu(Activity a, int item, Class<T> expected) {
        // The settings button is clicked first, then the item is looked up in the same activity's
        // views and clicked.
        a.findViewById(R.id.settings_img_btn).performClick();
        a.findViewById(item).performClick();
        // The heating screen is paused before the new screen is followed, as happens when another
        // screen comes to the front; with the field cleared, the @After hook does nothing more for
        // it.
        leave();
        // follow is given the expected class and a 10 s limit, and its result is returned as the
        // screen the item opened.
        return follow(a, expected, 10_000);
    }

    /** Clicks the link in a text view as a user taps it. */
    static void tapLink(Activity a, int id) {
        // Only the first ClickableSpan in the whole text is clicked; a text with no link gives an
        // empty array and the index throws, and a text that is not Spanned fails the cast.
        TextView v = a.findViewById(id);
        ((Spanned) v.getText()).getSpans(0, v.length(), ClickableSpan.class)[0].onClick(v);
    }

    @Test
    public void manageAccountLoadsAndSavesProfileAndPassword() {
        // A separate account is used because this test changes its profile and password, which
        // would break later logins with USER.
        HeatingActivity heating = login("account@example.com", PASSWORD);
        ManageAccountActivity m = menu(heating, R.id.manage_account_item, ManageAccountActivity.class);
        // The name field fills only after the profile arrives from the cloud, so the test waits
        // for it before reading any other field.
        waitFor(() -> text(m, R.id.editText_acc_holder).equals("Account User"), 10_000);
        assertTrue(((CompoundButton) m.findViewById(R.id.rb_no)).isChecked());
        // Both legal links are tapped before any edit; follow with a 1 s limit checks that each
        // opens its own screen.
        tapLink(m, R.id.terms_condition_link);
        follow(m, TermsActivity.class, 1000);
        tapLink(m, R.id.privacy_condition_link);
        follow(m, PrivacyActivity.class, 1000);

        type(m, R.id.editText_acc_holder, "Ann Other");
        type(m, R.id.editText_address1, "1 High Street");
        type(m, R.id.editText_address2, "Leeds");
        type(m, R.id.editText_address3, "UK");
        type(m, R.id.editText_address4, "LS1 1AA");
        m.findViewById(R.id.rb_yes).performClick();
        // A wrong current password comes first: the save must be refused with a toast while the
        // screen stays open.
        type(m, R.id.editText_mng_password, "wrong1");
        type(m, R.id.editText_mng_new_password, "NewSecret1");
        m.findViewById(R.id.textView_save_account).performClick();
        idle();
        assertEquals(m.getString(R.string.wrong_current_password), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        // Only the current password is corrected; the profile edits are still in their fields, so
        // the second save sends them together with the new password.
        type(m, R.id.editText_mng_password, PASSWORD);
        m.findViewById(R.id.textView_save_account).performClick();
        // The screen finishing is taken as the sign that the save went through.
        waitFor(m::isFinishing, 20_000);

        // A new screen loads the profile again from the cloud, so matching values prove they were
        // stored and not just left in the old views.
        ManageAccountActivity again = menu(heating, R.id.manage_account_item, ManageAccountActivity.class);
        waitFor(() -> text(again, R.id.editText_acc_holder).equals("Ann Other"), 10_000);
        assertEquals("1 High Street Leeds UK LS1 1AA", text(again, R.id.editText_address1) + " " + text(again, R.id.editText_address2)
                + " " + text(again, R.id.editText_address3) + " " + text(again, R.id.editText_address4));
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_yes)).isChecked());
        // Logging in with the new password proves the password change; login() itself asserts that
        // the heating screen is reached.
        login("account@example.com", "NewSecret1");
    }

    @Test
    public void newerLegalTextsAreAcceptedAgainAndStored() {
        // The first login for this account must raise the privacy update dialog and then the terms
        // update dialog, in that order.
        login("terms@example.com", PASSWORD);
        accept(R.string.title_privacy_policy_update);
        accept(R.string.title_terms_conditions_update);
        settle();
        // The latest dialog is read after settle(), so everything started by the two acceptances
        // has finished first.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        login("terms@example.com", PASSWORD);
        // The second login must show no new dialog: the latest dialog is still the same object,
        // which shows the accepted versions were stored.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Polls until the newest alert dialog is showing with the wanted title, then clicks its
     * positive button; a dialog with another title keeps the wait going until the 10 s limit.
     */
    void accept(int title) {
        String t = RuntimeEnvironment.getApplication().getString(title);
        // A one-element array lets the lambda hand the dialog it found back out, since it can only
        // capture effectively final locals.
        AlertDialog[] d = new AlertDialog[1];
        waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
                && t.equals(shadowOf(d[0]).getTitle().toString()), 10_000);
        d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logoutEndsTheSessionAndShowsLogin() {
        HeatingActivity heating = login(USER, PASSWORD);
        // The session token is saved before logging out so the old token can be tried against the
        // cloud afterwards.
        String token = SessionUtils.getInstance().getString("customer_security_token", null);
        heating.findViewById(R.id.settings_img_btn).performClick();
        heating.findViewById(R.id.logout_btn).performClick();
        follow(heating, LoginActivity.class, 10_000);
        leave();
        settle(); // a poll under way may log in again (ArrReqResolver) before the screen closed
        // The old token is written back so the request below goes out with it, as if logout had
        // not happened.
        SessionUtils.getInstance().setString("customer_security_token", token);
        // 0 means no answer yet, -1 means the request succeeded, any other value is the error code
        // the cloud sent.
        int[] code = {0};
        SalusUserModel.getAccountMgmt().getAccount(7, r -> code[0] = -1, e -> code[0] = e.getErrorCode());
        waitFor(() -> code[0] != 0, 10_000);
        // The old token must be refused with 106, which shows that logout ended the session in the
        // cloud and not only on the phone.
        assertEquals(106, code[0]);
    }

    /** ArrReqResolver: on 106 it logs in again with the stored login and repeats the request; if that login fails, it shows the login screen. */
    @Test
    public void expiredSessionLogsInSilentlyOrReturnsToLogin() {
        HeatingActivity heating = login(USER, PASSWORD);
        ManageAccountActivity m = menu(heating, R.id.manage_account_item, ManageAccountActivity.class);
        waitFor(() -> text(m, R.id.editText_acc_holder).equals("Test User"), 10_000);
        // After the restart the app's session is expected to be unknown to the cloud, so the save
        // below goes through the 106 re-login with the stored login.
        StandInCloud.restart();
        type(m, R.id.editText_address1, "2 Low Road");
        type(m, R.id.editText_address2, "York");
        type(m, R.id.editText_address3, "UK");
        type(m, R.id.editText_address4, "YO1 1AA");
        m.findViewById(R.id.textView_save_account).performClick();
        waitFor(m::isFinishing, 20_000);
        ManageAccountActivity again = menu(heating, R.id.manage_account_item, ManageAccountActivity.class);
        // The reloaded address shows that the save was repeated after the silent login and stored.
        waitFor(() -> text(again, R.id.editText_address1).equals("2 Low Road"), 10_000);

        String key = Utils.getPhoneUniqueId(again);
        // The stored password is swapped for "wrong1", encrypted with the phone's id as both keys,
        // as storedLogin() in AccountTest decrypts it, so the next re-login must fail.
        SalusRT310Application.getFileUtilInstance().setString(SalusRT310Application.PASSWORD, AlgorithmHelper.localEntrypted("wrong1", key, key));
        // An unknown token makes the next request come back with 106, which starts that failing
        // re-login.
        SessionUtils.getInstance().setString("customer_security_token", "expired");
        type(again, R.id.editText_acc_holder, "Nobody");
        again.findViewById(R.id.textView_save_account).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        // Started intents are taken one by one until one is for the login screen, so other starts
        // before it do not end the wait.
        waitFor(() -> (next[0] = app.getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LoginActivity.class.getName()), 20_000);
    }

    @Test
    public void deleteAccountRemovesTheUserAndShowsLogin() {
        // A spare account is used because this test removes it.
        HeatingActivity heating = login("spare@example.com", PASSWORD);
        SettingsActivity settings = menu(heating, R.id.settings_item, SettingsActivity.class);
        settings.findViewById(R.id.delete_button).performClick();
        // After the delete, logging in again with the same details must be refused as invalid
        // credentials, which shows the user is gone.
        LoginActivity login = submitLogin(follow(settings, LoginActivity.class, 10_000), "spare@example.com", PASSWORD);
        waitFor(() -> login.getString(R.string.invalid_credentials).equals(ShadowToast.getTextOfLatestToast()), 10_000);
    }
}
