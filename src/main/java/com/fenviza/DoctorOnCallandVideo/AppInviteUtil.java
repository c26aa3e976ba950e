package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * App invitations. An invitation is the store link with "referrer=<referral code>" (see the
 * HTML view's app-invite action). The code that reaches the app is kept until it can be applied
 * to the portal application, whose answer is then shown once to the user.
 */
public class AppInviteUtil {

    private static final String REFERRAL_CODE_KEY = "APP_INVITATION_REFERRAL_CODE";

    /**
     * Keeps the referral code of the invitation link that opened the app, if any, and notes that
     * the check was made so that it is not repeated.
     */
    public static void checkReferralCodeFromPlaystore(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE).edit();
        Uri link = activity.getIntent().getData();
        if (link != null && link.isHierarchical()) {
            String referralCode = link.getQueryParameter("referrer");
            if (referralCode != null && !referralCode.isEmpty()) {
                editor.putString(REFERRAL_CODE_KEY, referralCode);
            }
        }
        editor.putBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", true);
        editor.commit();
    }

    /**
     * Applies a kept referral code to the portal application (a network call: not on the main
     * thread). The code is used once; on success the server's message is stored as
     * APP_INVITATION_SUCCESS_MSG in the "Login" preferences for the splash screen to show. A
     * failed request keeps the code for the next start.
     */
    public static void applyReferralCodeIfExists(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE);
        String referralCode = preferences.getString(REFERRAL_CODE_KEY, null);
        String appLinkName = ZOHOCreator.getPortalAppLinkName();
        String appOwner = ZOHOCreator.getPortalSharedBy();
        if (referralCode == null || appLinkName == null || appLinkName.isEmpty() || appOwner == null || appOwner.isEmpty()) {
            return;
        }
        try {
            ZCForm inviteForm = new ZCForm(appOwner, appLinkName, "zc_app_invite_form", "zc_app_invite_form");
            ZCActionResult result = ZOHOCreator.INSTANCE.getZCResponseForAppInvite(inviteForm, referralCode);
            preferences.edit().remove(REFERRAL_CODE_KEY).commit();
            if (!result.isError() && !result.getSuccessMessage().isEmpty()) {
                context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("APP_INVITATION_SUCCESS_MSG", result.getSuccessMessage()).commit();
            }
        } catch (ZCException e) {
            e.printStackTrace();
        }
    }
}
