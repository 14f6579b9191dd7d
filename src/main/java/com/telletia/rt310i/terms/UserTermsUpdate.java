/*
 * Walks a signed-in user through consent checks and saves any new answers to the account. start
 * fetches the current terms and privacy version times if either is missing, keeping them in static
 * fields, and then loads the user's details. From there the chain runs registration-date repair,
 * the marketing choice, the privacy notice and the terms. Each step adds entries to one shared map
 * and calls the next, sometimes only after a dialog that can't be cancelled. updateUserInfo sends
 * the map if it holds anything and ends by calling the callback's done, which also runs if the
 * user details can't be loaded.
 */
package com.telletia.rt310i.terms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.wellevel.appengine.exception.WellevelError;
import com.telletia.attribute.UserAtr;
import com.telletia.dao.UserDetail;
import com.telletia.model.SalusUserModel;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.account.ActivateUserActivity;
import com.telletia.rt310i.account.SignupActivity;
import com.telletia.rt310i.framework.http.error.PrettyWellevelError;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.utility.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class UserTermsUpdate {

    public static final String URL_PRIVACY_POLICY = "https://thermostat-portal.example/public/privacy_notice.php?lang=<lang>";
    public static final String URL_TERMS_CONDITION = "https://thermostat-portal.example/public/terms_and_conditions.php?lang=<lang>";
    /**
     * Version times of the terms and privacy documents for the app language, filled by
     * setUpdateTime. They are static, so a later UserTermsUpdate skips the fetch once both are
     * non-empty.
     */
    public static String terms_and_conditions_updated_at;
    public static String privacy_notice_updated_at;

    /**
     * Must be an Activity, because the steps show dialogs and start activities from it.
     */
    private Activity context;
    private String userId;
    private UserTermsUpdateCallback callback;
    /**
     * Baseline for the terms check when the user has no terms date; set in updateRegDate before
     * any later step runs.
     */
    private String regDate;

    public UserTermsUpdate(Activity context, String userId, UserTermsUpdateCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * Both branches end in getUserValue; the version fetch happens only while one of the two times
     * is still empty.
     */
    public void start(){
        if (!TextUtils.isEmpty(UserTermsUpdate.terms_and_conditions_updated_at)&&!TextUtils.isEmpty(UserTermsUpdate.privacy_notice_updated_at)) {
            getUserValue();
        }else {
            setUpdateTime();
        }
    }

    /**
     * Each user-details reply starts the chain with a new empty map; on error the chain is skipped
     * and done is called right away.
     */
    private void getUserValue() {
        SalusUserModel.UserDetailsCallback userDetailsCallback = new SalusUserModel.UserDetailsCallback() {
            @Override
            public void getUserDetailsSuccess(String localUserId, UserDetail retrievedUserDetail) {
                final HashMap<String, String> map = new HashMap<>();
                updateRegDate(retrievedUserDetail, map);
            }

            @Override
            public void onError(WellevelError wellevelError) {
                callback.done();
            }
        };
        SalusUserModel.getUserInfo(userDetailsCallback, context, Utils.parseInt(userId));
    }

    private void setUpdateTime() {
        // A GET with no body; the reply holds a per-language object for each document, and the
        // entries for the current app language are taken from them.
        JsonRequest<JSONObject> req = new JsonObjectRequest(
                Request.Method.GET,
                "https://thermostat-portal.example/public/legal_version.php?app=Salus",
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        final String language = SalusRT310Application.getLanguage();
                        JSONObject terms_and_conditions = response.optJSONObject("terms_and_conditions_updated_at");
                        // optString gives "" when the language has no entry. That leaves the time
                        // empty, so its dialog step is skipped and the fetch runs again on the
                        // next start.
                        terms_and_conditions_updated_at = terms_and_conditions.optString(language);
                        JSONObject privacy_notice = response.optJSONObject("privacy_notice_updated_at");
                        privacy_notice_updated_at = privacy_notice.optString(language);
                        getUserValue();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a request error the chain goes on without version times, so the privacy and
                // terms steps show no dialog.
                System.out.println();
                getUserValue();
            }
        });

        // Queued on the application's shared Volley queue; one of the two listeners runs when the
        // request completes.
        SalusRT310Application.getInstance().addToRequestQueue(req);
    }

    /**
     * Keeps a stored date that parses with the registration format. Otherwise it writes a repaired
     * date into the map so it gets saved, and an empty date becomes the current UTC time.
     */
    private void updateRegDate(UserDetail userDetail, final HashMap<String, String> map) {
        regDate = userDetail.getRegDate();
        if (TextUtils.isEmpty(regDate)) {
            regDate = ActivateUserActivity.getUTCDate();
            map.put(UserAtr.REG_DATE, regDate);
            updateMarketing(userDetail, map);
        } else {
            SimpleDateFormat sdf = ActivateUserActivity.getRegDateFormat();
            try {
                sdf.parse(regDate);
                updateMarketing(userDetail, map);
            } catch (ParseException e) {
                // Unparsable date: keep only the year of a "d/m/yyyy - ..." value, else use now
                String[] values = regDate.split(" - ");
                if (values.length > 0) {
                    String[] dmy = values[0].split("/");
                    if (dmy.length == 3 && dmy[2].length() == 4) {
                        // A first part with three slash-separated fields whose last field has four
                        // characters yields midnight UTC on January 1st of that year; anything
                        // else falls back to the current time.
                        regDate = dmy[2] + "-01-01T00:00:00Z";
                    } else {
                        regDate = ActivateUserActivity.getUTCDate();
                    }
                } else {
                    regDate = ActivateUserActivity.getUTCDate();
                }
                map.put(UserAtr.REG_DATE, regDate);
                updateMarketing(userDetail, map);
            }
        }
    }

    /**
     * Asks only when no marketing choice is stored. Either button records "Opt IN" or "Opt OUT"
     * with the current UTC time and moves on, and because the dialog can't be cancelled the chain
     * waits for a choice.
     */
    private void updateMarketing(final UserDetail userDetail, final HashMap<String, String> map) {
        if (TextUtils.isEmpty(userDetail.getMarketing())) {

            String string = context.getString(R.string.i_accept_receive_information_dialog);
            string = String.format(string, context.getString(R.string.salus));

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(context.getString(R.string.title_marketing_choice));
            dialog.setMessage(string);
            dialog.setNegativeButton(context.getString(R.string.no).toUpperCase(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    map.put(UserAtr.MARKETING, "Opt OUT");
                    map.put(UserAtr.MARKETING_DATE, ActivateUserActivity.getUTCDate());
                    updatePrivacy(userDetail, map);
                }
            });
            dialog.setPositiveButton(context.getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    map.put(UserAtr.MARKETING, "Opt IN");
                    map.put(UserAtr.MARKETING_DATE, ActivateUserActivity.getUTCDate());
                    updatePrivacy(userDetail, map);
                }
            });
            dialog.setCancelable(false);
            AlertDialog alert = dialog.create();
            alert.show();
        } else {
            updatePrivacy(userDetail, map);
        }
    }

    private void updatePrivacy(final UserDetail userDetail, final HashMap<String, String> map) {
        final String langDate = userDetail.getPrivacyDate();
        final String newTime = UserTermsUpdate.privacy_notice_updated_at;
        // Shows the notice when a version time is known and the user has either never accepted or
        // accepted before that version; both times are compared as numbers from getTimeByUTCDate.
        // With no version time the step passes straight on.
        if (!TextUtils.isEmpty(newTime) && (TextUtils.isEmpty(langDate) || ActivateUserActivity.getTimeByUTCDate(newTime) > ActivateUserActivity.getTimeByUTCDate(langDate))) {
            final View inflate = View.inflate(context, R.layout.dialog_privacy_update, null);
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            String startText = context.getString(R.string.privacy_dialog_content_start) + " ";
            String linkText = context.getString(R.string.link);
            String endText = " " + context.getString(R.string.privacy_dialog_content_end);
            // The link text sits between the start and end text, and the span covers exactly its
            // characters, from startText.length() to (startText + linkText).length().
            SpannableString termsSpanableInfo = new SpannableString(startText + linkText + endText);
            termsSpanableInfo.setSpan(new SignupActivity.Clickable(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, PrivacyActivity.class);
                    context.startActivity(intent);
                }
            }), startText.length(), (startText + linkText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setHighlightColor(context.getResources().getColor(R.color.blue));
            tv.setText(termsSpanableInfo);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // With no stored privacy date the title marks a first acceptance rather than an
            // update.
            if (TextUtils.isEmpty(langDate)) {
                builder.setTitle(context.getString(R.string.title_privacy_policy));
            } else {
                builder.setTitle(context.getString(R.string.title_privacy_policy_update));
            }
            builder.setView(inflate);
            // The button is built with a null listener, and its listener is replaced after show()
            // because getButton only returns the button once the dialog is shown. The new listener
            // must therefore dismiss the dialog itself before recording consent.
            builder.setPositiveButton(context.getString(R.string.ok), null);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Records the time of acceptance, not the document's version time.
                    map.put(UserAtr.PRIVACY_DATE, ActivateUserActivity.getUTCDate());
                    updateTerms(userDetail, map);
                }
            });
        } else {
            updateTerms(userDetail, map);
        }
    }

    /**
     * The baseline is the stored terms date or, if there is none, the registration date, so a user
     * who registered after the latest version sees no dialog. Unlike the privacy step, this step
     * has no never-accepted case.
     */
    private void updateTerms(final UserDetail userDetail, final HashMap<String, String> map) {
        final String langDate;
        if (TextUtils.isEmpty(userDetail.getTermsDate())) {
            langDate = regDate;
        } else {
            langDate = userDetail.getTermsDate();
        }
        final String newTime = UserTermsUpdate.terms_and_conditions_updated_at;
        if (!TextUtils.isEmpty(newTime) && (ActivateUserActivity.getTimeByUTCDate(newTime) > ActivateUserActivity.getTimeByUTCDate(langDate))) {
            final View inflate = View.inflate(context, R.layout.dialog_terms_update, null);
            TextView tv = (TextView) inflate.findViewById(R.id.tv);
            String startText = context.getString(R.string.terms_dialog_content_start) + " ";
            String linkText = context.getString(R.string.link);
            String endText = " " + context.getString(R.string.terms_dialog_content_end);
            SpannableString termsSpanableInfo = new SpannableString(startText + linkText + endText);
            termsSpanableInfo.setSpan(new SignupActivity.Clickable(context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TermsActivity.class);
                    context.startActivity(intent);
                }
            }), startText.length(), (startText + linkText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setHighlightColor(context.getResources().getColor(R.color.blue));
            tv.setText(termsSpanableInfo);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.title_terms_conditions_update));
            builder.setView(inflate);
            builder.setPositiveButton(context.getString(R.string.ok), null);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    map.put(UserAtr.TERMS_DATE, ActivateUserActivity.getUTCDate());
                    updateUserInfo(map);
                }
            });
        } else {
            // With no dialog and no stored terms date, the registration date is saved as the terms
            // date, so later runs compare against it directly.
            if (TextUtils.isEmpty(userDetail.getTermsDate())) {
                map.put(UserAtr.TERMS_DATE, regDate);
            }
            updateUserInfo(map);
        }
    }

    /**
     * Skips the network call when no step added anything. Success and failure both end with done,
     * and no error is shown.
     */
    private void updateUserInfo(HashMap<String, String> map) {
        if (map.size() > 0) {
            AccountManager.getInstance().updateUserInfo(map, new AccountManager.UIUpdateUserInfoListener() {
                @Override
                public void onUserInfoUpdateSuccess() {
                    callback.done();
                }

                @Override
                public void onUserInfoUpdateFailed(PrettyWellevelError prettyWellevelError) {
                    callback.done();
                }
            });
        } else {
            callback.done();
        }
    }

    private void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Called when the chain ends: after a failed details load, when nothing needed saving, or when
     * the save finished.
     */
    public interface UserTermsUpdateCallback {
        void done();
    }
}
