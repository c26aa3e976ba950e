package com.fenviza.DoctorOnCallandVideo;

import android.content.SharedPreferences;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Splash step that, in doInBackground, picks the next screen (nextActivityClass) and prepares the
 * current application, user and sections. It runs one of three flows: individual app, customer
 * portal, or the general case.
 */
public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker{

    private ZOHOUser zohoUser;
    private HashMap<String,String> respHashMap;
    private boolean isNetworkErrorOccurredInPortalSectionListFetch;
    private Class nextActivityClass;
    private ZCException zcException;
    private boolean isCustomerPortal = false;
    private String authtoken;
    private String portalAppId;
    private String dclPfx;
    private String dclbd;
    private String isPfx;
    private boolean isBookingsAccountErrorOccurred = false;
    private String errorMessageForIndividualApp;
    private HashMap<String, String> portalOAuthDetails;

    /**
     * Exceptions of types not handled below are rethrown, so they reach the ZCTaskInvoker caller
     * instead of being swallowed.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        checkAndNotifyMultiWindowModePref(SplashScreen.this, false);
        if(MobileUtil.isIndividualMobileCreatorApp(getContext())){
            zohoUser = getZohoUserObjectFromNetworkIfRequired(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled());
            nextActivityClass = ZohoCreatorLogin.class;
            // Either a user object or a signed-in OAuth state is enough to open the dashboard.
            // Otherwise the login screen stays as the next screen.
            if(zohoUser != null || CreatorOAuthUtil.INSTANCE.isUserSignedIn(SplashScreen.this)){
                nextActivityClass = ApplicationDashBoardActivity.class;
                MobileUtil.doInitialWork(SplashScreen.this);
                try{
                    // Reset before the calls below so an error from an earlier run does not carry
                    // over.
                    zcException = null;
                    // For the bookings service, the current application is replaced first, because
                    // the language and details lookups below read it.
                    if(MobileUtil.isBookingsService()){
                        ZCApplication appDetailsForBookingsService = ZOHOCreator.INSTANCE.getAppDetailsForBookingsService();
                        ZOHOCreator.INSTANCE.setCurrentApplication(appDetailsForBookingsService);
                    }
                    String selectedLanguageCode = MobileUtil.getUserSelectedLanguageFromSharedPreferences(SplashScreen.this,ZOHOCreator.INSTANCE.getCurrentApplication());
                    if(selectedLanguageCode != null) {
                        ZOHOCreator.setSelectedLanguageForApplication(ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), selectedLanguageCode);
                    }
                    ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(),MobileUtil.isNetworkAvailable(getContext()));
                }
                catch (ZCException zce){
                    // For the bookings service, type 11 returns to login and flags the account
                    // error. Type 2 records the exception but keeps the dashboard as the next
                    // screen. Type 5 keeps the message and leaves an empty section list. Other
                    // types propagate; for other apps, every type except 5 propagates.
                    if(MobileUtil.isBookingsService()){
                        if(zce.getType() == 11){
                            zcException = zce;
                            nextActivityClass = ZohoCreatorLogin.class;
                            isBookingsAccountErrorOccurred = true;
                        }
                        else if(zce.getType() == 2){
                            zcException = zce;
                        }
                        else if(zce.getType() == 5) {
                            errorMessageForIndividualApp = zce.getMessage();
                            ZOHOCreator.INSTANCE.setCurrentSectionList(new ArrayList<ZCSection>());
                        }
                        else{
                            throw zce;
                        }
                    }
                    else {
                        if (zce.getType() == 5) {
                            errorMessageForIndividualApp = zce.getMessage();
                            ZOHOCreator.INSTANCE.setCurrentSectionList(new ArrayList<ZCSection>());
                        } else {
                            throw zce;
                        }
                    }
                }
            }
        }
        else if(isCustomerPortal){
            boolean isPortalSetupComplete = false;
            // This runs only when the portal requirements file exists and no sharer is known yet.
            if(ZCAppConfiguration.isPortalURLRequirementsFileExists(this) && (ZOHOCreator.getPortalSharedBy() == null || ZOHOCreator.getPortalSharedBy().isEmpty())){
                respHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                if(ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0){
                    ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
                }
                fetchPortalDetailsFromNetworkIfRequired(true);

                if(ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator. getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0) {
                    ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                }
                else {
                    // Without a link name and sharer, the stored login and the AUTHGEN entry are
                    // cleared. commit() writes synchronously, so the clear is done before the
                    // steps below.
                    getSharedPreferences("Login", MODE_PRIVATE).edit().clear().commit();
                    getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE).edit().remove("AUTHGEN").commit();
                }
                isPortalSetupComplete = true;
            }
            // The portal flow keeps its user in a local; the field is not set here.
            ZOHOUser zohoUser;
            // Any non-null authtoken takes the login path, including an empty one.
            if(authtoken != null && authtoken.length() >= 0){
                ZCApplication currentApp = ZOHOCreator.INSTANCE.getCurrentApplication();
                // The current application is reset only when it is missing or has a different link
                // name from the portal's. It also requires the portal link name and sharer to both
                // be non-empty.
                if(currentApp == null || currentApp.getAppLinkName() == null || !currentApp.getAppLinkName().equals(ZOHOCreator.getPortalAppLinkName())){
                    if(ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0) {
                        ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                    }
                }
                // Login runs before the second portal fetch and the notification registration that
                // follow it.
                ZOHOCreator.INSTANCE.login(authtoken,true,dclPfx,dclbd,isPfx);
                getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE).edit().remove("IS_LOGIN_SUCCESS_IN_PORTAL").apply();
                fetchPortalDetailsFromNetworkIfRequired(true);
                ZCreatorApplication.delegate.registerNotification();
                try {
                    // A failure to load the user is logged and treated as no user, so the section
                    // setup below is skipped.
                    zohoUser = ZOHOCreator.getZohoUser(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    zohoUser = null;
                }
            }
            else {
                fetchPortalDetailsFromNetworkIfRequired(false);
                try {
                    zohoUser = getZohoUserObjectFromNetworkIfRequired(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled());
                } catch (Exception e) {
                    e.printStackTrace();
                    zohoUser = null;
                }
            }
            if(zohoUser != null){
                // Without a token, notifications are registered only when no registration id is
                // stored. A stored id without the fcmRegistered flag counts as none.
                if(authtoken == null || authtoken.length() == 0) {
                    SharedPreferences loginPref = getSharedPreferences("Login", MODE_PRIVATE);
                    String regId = loginPref.getString("notificationReg",  null);
                    boolean isFcmRegistered = loginPref.getBoolean("fcmRegistered",  false);
                    if (regId != null && !isFcmRegistered) {
                        regId = null;
                    }
                    if (regId == null) {
                        ZCreatorApplication.delegate.registerNotification();
                    }
                }
                if(ZOHOCreator.INSTANCE.getCurrentApplication() == null){
                    if(ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0) {
                        ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                    }
                }
                ZCApplication currentApp = ZOHOCreator.INSTANCE.getCurrentApplication();
                String selectedLanguageCode = MobileUtil.getUserSelectedLanguageFromSharedPreferences(SplashScreen.this,currentApp);
                if(selectedLanguageCode != null){
                    ZOHOCreator.setSelectedLanguageForApplication(currentApp.getAppLinkName(),currentApp.getAppOwner(),selectedLanguageCode);
                }
                List<ZCSection> zcSections;
                try {
                    zcSections = ZOHOCreator.getSelectedApplicationDetails(currentApp, MobileUtil.isNetworkAvailable(SplashScreen.this));
                }catch (ZCException zce){
                    // Type 1 is swallowed only when no token was given, and it flags a network
                    // error. Type 5 keeps its message, and any other type propagates. Both
                    // swallowed cases continue with an empty section list.
                    if(zce.getType() == 1 && (authtoken == null || authtoken.length() <= 0)){
                        isNetworkErrorOccurredInPortalSectionListFetch = true;
                    }else if(zce.getType() == 5) {
                        errorMessageForIndividualApp = zce.getMessage();
                    }else{
                        throw zce;
                    }
                    zcSections = new ArrayList<>();
                    ZOHOCreator.INSTANCE.setCurrentSectionList(zcSections);
                }
                // Network availability is read again here. When offline, the list from the offline
                // helper replaces the current section list. When online, the list set by the fetch
                // is kept.
                boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(SplashScreen.this);
                List<ZCSection> zcSectionList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isNetworkAvailable,currentApp, zcSections);
                if(!isNetworkAvailable){
                    ZOHOCreator.INSTANCE.setCurrentSectionList(zcSectionList);
                }
                AppInviteUtil.applyReferralCodeIfExists(this);
            }
            // When the requirements-file setup above ran, stop here and skip the lookup by portal
            // id.
            if(isPortalSetupComplete){
                return;
            }
            respHashMap = new HashMap<String,String>();
            zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(SplashScreen.this));
            // This runs only when no user was found and a portal id is present. The id's host
            // suffix chooses the portal and accounts domains, and they are set ahead of
            // getPortalDetails below.
            if(zohoUser == null && portalAppId != null && portalAppId.length() > 0) {
                if(portalAppId.contains(".zohocreatorportal.in")||portalAppId.contains(".zohocreator.in/")){
                    ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.in");
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.in");
                }else if(portalAppId.contains(".zohocreator.eu/")||portalAppId.contains(".zohocreatorportal.eu")){
                    ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
                }else if(portalAppId.contains(".zohocreator.com.cn/")||portalAppId.contains(".zohocreatorportal.com.cn")){
                    ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.cn");
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
                }else if(portalAppId.contains(".zohocreator.com.au/")||portalAppId.contains(".zohocreatorportal.com.au")){
                    ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.au");
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.au");
                }
                else if((ZOHOCreator.INSTANCE.getPortalDomain().endsWith(".eu")||ZOHOCreator.INSTANCE.getPortalDomain().endsWith("com.cn")||ZOHOCreator.INSTANCE.getPortalDomain().endsWith(".in")||ZOHOCreator.INSTANCE.getPortalDomain().endsWith(".com.au"))&&ZCAppConfiguration.initialPortalDomainURL == null){
                    ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com");
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com");
                }
                // The prefix "zohocreator_local:" is 18 characters, so substring(18) keeps what
                // follows it, and length > 18 requires a non-empty remainder. For example,
                // "zohocreator_local:abc" sends "abc".
                if(portalAppId.startsWith("zohocreator_local:") && portalAppId.length() > 18) {
                    ZOHOCreator.INSTANCE.setPortalDomain("creator.localzoho.com");
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.localzoho.com");
                    respHashMap = ZOHOCreator.getPortalDetails(portalAppId.substring(18));
                }else {
                    respHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                }
                // This only applies to a bare id, meaning one with no portal host and no
                // "/portal/" path, whose lookup returned status "error". The same id is retried
                // against the .eu, .in, .com.au and .com.cn hosts in that order. Retrying stops
                // once the message is no longer the invalid-portal text. If every host fails, the
                // domains stay set to the last one tried.
                if(!portalAppId.contains(".zohocreator.")&&!portalAppId.contains(".zohocreatorportal.")&&!portalAppId.contains("/portal/")&&respHashMap.containsKey("status")&&respHashMap.get("status").equals("error")){
                    if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                        {
                            ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
                            ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
                            HashMap<String, String> respHashMap1 = ZOHOCreator.getPortalDetails(portalAppId);
                            // A retry replaces the earlier response only when it carries a
                            // "status" key. Otherwise the invalid-portal message stays, and the
                            // next host is tried.
                            if (respHashMap1.containsKey("status")) {
                                respHashMap = respHashMap1;
                            }
                        }
                    }
                    if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                        ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.in");
                        ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.in");
                        HashMap<String, String> respHashMap1 = ZOHOCreator.getPortalDetails(portalAppId);
                        if (respHashMap1.containsKey("status")) {
                            respHashMap = respHashMap1;
                        }
                    }
                    if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                        ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.au");
                        ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.au");
                        HashMap<String, String> respHashMap1 = ZOHOCreator.getPortalDetails(portalAppId);
                        if (respHashMap1.containsKey("status")) {
                            respHashMap = respHashMap1;
                        }
                    }
                    if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                        ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.cn");
                        ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
                        HashMap<String, String> respHashMap1 = ZOHOCreator.getPortalDetails(portalAppId);
                        if (respHashMap1.containsKey("status")) {
                            respHashMap = respHashMap1;
                        }
                    }
                }
                if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
                    if (portalOAuthDetails == null) {
                        portalOAuthDetails = null;
                    }
                }
                if(ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0){
                    ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
                }
            }
        }
        else{
            MobileUtil.setIsFromSplash(true);
            boolean isLoginRequired = false;
            if(!ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
                zohoUser = null;
                try{
                    ZOHOUser.setUserCredentialNull();
                    zohoUser = getZohoUserObjectFromNetworkIfRequired(false);
                }
                catch (ZCException zce){
                    // Type 10 leaves no user, which leads to the login screen. Type 2 creates a
                    // placeholder ZOHOUser and sets isLoginRequired, which opens the dashboard but
                    // skips doInitialWork. Other types propagate.
                    if(zce.getType() == 10){
                        zohoUser = null;
                    }
                    if(zce.getType() == 2){
                        isLoginRequired = true;
                        zohoUser = new ZOHOUser();
                    }
                    else if(zce.getType() != 2 && zce.getType() != 10){
                        throw zce;
                    }
                }
            }
            else {
                if (CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())) {
                    if(MobileUtil.isAutomationAuthFlow){
                        CreatorOAuthUtil.INSTANCE.setZohoUserFromUserData(getApplicationContext());
                    }
                    try {
                        zohoUser = getZohoUserObjectFromNetworkIfRequired(true);
                    } catch (ZCException zce) {
                        // With OAuth, types 2 and 10 are swallowed, and zohoUser keeps its earlier
                        // value.
                        if (zce.getType() != 2 && zce.getType() != 10) {
                            throw zce;
                        }
                    }
                }
                else if(ZOHOCreator.getCreatorServerDomain().equals("creator.localzoho.com")){
                    try {
                        // Only on the local server domain with no signed-in user does the thread
                        // wait one second. An interrupt is logged and ignored.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(MobileUtil.IS_COMPLETE_OAUTH_FLOW){
                SharedPreferences loginPreference = getSharedPreferences("LoginPreferences",MODE_PRIVATE);
                // After a logout flagged IS_INVALID_TICKET_LOGOUT, old user data is removed unless
                // the previous user name equals the current user's first email. A missing or empty
                // previous name also triggers removal. Both keys are then removed, so this runs
                // once per flagged logout.
                if(zohoUser != null&& loginPreference.getBoolean("IS_INVALID_TICKET_LOGOUT",false)){
                    String currentLoggedInUserName = null;
                    if(zohoUser.getEmailAddresses() != null && zohoUser.getEmailAddresses().size() >0){
                        currentLoggedInUserName = zohoUser.getEmailAddresses().get(0);
                    }
                    String previousLoggedInUserName = loginPreference.getString("PREVIOUS_LOGIN_USER_NAME",null);
                    if(previousLoggedInUserName==null || previousLoggedInUserName.isEmpty() || !previousLoggedInUserName.equals(currentLoggedInUserName)){
                        removeOldUserData(this);
                    }
                    SharedPreferences.Editor loginEditor = loginPreference.edit();
                    loginEditor.remove("IS_INVALID_TICKET_LOGOUT");
                    loginEditor.remove("PREVIOUS_LOGIN_USER_NAME");
                    loginEditor.apply();
                }
            }
            nextActivityClass = ZohoCreatorDashBoardActivity.class;
            // The login screen is chosen only when there is no user and OAuth is off, and Google
            // sign-in is either disabled or enabled without a signed-in user. Every other case
            // opens the dashboard.
            if(zohoUser == null && !ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()
                    && (!MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED
                        ||(MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED && !CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext()))
                        && zohoUser == null))
            {
                nextActivityClass = ZohoCreatorLogin.class;
            }
            else {
                if (!isLoginRequired) {
                    MobileUtil.doInitialWork(SplashScreen.this);
                }
            }
            // Analytics event
            if(zohoUser!=null&&ZOHOCreator.getCreatorServerDomain()!=null&&ZOHOCreator.getCreatorServerDomain().equalsIgnoreCase("creator.zoho.com.cn")){
                SharedPreferences loginPref = getSharedPreferences("Login", MODE_PRIVATE);
                boolean scUserAlreadyNotifiedFlag = loginPref.getBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", false);
                if(!scUserAlreadyNotifiedFlag){
                    SharedPreferences.Editor loginEditor = loginPref.edit();
                    String category = "Common - Creator Data";
                    String label = "China User";
                    CreatorJAnalyticsUtil.addEvent(category, label);
                    loginEditor.putBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS",true);
                    loginEditor.commit();
                }
            }
        }
    }
}
