package com.fenviza.DoctorOnCallandVideo;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

/**
 * Web view client of pages and HTML views. A page whose certificate is not trusted loads only if
 * the person agrees; with one-time consent, the answer holds for the rest of the page's loading
 * (until setOneTimeConsent is called again) instead of being asked at every such request.
 */
public class CustomWebViewClient extends android.webkit.WebViewClient {

    private boolean isOneTimeConsent = false;
    private Boolean consent = null;

    public void setOneTimeConsent(boolean isOneTimeConsent) {
        this.isOneTimeConsent = isOneTimeConsent;
        this.consent = null;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (isOneTimeConsent && consent != null) {
            if (consent) {
                handler.proceed();
            } else {
                handler.cancel();
            }
            return;
        }
        new AlertDialog.Builder(view.getContext())
                .setMessage(R.string.pages_message_untrustedcertificate)
                .setPositiveButton(R.string.pages_label_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consent = true;
                        handler.proceed();
                    }
                })
                .setNegativeButton(R.string.ui_label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consent = false;
                        handler.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
