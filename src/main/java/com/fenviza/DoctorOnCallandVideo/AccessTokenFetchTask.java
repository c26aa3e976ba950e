package com.fenviza.DoctorOnCallandVideo;

import android.os.AsyncTask;

import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * Gets the signed-in user's access token off the main thread (the sign-in SDK may refresh it) for
 * a request the app does not make itself, such as a download manager's.
 */
public class AccessTokenFetchTask extends AsyncTask<Void, Void, String> {

    public interface AccessTokenFetchCallback {

        void onTokenFetchStart();

        /**
         * accessToken is null when nobody is signed in with OAuth.
         */
        void onTokenFetchCompleted(String accessToken);
    }

    private final AccessTokenFetchCallback callback;

    private AccessTokenFetchTask(AccessTokenFetchCallback callback) {
        this.callback = callback;
    }

    public static void getAccessToken(AccessTokenFetchCallback callback) {
        new AccessTokenFetchTask(callback).execute();
    }

    @Override
    protected void onPreExecute() {
        callback.onTokenFetchStart();
    }

    @Override
    protected String doInBackground(Void... params) {
        ZCOauthHelper oauthHelper = ZOHOCreator.INSTANCE.getZCOAuthHelper();
        return oauthHelper != null && oauthHelper.isUserSignedIn() ? oauthHelper.getAccessToken() : null;
    }

    @Override
    protected void onPostExecute(String accessToken) {
        callback.onTokenFetchCompleted(accessToken);
    }
}
