package com.telletia.rt310i.terms;

import com.telletia.rt310i.R;

/**
 * Shows the privacy notice page in the app's language.
 */
public class PrivacyActivity extends TermsActivity {

    @Override
    protected int getTitleId() {
        return R.string.title_privacy_policy;
    }

    @Override
    protected String getUrl() {
        return UserTermsUpdate.URL_PRIVACY_POLICY;
    }
}
