/*
 * Builds a WebView in code, loads the page after putting the app's language into the URL, and lets
 * subclasses change the title and page through two overridable getters; Back walks the page
 * history before leaving.
 */
package com.telletia.rt310i.terms;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;

/**
 * Shows the terms and conditions page in the app's language. Links open in the same view.
 */
public class TermsActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleId());
        webView = new WebView(this);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Every "<lang>" in the URL is replaced by the language code from the application class.
        webView.loadUrl(getUrl().replace("<lang>", SalusRT310Application.getValidLanguage()));
    }

    protected int getTitleId() {
        return R.string.title_terms_conditions;
    }

    protected String getUrl() {
        return UserTermsUpdate.URL_TERMS_CONDITION;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
