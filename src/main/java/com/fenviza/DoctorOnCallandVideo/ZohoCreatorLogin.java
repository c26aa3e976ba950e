package com.fenviza.DoctorOnCallandVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * The sign-in screen. It opens the sign-in SDK's login at once (and again from its Sign in
 * button); once a token is fetched the user's details are loaded and the dashboard opens, with
 * the "ZOHOUSER" extra (or, when a link brought the user here, SplashScreen with that link), through
 * showAnalyticsConsentScreenAndStartNextActivity. A failed sign-in
 * shows its message (SplashScreen.handleOAuthError); a cancelled one closes the screen.
 */
public class ZohoCreatorLogin extends ZCBaseActivity implements ZCTaskInvoker {

    private ZOHOUser zohoUser;
    private int progressBarId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIsActivityCanChangeToOfflineMode(false);
        setContentView(R.layout.activity_zoho_creator_login);
        setProgressBarId(R.id.relativelayout_progressbar);
        zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
        findViewById(R.id.login_signin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentSignIn();
            }
        });
        if (savedInstanceState == null) {
            presentSignIn();
        }
    }

    private void presentSignIn() {
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(true);
        CreatorOAuthUtil.INSTANCE.init(getApplicationContext());
        CreatorOAuthUtil.INSTANCE.presentAccountChooser(this, new CreatorOAuthInterface.OAuthTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
            }

            @Override
            public void onTokenFetchComplete(Bundle tokenDetails) {
                CreatorOAuthUtil.INSTANCE.setZohoUserFromUserData(getApplicationContext());
                new ZCAsyncTask(ZohoCreatorLogin.this).execute();
            }

            @Override
            public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode errorCode) {
                if (CreatorOAuthInterface.OAuthErrorCode.USER_CANCELLED.equals(errorCode)) {
                    finish();
                } else {
                    SplashScreen.handleOAuthError(ZohoCreatorLogin.this, errorCode);
                }
            }
        }, null);
    }

    @Override
    public void doInBackground() throws ZCException {
        zohoUser = ZOHOCreator.getZohoUser(true);
        if (zohoUser != null) {
            zohoUser.setZohoUserDetailsForOAuth(true);
        }
        MobileUtil.doInitialWork(this);
    }

    @Override
    public void onPostExecute() {
        Intent intent = new Intent(this, ZohoCreatorDashBoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ZOHOUSER", zohoUser);
        if (getIntent().getData() != null) {
            // Signed in after following a link: the splash screen opens the link now.
            intent.setClass(this, SplashScreen.class).setData(getIntent().getData());
        }
        showAnalyticsConsentScreenAndStartNextActivity(this, intent, zohoUser);
    }

    /**
     * Asks for the analytics consent of this user when that has not been done yet, and starts the
     * next screen (closing this one) once the consent dialog is dismissed or is not needed.
     */
    public static void showAnalyticsConsentScreenAndStartNextActivity(final Activity activity, final Intent nextActivityIntent, ZOHOUser zohoUser) {
        CreatorJAnalyticsUtil.setUserInstanceAndShowConsentDialog(activity, zohoUser, new CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog() {
            @Override
            public void OnDismiss() {
                activity.startActivity(nextActivityIntent);
                activity.finish();
            }
        });
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isToggled) {
    }
}
