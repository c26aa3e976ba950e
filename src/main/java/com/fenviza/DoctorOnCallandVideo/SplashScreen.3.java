package com.fenviza.DoctorOnCallandVideo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.HashMap;

/**
 * Splash activity that runs a startup task and, in onPostExecute, picks the next screen: either
 * the customer portal flow or the regular sign-in and dashboard flow.
 */
public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker {
    private int progressBarId;
    private int reloadPageId;

    private LinearLayout signIncontainer;
    private ZOHOUser zohoUser;
    private ZCException zcException;
    private boolean isShowCrouton;
    private HashMap<String, String> respHashMap;
    private boolean isCustomerPortal = false;

    private String signInUrl;
    private HashMap<String,String> portalOAuthDetails;
    private boolean isCustomizedPortalApp;
    private boolean hideCroutonIfCroutonEnabledInPortal = false;
    private boolean isPortalDetailsFromFile;
    private boolean isIndividualPortalLayoutChanged = false;
    private ProximaNovaTextView portalErrorTextView;
    private CustomProgressBar portalProgressBar;
    private RelativeLayout splashWebViewLayout;
    private WebView wvLoginPage;
    private String portalAppId;
    private String portalScreenBgColorCode = "#FFFFFF";

    private Bundle deeplinkingBundle;
    private boolean selfSignUp = false;
    private Class nextActivityClass;
    private boolean isBookingsAccountErrorOccurred = false;
    private boolean isNetworkErrorOccurredInPortalSectionListFetch;

    private String errorMessageForIndividualApp;

    @Override
    public void onPostExecute() {
        // Set first, before any branch, so every screen opened from here sees that it came from
        // the splash screen.
        MobileUtil.setIsFromSplash(true);
        if (isCustomerPortal) {
            portalErrorTextView.setVisibility(View.GONE);
            if(isCustomizedPortalApp) {
                RelativeLayout portalProgressLayout = (RelativeLayout) findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
                portalProgressLayout.setVisibility(View.INVISIBLE);
            }
            MobileUtil.setShowLoading(true);
            // The bar is pushed to 100. Once it reaches the maximum, the listener removes itself
            // and resets the bar to 0, so the reset happens only once.
            portalProgressBar.setProgress(100);
            portalProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
                @Override
                public void onMaxReached(View progressBar) {
                    portalProgressBar.setOnMaxReachedListener(null);
                    portalProgressBar.setProgress(0);
                }
            });
            // This branch handles an error response from the portal task. It expects respHashMap
            // to have been filled by that task.
            if (respHashMap.containsKey("status") && respHashMap.get("status").equals("error")) {
                // The flag makes sure the individual portal layout is swapped in at most once per
                // activity, whichever branch reaches it first.
                if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
                    isIndividualPortalLayoutChanged = true;
                    changeLoginLayoutForIndividualPortalApp();
                }
                portalErrorTextView.setVisibility(View.VISIBLE);
                if (respHashMap.containsKey("message")) {
                    // Only this exact server message is replaced by the localized invalid-portal
                    // text. Any other message is shown as received. When there is no message at
                    // all, the localized text is used.
                    if(respHashMap.get("message").equals("Portal Id or Domain Name is not valid.")){
                        portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
                    } else {
                        portalErrorTextView.setText(respHashMap.get("message"));
                    }
                } else {
                    portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
                }
                // On error, stored portal data and cookies are wiped and the login page is
                // blanked, so the next attempt does not reuse a stale session.
                clearCustomerPortalStoredData();
                clearWebViewCookies();
                wvLoginPage.loadUrl("");
            } else {
                // All three portal strings must be non-empty and the portal id non-zero. Otherwise
                // the final else branch treats the portal as invalid.
                if (ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0 && ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0 && ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalID() != 0) {
                    ZOHOUser zohoUser = null;
                    // A failure here is only logged. zohoUser stays null, which sends the flow to
                    // the sign-in branch below.
                    try {
                        zohoUser = ZOHOCreator.getZohoUser(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.zohoUser = zohoUser;
                    SharedPreferences sharedPreferences = getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PORTALSHAREDBY", ZOHOCreator.getPortalSharedBy());
                    editor.putString("PORTALURL", ZOHOCreator.getPortalUrl());
                    editor.putString("PORTALAPPLINKNAME", ZOHOCreator.getPortalAppLinkName());
                    editor.putString("PORTALAPPDISPLAYNAME", ZOHOCreator.getPortalAppDisplayName());
                    editor.putLong("PORTALID", ZOHOCreator.getPortalID());
                    editor.putBoolean("PORTALSELFSIGNUP", ZOHOCreator.getPortalselfSignUp());
                    editor.putString("PORTALAPPLICATIONID", ZOHOCreator.getPortalApplicationId());
                    editor.putString("PORTALSUBDOMAIN", ZOHOCreator.getPortalSubDomian());
                    editor.putString("CREATOR_SERVER_DOMAIN", ZOHOCreator.INSTANCE.getPortalDomain());

                    // The client secret is written only when a Client_ID is present.
                    if (portalOAuthDetails != null && portalOAuthDetails.get("Client_ID") != null) {
                        editor.putString("Client_ID", portalOAuthDetails.get("Client_ID"));
                        editor.putString("Client_Secret", portalOAuthDetails.get("Client_Secret"));
                    }

                    boolean isEuDomain = false;
                    boolean isCnDomain = false;
                    // The EU domain is checked before the CN domain. Only the matching flag is
                    // written. The other flag keeps whatever value was stored before, while the
                    // else branch resets both to false.
                    if (ZOHOCreator.INSTANCE.getDefaultAccountsDomain().contains("accounts.zoho.eu")) {
                        editor.putBoolean("ISEUDOMAIN", true);
                        isEuDomain = true;
                    } else if (ZOHOCreator.INSTANCE.getDefaultAccountsDomain().contains("accounts.zoho.com.cn")) {
                        editor.putBoolean("ISCNDOMAIN", true);
                        isCnDomain = true;
                    } else {
                        editor.putBoolean("ISEUDOMAIN", false);
                        editor.putBoolean("ISCNDOMAIN", false);
                    }
                    // The details are committed synchronously, before the portal object is built
                    // and before any navigation.
                    editor.commit();

                    // A ZCPortal is built here only for a non-customized app whose details did not
                    // come from a file. In the other cases, the portal set earlier is reused.
                    if (!isCustomizedPortalApp && !isPortalDetailsFromFile) {
                        // This constructor receives selfSignUp before it is refreshed from
                        // ZOHOCreator just below.
                        ZCPortal zcPortal = new ZCPortal(portalAppId, ZOHOCreator.getPortalID(), ZOHOCreator.getPortalUrl(), ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppLinkName(), ZOHOCreator.getPortalSubDomian(), ZOHOCreator.getPortalApplicationId(), selfSignUp, ZOHOCreator.getPortalAppDisplayName());
                        zcPortal.setScreenBgColor(portalScreenBgColorCode);
                        zcPortal.setCNDomain(isCnDomain);
                        zcPortal.setEUDomain(isEuDomain);
                        zcPortal.setCreatorServerDomain(ZOHOCreator.INSTANCE.getPortalDomain());
                        ZOHOCreator.INSTANCE.setZCPortal(zcPortal);
                    }
                    // This assumes ZOHOCreator already holds a portal, either the one built just
                    // above or one set elsewhere.
                    if (portalOAuthDetails != null) {
                        ZOHOCreator.INSTANCE.getZCPortal().setClientIDAndClientSecret(portalOAuthDetails.get("Client_ID"), portalOAuthDetails.get("Client_Secret"));
                    }
                    selfSignUp = ZOHOCreator.getPortalselfSignUp();
                    // The portal app becomes the current application when there is no user or no
                    // current application yet.
                    if ((zohoUser == null || ZOHOCreator.INSTANCE.getCurrentApplication() == null) && ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0) {
                        ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                    }

                    MobileUtil.dismissProgressBar((RelativeLayout) findViewById(progressBarId));
                    if (zohoUser != null) {
                        // The same editor is reused, so AUTHGEN needs a second commit.
                        editor.putBoolean("AUTHGEN", true);
                        editor.commit();

                        CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this, this.zohoUser);
                        SharedPreferences sharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
                        // The portal-login analytics event is sent only once. The flag in the
                        // "Login" preferences blocks repeats.
                        if (!sharedPreference.getBoolean("IS_JANALYTICS_NOTIFIED_FOR_PORTAL_USER", false)) {
                            String emailId = "";
                            // When the user has no email address, the event carries an empty
                            // string.
                            if (zohoUser != null && zohoUser.getEmailAddresses().size() > 0) {
                                emailId = (String) zohoUser.getEmailAddresses().get(0);
                            }
                            HashMap<String, String> eventMap = new HashMap<>(2);
                            eventMap.put("URL", ZOHOCreator.getPortalUrl());
                            eventMap.put("Email ID", emailId);
                            CreatorJAnalyticsUtil.addEvent("Customer Portal", "Portal Login Url", eventMap);
                            sharedPreference.edit().putBoolean("IS_JANALYTICS_NOTIFIED_FOR_PORTAL_USER", true).apply();
                        }

                        Intent mainIntent = new Intent(this, ApplicationDashBoardActivity.class);

                        // The deep link target is looked up in the current section list. If no
                        // component matches, the dashboard intent is kept. The layout type is set
                        // to 1 either way.
                        if (deeplinkingBundle != null && deeplinkingBundle.getBoolean("DEEPLINKING_LOAD_SCREEN_SEPERATELY", false)) {
                            ZCComponent zcComponent = ApplicationDashBoardActivity.getComponentFromLinkName(ZOHOCreator.INSTANCE.getCurrentSectionList(), deeplinkingBundle.getString("DEEPLINKING_COMPONENT_LINK_NAME"), deeplinkingBundle.getString("DEEPLINKING_QUERY_STRING"));
                            if (zcComponent != null) {
                                mainIntent = new Intent(this, MobileUtil.chooseActivity(zcComponent.getType()));
                                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);

                                // The load type defaults to 1. Types 2 and 3 open the detail list
                                // instead of the component's own activity.
                                short reportComponent = deeplinkingBundle.getShort("DEEPLINKING_REPORT_LOAD_TYPE", (short) 1);
                                if (reportComponent == 2 || reportComponent == 3) {
                                    mainIntent = new Intent(this, DetailViewListActivity.class);
                                }
                            }
                            ZCTheme.INSTANCE.setLayoutType(1);
                        }
                        // These flags clear the task, so the splash screen cannot be reached with
                        // Back.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainIntent.putExtra("IS_CUSTOMER_PORTAL", isCustomerPortal);
                        mainIntent.putExtra("SELFSIGNUP", selfSignUp);
                        if (getIntent().getStringExtra("REMFRAGMENT") != null) {
                            mainIntent.putExtra("REMFRAGMENT", getIntent().getStringExtra("REMFRAGMENT"));
                        }

                        mainIntent.putExtra("ISHTTPS", getIntent().getBooleanExtra("ISHTTPS", false));
                        mainIntent.putExtra("ISZOHOCREATOR", getIntent().getBooleanExtra("ISZOHOCREATOR", false));
                        mainIntent.putExtra("GETAUTHTOKENFROMSECTIONLIST", getIntent().getBooleanExtra("GETAUTHTOKENFROMSECTIONLIST", false));
                        mainIntent.putExtra("ISCACHED", true);
                        Bundle zohoUserBundle = new Bundle();
                        zohoUserBundle.putParcelable("ZOHOUSER", zohoUser);
                        zohoUserBundle.putParcelable("ZCAPPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                        zohoUserBundle.putBoolean("IS_PORTAL_SECTION_LIST_FETCH_NEEDED", isNetworkErrorOccurredInPortalSectionListFetch);
                        mainIntent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", errorMessageForIndividualApp);
                        // The deep-link bundle is added last. Any key it shares with the extras
                        // above overrides them.
                        mainIntent.putExtras(zohoUserBundle);
                        if (deeplinkingBundle != null) {
                            mainIntent.putExtras(deeplinkingBundle);
                        }

                        showAlertDialogIfNecessaryAndStartNextActivityInPortal(mainIntent, zohoUser);

                    } else {
                        // With OAuth enabled, the web login page is skipped entirely. The method
                        // returns once the account chooser is shown.
                        if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
                            CreatorOAuthUtil.INSTANCE.init(getApplicationContext());
                            CreatorOAuthUtil.INSTANCE.presentAccountChooser(this, new CreatorOAuthInterface.OAuthTokenCallback() {
                                @Override
                                public void onTokenFetchInitiated() {
                                    //No Implementation required
                                }

                                @Override
                                public void onTokenFetchComplete(Bundle resultBundle) {
                                    CreatorOAuthUtil.INSTANCE.setZohoUserFromUserData(getApplicationContext());
                                    // On Android M and later, the flow continues here only when
                                    // the permission check returns true.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (AppPermissionsUtil.requestAppPermissionIfRequired
                                                (SplashScreen.this, null, 103, 1, true,false,null)) {
                                            startAsyncTaskAfterPortalLogin();
                                        }
                                    } else {
                                        startAsyncTaskAfterPortalLogin();
                                    }
                                }

                                @Override
                                public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode code) {
                                    // If the user cancels account selection, the splash screen
                                    // closes. Any other error goes to the shared OAuth error
                                    // handler.
                                    if (CreatorOAuthInterface.OAuthErrorCode.USER_CANCELLED.equals(code)) {
                                        finish();
                                    } else {
                                        handleOAuthError(SplashScreen.this, code);
                                    }
                                }

                            },null);
                            return;
                        }
                        signInUrl = ZOHOCreator.INSTANCE.getPortalLoginURL();
                        // Cookies are kept only after an earlier successful portal login, so that
                        // session can be reused.
                        if (!sharedPreferences.getBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", false)) {
                            clearWebViewCookies();
                        }
                        if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
                            isIndividualPortalLayoutChanged = true;
                            changeLoginLayoutForIndividualPortalApp();
                        } else {
                            splashWebViewLayout.setVisibility(View.VISIBLE);
                            ScrollView scrollView = (ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
                            scrollView.setVisibility(View.VISIBLE);
                        }
                        wvLoginPage.setVisibility(View.VISIBLE);
                        // A customized portal app loads its mobile portal URL over https instead
                        // of signInUrl.
                        if (isCustomizedPortalApp) {
                            wvLoginPage.loadUrl("https://" + getMobilePortalURL());
                        } else {
                            wvLoginPage.loadUrl(signInUrl);
                        }
                    }
                } else {
                    // The portal details are incomplete, so this branch shows the invalid-portal
                    // message and blanks the login page.
                    if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
                        isIndividualPortalLayoutChanged = true;
                        changeLoginLayoutForIndividualPortalApp();
                    }
                    MobileUtil.dismissProgressBar((RelativeLayout) findViewById(progressBarId));
                    if(portalErrorTextView != null) {
                        portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
                    }
                    clearWebViewCookies();
                    wvLoginPage.loadUrl("");
                }
            }

        } else {
            // This is the regular, non-portal flow.
            CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this, zohoUser);
            if (CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())) {
                SharedPreferences sharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
                // The Google-user analytics event is sent once, only for a signed-in Google user.
                if (sharedPreference.getBoolean("IS_GOOGLE_USER_SIGNED_IN", false) && !sharedPreference.getBoolean("IS_JANALYTICS_NOTIFIED_FOR_GOOGLE_USER", false)) {
                    CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Google User");
                    sharedPreference.edit().putBoolean("IS_JANALYTICS_NOTIFIED_FOR_GOOGLE_USER", true).apply();
                }
            }
            // The order of these checks matters. First, an individual app without a signed-in
            // user. Next, a non-individual app under the full OAuth flow. Then the Google sign-in
            // buttons. Last, direct navigation.
            if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() && MobileUtil.IS_COMPLETE_OAUTH_FLOW && MobileUtil.isIndividualMobileCreatorApp(SplashScreen.this) && !CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())) {
                doIndividualMobileCreatorApp();
            } else if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() && MobileUtil.IS_COMPLETE_OAUTH_FLOW && !MobileUtil.isIndividualMobileCreatorApp(SplashScreen.this) ){
               if(!CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())) {
                   showAccountChooserForCreatorApp();
               } else {


                   Intent intent = new Intent(SplashScreen.this, nextActivityClass);
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                   Bundle mBundle = new Bundle();
                   mBundle.putParcelable("ZOHOUSER", zohoUser);
                   intent.putExtras(mBundle);
                   startActivity(intent);
                   finish();

               }
            } else if (MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED && !CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext()) && (zohoUser == null)&& !MobileUtil.isIndividualMobileCreatorApp(SplashScreen.this)) {
                signIncontainer.setVisibility(View.VISIBLE);
            } else {
                Intent intent = new Intent(SplashScreen.this, nextActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle mBundle = new Bundle();
                mBundle.putParcelable("ZOHOUSER", zohoUser);
                intent.putExtras(mBundle);
                // Bookings and individual apps also get the individual-app error message and the
                // cached flag.
                if (MobileUtil.isBookingsService() || MobileUtil.isIndividualMobileCreatorApp(SplashScreen.this)) {
                    intent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", errorMessageForIndividualApp);
                    intent.putExtra("ISCACHED", true);
                }
                if (MobileUtil.isBookingsService()) {
                    intent.putExtra("isBookingsAccountErrorOccurred", isBookingsAccountErrorOccurred);
                    // The exception is attached only when one was recorded.
                    if (zcException != null) {
                        intent.putExtra("Bookings_Exception", zcException);
                    }
                }

                startActivity(intent);
                // The download service is restarted unless the next screen is the login screen.
                if (nextActivityClass != ZohoCreatorLogin.class) {
                    MobileUtil.restartServiceFroDownload(false, false);
                }
                finish();
            }

        }
    }

    @Override
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public void setShowCrouton(boolean isShowCrouton) {
        this.isShowCrouton = isShowCrouton;
    }

    @Override
    public boolean getShowCrouton() {
        return isShowCrouton;
    }

    public boolean isHideCroutonIfCroutonEnabledInPortal() {
        return hideCroutonIfCroutonEnabledInPortal;
    }

}
