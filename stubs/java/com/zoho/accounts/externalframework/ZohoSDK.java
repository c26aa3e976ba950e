/*
 * Stand-in for the sign-in SDK's ZohoSDK: signs the user in against the accounts server that the
 * app is configured with (ZOHOCreator's prefix and accounts domain) and keeps the access token in
 * SharedPreferences ("ZohoSDKStandIn", key "access_token"), so a signed-in user stays signed in
 * across restarts until sign-out.
 * presentLoginScreen shows a dialog; "Sign in" posts the client id, secret and scopes to
 * <prefix>://<accounts domain>/oauth/v2/token and hands the answer's access_token to the callback;
 * a refusal ({"error": ...}) is handed over as the ZohoErrorCodes of that name, no answer as
 * NETWORK_ERROR, and "Cancel" or back as user_cancelled. revoke posts the token to
 * /oauth/v2/token/revoke and forgets it once the server accepts. As with the SDK, what init sets
 * up (client id, secret, scopes) stays with the one instance for the life of the process.
 */
package com.zoho.accounts.externalframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zoho.creator.framework.utils.ZOHOCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ZohoSDK {

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private static final String PREFERENCES = "ZohoSDKStandIn";
    private static final String TOKEN_KEY = "access_token";

    private static ZohoSDK sInstance;

    private Context context;
    private String clientId = "";
    private String clientSecret = "";
    private String scopes = "";

    private ZohoSDK() {
    }

    public static synchronized ZohoSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ZohoSDK();
        }
        // The preferences are read through the application the latest caller runs in.
        sInstance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sInstance;
    }

    /** The last argument is an option of the real SDK that the stand-in has no use for. */
    public void init(String clientId, String clientSecret, String scopes, boolean unusedOption) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scopes = scopes;
    }

    public boolean isUserSignedIn() {
        return getPreferences().getString(TOKEN_KEY, null) != null;
    }

    public void presentLoginScreen(Activity activity, final ZohoTokenCallback callback, final Map<String, String> additionalParams) {
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setMessage("Sign in with your account at " + getAccountsURL())
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchToken(callback, additionalParams);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onTokenFetchFailed(ZohoErrorCodes.user_cancelled);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onTokenFetchFailed(ZohoErrorCodes.user_cancelled);
                    }
                })
                .show();
    }

    /** The stored token, or a token-less ZohoToken with status no_user when nobody is signed in. */
    public ZohoToken getToken() {
        String token = getPreferences().getString(TOKEN_KEY, null);
        return token != null ? new ZohoToken(token, null) : new ZohoToken(null, ZohoErrorCodes.no_user);
    }

    /** Forgets the token the server refused; false when nobody was signed in. */
    public boolean checkAndLogout() {
        if (!isUserSignedIn()) {
            return false;
        }
        getPreferences().edit().remove(TOKEN_KEY).commit();
        return true;
    }

    /** The stand-in's sign-in never leaves the app, so there is no redirect to take back. */
    public void handleRedirection(Activity activity) {
    }

    public void revoke(final OnLogoutListener listener) {
        final String token = getPreferences().getString(TOKEN_KEY, null);
        if (token == null) {
            listener.onLogoutSuccess();
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean revoked;
                try {
                    revoked = post("/oauth/v2/token/revoke", "token=" + encode(token)).status / 100 == 2;
                } catch (IOException e) {
                    revoked = false;
                }
                if (revoked) {
                    getPreferences().edit().remove(TOKEN_KEY).commit();
                    listener.onLogoutSuccess();
                } else {
                    listener.onLogoutFailed();
                }
            }
        });
    }

    private void fetchToken(final ZohoTokenCallback callback, final Map<String, String> additionalParams) {
        callback.onTokenFetchInitiated();
        final StringBuilder body = new StringBuilder();
        body.append("grant_type=client_credentials")
                .append("&client_id=").append(encode(clientId))
                .append("&client_secret=").append(encode(clientSecret))
                .append("&scope=").append(encode(scopes));
        if (additionalParams != null) {
            for (Map.Entry<String, String> param : additionalParams.entrySet()) {
                body.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            }
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Answer answer;
                try {
                    answer = post("/oauth/v2/token", body.toString());
                } catch (IOException e) {
                    callback.onTokenFetchFailed(ZohoErrorCodes.NETWORK_ERROR);
                    return;
                }
                String token = null;
                String error = null;
                try {
                    JSONObject json = new JSONObject(answer.body);
                    token = json.optString("access_token", "");
                    error = json.optString("error", "");
                } catch (JSONException e) {
                    // An answer that is no JSON object carries neither a token nor an error name.
                }
                if (answer.status / 100 == 2 && token != null && token.length() > 0) {
                    getPreferences().edit().putString(TOKEN_KEY, token).commit();
                    callback.onTokenFetchComplete(new ZohoToken(token, null));
                } else {
                    callback.onTokenFetchFailed(errorCodeFor(error));
                }
            }
        });
    }

    private static ZohoErrorCodes errorCodeFor(String error) {
        for (ZohoErrorCodes code : ZohoErrorCodes.values()) {
            if (code.name().equals(error)) {
                return code;
            }
        }
        return ZohoErrorCodes.general_error;
    }

    private static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private Answer post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getAccountsURL() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    text.write(buffer, 0, read);
                }
                in.close();
            }
            return new Answer(status, new String(text.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    private static String getAccountsURL() {
        return ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getAccountsServerDomain();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
