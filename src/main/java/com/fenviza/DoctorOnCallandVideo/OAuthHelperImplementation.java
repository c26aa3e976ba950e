package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;

/**
 * The framework's view of the OAuth sign-in, answered by CreatorOAuthUtil with the application's
 * context.
 */
public class OAuthHelperImplementation implements ZCOauthHelper {

    private Context getContext() {
        return ZCreatorApplication.delegate;
    }

    /**
     * The access token, or null when there is none; the request then goes without one and the
     * server's answer signs the user out.
     */
    @Override
    public String getAccessToken() {
        try {
            Object token = CreatorOAuthUtil.INSTANCE.getToken(getContext());
            if (token instanceof String) {
                return (String) token;
            }
        } catch (ZCException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isUserSignedIn() {
        return CreatorOAuthUtil.INSTANCE.isUserSignedIn(getContext());
    }

    @Override
    public boolean checkAndLogout() {
        return CreatorOAuthUtil.INSTANCE.checkAndLogout(getContext());
    }
}
