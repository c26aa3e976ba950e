/*
 * A full-screen WebView page whose toolbar back control and the system Back both go through
 * onBackPressed, so page history is walked before the screen closes. The screen opts out of
 * offline switching, and its offline-toggle hook is empty to match.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Shows the web page of the "URL_STRING" extra; its links open in the same view. Opened for the
 * portal's forgot-password page ("INTENT_IS_PORTAL_FORGOT_SCREEN"), it is titled so. Back goes
 * back in the page history first.
 */
public class LoadWebViewActivity extends ZCBaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so the base activity knows this screen is not to be
        // moved into offline mode.
        super.setIsActivityCanChangeToOfflineMode(false);
        setContentView(R.layout.activity_load_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Without the extra, the default false gives an empty string, which clears any text the
        // layout gave the title.
        String title = getIntent().getBooleanExtra("INTENT_IS_PORTAL_FORGOT_SCREEN", false) ? getString(R.string.customerportal_label_forgotpassword) : "";
        ((TextView) findViewById(R.id.actionBarTitle)).setText(title);
        toolbar.findViewById(R.id.backCancelActionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.load_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL_STRING"));
    }

    @Override
    public void onBackPressed() {
        // webView is assigned only near the end of onCreate, hence the null check.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
