package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.webkit.WebView;

/**
 * Runs scripts in a web view of its own, apart from the page shown; destroy frees that web view.
 */
public class JsEvaluator {

    /**
     * A screen that JsEvaluator reports the results of its scripts to.
     */
    public interface JsEvaluationResultCallback {
    }

    private final WebView webView;

    public JsEvaluator(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void destroy() {
        webView.destroy();
    }
}
