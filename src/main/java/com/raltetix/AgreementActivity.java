/*
 * Shows an agreement page in an in-app WebView with JavaScript on and file access off, and sets
 * the title bar text to match the page. When a VIEW intent starts it, the page is chosen by the
 * "id" query parameter of the data URI. Otherwise it loads the URL passed in the "url" extra.
 */
package com.raltetix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConfig;

public class AgreementActivity extends BRBaseActivity {

    String url;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        mTitleBar = findViewById(R.id.brtitlebar);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // This is read on every launch, but only the non-VIEW branch below uses it.
        url = getIntent().getStringExtra("url");

        Intent intent = getIntent();
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            // If a VIEW intent arrives with no data URI, no page is loaded and the title keeps the
            // text the layout gave it.
            if (uri != null) {
                String type = uri.getQueryParameter("id");
                // For example, a URI ending in ?id=2 loads the privacy page. A missing id, or any
                // value other than "1" or "2", falls back to the user agreement.
                if ("1".equals(type)) {
                    webView.loadUrl(BRConfig.AGREEMENT_URL);
                    mTitleBar.getCenterTextView().setText("用户协议");
                    mTitleBar.getCenterTextView().invalidate();
                } else if ("2".equals(type)) {
                    webView.loadUrl(BRConfig.PRAVACY_URL);
                    mTitleBar.getCenterTextView().setText("隐私协议");
                    mTitleBar.getCenterTextView().invalidate();
                } else {
                    webView.loadUrl(BRConfig.AGREEMENT_URL);
                    mTitleBar.getCenterTextView().setText("用户协议");
                    mTitleBar.getCenterTextView().invalidate();
                }
            }
        } else {
            webView.loadUrl(url);
            mTitleBar.getCenterTextView().setText("用户协议");
        }

    }
}
