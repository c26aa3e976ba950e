/*
 * Connects the app's OAuth interface to the Zoho accounts SDK. It configures the SDK, runs the
 * login screen, fetches and revokes tokens, and maps SDK error codes onto OAuthErrorCode. Each
 * method fetches the SDK singleton from the given context, so init must run first to give the SDK
 * its client credentials and scopes. Login callbacks are moved onto the main thread before they
 * reach the caller, while logout callbacks are passed straight through. getToken returns either
 * the token string or a mapped error code, so callers must check the type of the result.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zoho.accounts.externalframework.ZohoErrorCodes;
import com.zoho.accounts.externalframework.ZohoSDK;
import com.zoho.accounts.externalframework.ZohoToken;
import com.zoho.accounts.externalframework.ZohoTokenCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;

import java.util.ArrayList;

/**
 * Used as a singleton through INSTANCE. It keeps no state of its own; all session state lives in
 * the SDK.
 */
public class CreatorOAuthUtil implements CreatorOAuthInterface {

    public static final CreatorOAuthUtil INSTANCE = new CreatorOAuthUtil();

    public void changeToCNSetup(Context ctx, boolean isCN) {
    }

    public void init(Context ctx) {
        String clientId;
        String clientSecretKey;
        String scopes;

        // Client id and secret come from string resources, so they vary with the app's resource
        // configuration and are not hard-coded here.
        clientId = ctx.getString(R.string.client_id_for_individual_app);
        clientSecretKey = ctx.getString(R.string.client_secret_for_individual_app);
        scopes = "aaaserver.profile.READ,zohocontacts.userphoto.READ,"
                + "ZohoCreator.meta.READ,ZohoCreator.data.READ,"
                + "ZohoCreator.meta.CREATE,ZohoCreator.data.CREATE,"
                + "ZohoContacts.contactapi.READ,"
                + "sheetapp.ConvertAPI.READ,"
                + "ZohoCRM.modules.READ,ZohoCRM.users.READ";

        ZohoSDK sdkInstance = ZohoSDK.getInstance(ctx);
        // The last argument is passed as false. Any later call that needs a configured SDK depends
        // on this call having run.
        sdkInstance.init(clientId, clientSecretKey, scopes,false);
    }

    public void initWithBaseURL(Context ctx) {
        // No implementation required
    }

    public boolean isUserSignedIn(Context ctx) {

        ZohoSDK sdkInstance = ZohoSDK.getInstance(ctx);
        return sdkInstance.isUserSignedIn();
    }

    public void presentGoogleAccountChooser(Activity activity, OAuthTokenCallback callback) {
        throw new RuntimeException("OAuth is not supported");
    }

    public void presentAccountChooser(final Activity activity, final OAuthTokenCallback callback, String accountName) {

        ZohoSDK sdkInstance = ZohoSDK.getInstance(activity.getApplicationContext());

        // Each SDK callback is posted to a main-looper Handler, so the caller's callback always
        // runs on the UI thread whatever thread the SDK uses.
        sdkInstance.presentLoginScreen(activity, new ZohoTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenFetchInitiated();
                    }
                });
            }

            @Override
            public void onTokenFetchComplete(ZohoToken zohoToken) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenFetchComplete(null);
                    }
                });
            }

            @Override
            public void onTokenFetchFailed(final ZohoErrorCodes zohoErrorCodes) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK error is translated through getCreatorErrorCodeMapping before it
                        // is handed back, so callers only ever see OAuthErrorCode values.
                        callback.onTokenFetchFailed(getCreatorErrorCodeMapping(zohoErrorCodes));
                    }
                });
            }
        }, null);
    }

    public boolean checkAndLogout(Context ctx) {
        ZohoSDK sdkInstance = ZohoSDK.getInstance(ctx);

        return sdkInstance.checkAndLogout();
    }

    /**
     * Returns a String when the SDK holds a token. Otherwise it returns the mapped OAuthErrorCode
     * taken from the token's status. It throws ZCException with code 10 when there is neither a
     * token object nor a status.
     */
    public Object getToken(Context ctx) throws ZCException {

        ZohoSDK sdkInstance = ZohoSDK.getInstance(ctx);
        ZohoToken zohoToken = sdkInstance.getToken();
        String token = zohoToken != null ? zohoToken.getToken() : null;

        if (token == null) {

            // A token object that has no token string and no status can't be mapped to an error
            // code, so that case is treated the same as having no token object at all.
            if (zohoToken == null || zohoToken.getStatus() == null) {

                throw new ZCException("Invalid token", 10);
            }

            return getCreatorErrorCodeMapping(zohoToken.getStatus());

        } else {

            return token;
        }
    }

    public String handleUnConfirmedUser(Context ctx) throws ZCException {
        // No implementation required
        return null;
    }

    public void enhanceToken(Activity activity, OAuthTokenCallback oAuthTokenCallback) {
    }

    public void handleRedirection(Activity activity) {

        ZohoSDK sdkInstance = ZohoSDK.getInstance(activity.getApplicationContext());
        sdkInstance.handleRedirection(activity);
    }

    public void logOutFromApp(Context ctx, final OAuthLogoutListener creatorOnLogoutListener) {
        ZohoSDK sdkInstance = ZohoSDK.getInstance(ctx);

        // Unlike the login callbacks, these are not reposted to the main looper, so the listener
        // runs on whatever thread the SDK calls it from.
        sdkInstance.revoke(new ZohoSDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                creatorOnLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFailed() {
                creatorOnLogoutListener.onLogoutFailed();
            }
        });
    }

    public void setZohoUserFromUserData(Context ctx) {
        try {
            String familyName = "";
            String givenName = "";
            String primaryEmail = "";
            String zuid = "";

            // If building the user throws ZCException, the exception is printed and swallowed and
            // setZOHOUser is skipped, so any user already set stays in place.
            ZOHOUser zohoUser = new ZOHOUser(
                    familyName,
                    givenName,
                    new ArrayList<String>(1),
                    primaryEmail,
                    zuid);
            ZOHOUser.setZOHOUser(zohoUser);
        } catch (ZCException e) {
            e.printStackTrace();
        }
    }

    public String transformURL(Context ctx, String openURL) {
        return openURL;
    }

    /**
     * resultCode must be a ZohoErrorCodes value. Any other type fails the cast with
     * ClassCastException, and null fails at the switch. For example, no_user maps to INVALID_TOKEN
     * with the IAM code "no_user", and a code that is not listed maps to NOT_HANDLED.
     */
    public OAuthErrorCode getCreatorErrorCodeMapping(Object resultCode) {

        OAuthErrorCode oAuthErrorCode;

        ZohoErrorCodes zohoErrorCode = (ZohoErrorCodes) resultCode;
        switch (zohoErrorCode) {

            case user_cancelled: {
                oAuthErrorCode = OAuthErrorCode.USER_CANCELLED;
                break;
            }
            case NETWORK_ERROR: {
                oAuthErrorCode = OAuthErrorCode.NETWORK_ERROR;
                break;
            }
            case refresh_token_limit_reached: {
                oAuthErrorCode = OAuthErrorCode.REFRESH_TOKEN_LIMIT_REACHED;
                break;
            }
            case invalid_mobile_code:
            case no_user:
            case INVALID_OAUTHTOKEN: {
                oAuthErrorCode = OAuthErrorCode.INVALID_TOKEN;
                break;
            }
            default: {
                oAuthErrorCode = OAuthErrorCode.NOT_HANDLED;
            }

        }

        // Stores the SDK's own code name on the returned constant, which keeps the original reason
        // even when several SDK codes collapse into one constant.
        oAuthErrorCode.setIAMErrorCode(zohoErrorCode.name());
        return oAuthErrorCode;
    }
}
