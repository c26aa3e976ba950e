/*
 * Keeps one lazily created helper that decides once, when it is built, whether search is enabled,
 * then launches an external search package by deep link. doZiaSearch checks that flag, then checks
 * the install. A missing package sends the user to its store page. An installed one gets the
 * URL-encoded query, the user's numeric ID and this app's name, and its activity starts only if
 * its signature matches this app's. assertZiaSearchAppInstallation instead offers the store page
 * through a dialog.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.user.ZOHOUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ZiaSearchHelperImpl implements ZiaSearchHelper {

    private static ZiaSearchHelperImpl ziaSearchHelper;
    /**
     * Set only by the constructor and never changed afterwards.
     */
    private boolean isZiaSearchEnabeld = false;
    
    /**
     * Every call after the first returns the same instance, so the enabled flag reflects the app
     * context present at first use.
     */
    public static ZiaSearchHelper getInstance() {
        if (ziaSearchHelper == null) {
            ziaSearchHelper = new ZiaSearchHelperImpl();
        }
        return ziaSearchHelper;
    }

    private ZiaSearchHelperImpl() {
        Context applicationContext = MobileUtil.getApplicationContext();
        // Enabled only when the app is neither a customer portal app nor an individual creator
        // app.
        isZiaSearchEnabeld = !MobileUtil.isCustomerPortalApp(applicationContext) && !MobileUtil.isIndividualMobileCreatorApp(applicationContext);
    }
    
    public boolean isZiaSearchAppInstalled() {
        
        Context applicationContext = MobileUtil.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        boolean isInstalled = false;
        try {
            // Flag 0 asks for basic package info only; an absent package throws
            // NameNotFoundException, which is reported as not installed.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.zoho.ask.zia.search", 0);
            if (packageInfo != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
    
    /**
     * Returns false as soon as the dialog is shown, without waiting for the user's choice.
     */
    @Override
    public boolean assertZiaSearchAppInstallation() {

        if (isZiaSearchAppInstalled()) {
            return true;
        }

        // The current activity hosts the dialog and supplies its strings.
        AppCompatActivity activity = MobileUtil.getActivity();

        final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.getResources().getString(R.string.ziasearch_installapp_suggestionmsg), activity.getResources().getString(R.string.common_gotoplaystore_label),
                activity.getResources().getString(R.string.ui_label_cancel));
        // Replaces the positive button's handler so a tap opens the store page and then closes the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreToDownloadZiaSearchApp();
                dialog.dismiss();
            }
        });

        return false;
    }

    @Override
    public boolean isZiaSearchEnabled() {
        return isZiaSearchEnabeld;
    }

    /**
     * Does nothing when disabled.
     */
    @Override
    public void doZiaSearch(String question) {

        if (!isZiaSearchEnabled()) {
            return;
        }

        if (!isZiaSearchAppInstalled()) {
            // When the package is missing, the query is dropped and only the store page is opened.
            openStoreToDownloadZiaSearchApp();
            return;
        }

        Context applicationContext = MobileUtil.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();

        try {

            String deeplinkUrl = "ziasearch://search?query=" + URLEncoder.encode(question, "UTF-8") + "&zuid=" + getUserZUID() + "&serviceName=" + applicationContext.getResources().getString(R.string.ui_label_appname);
            Intent intent = new Intent(Intent.ACTION_SEARCH, Uri.parse(deeplinkUrl));
            // Needed because the activity is started from the application context rather than an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.zoho.ask.zia.search");

            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Only launch an activity signed with the same certificate as this app
            for (ResolveInfo resolveInfo : list) {
                // Pins the first activity whose package matches this app's signature as the
                // explicit component; if none match, nothing starts and no message is shown.
                if (list.size() > 0 && packageManager.checkSignatures(applicationContext.getPackageName(), resolveInfo.activityInfo.applicationInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
                    intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                    applicationContext.startActivity(intent);
                    break;
                }
            }

        } catch (UnsupportedEncodingException e) {
            // Shown only if the UTF-8 encoding of the query throws.
            Toast.makeText(applicationContext, applicationContext.getResources().getString(R.string.commonerror_erroroccured), Toast.LENGTH_SHORT).show();
        }

    }
    
    /**
     * Any failure, such as a missing user, a null ID or non-numeric text, yields 0, which is still
     * sent in the link.
     */
    private long getUserZUID() {
        try {
            return Long.parseLong(ZOHOUser.getUserObject(true).getZuId());
        } catch (Exception ex) {
            return 0;
        }
    }

    private void openStoreToDownloadZiaSearchApp() {
        Context applicationContext = MobileUtil.getApplicationContext();
        PackageManager packageManager = applicationContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zoho.ask.zia.search"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the store listing only if some activity can handle the market URI; otherwise the
        // call silently does nothing.
        if (intent.resolveActivity(packageManager) != null) {
            applicationContext.startActivity(intent);
        }
    }

}
