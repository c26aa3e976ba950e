package com.zoho.android.zmlpagebuilder.util;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the page's web views; it hands a page's request for the device location to
 * the fragment that shows the web view, which asks the person for the permission.
 */
public class CustomWebChromeClient extends WebChromeClient {

    public interface WebChromeClientHelper {
        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
    }

    private final WebChromeClientHelper helper;

    public CustomWebChromeClient(WebChromeClientHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (helper != null) {
            helper.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
