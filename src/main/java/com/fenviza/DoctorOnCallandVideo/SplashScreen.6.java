package com.fenviza.DoctorOnCallandVideo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.Calendar;
import java.util.HashMap;

public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker
{
  private boolean isIndividualPortalLayoutChanged = false;
  private ZOHOUser zohoUser;
  private String authtoken;
  private CustomProgressBar portalProgressBar;
  private ProximaNovaTextView portalErrorTextView;
  private String dclbd;
  private String dclPfx;
  private String isPfx;
  private boolean isCustomizedPortalApp;
  /**
   * Reads the cookies stored for the given url and keeps the tokens found in them.
   * @param url - From which the cookie has to to be fetched.
   */
  private void getCookie(String url)
  {
    CookieManager cookieManager = CookieManager.getInstance();

    // On Lollipop and later the login WebView must accept third-party cookies, or tokens set by
    // another domain during sign-in are not stored and cannot be read below.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      cookieManager.setAcceptThirdPartyCookies(wvLoginPage, true);

    // For portal apps the passed url is ignored and cookies are read from the accounts server root
    // chosen by region. Any other domain falls back to the configured accounts server.
    if(ZOHOCreator.getPortalID() != 0)
    {
      String accountsServerDomain = ZOHOCreator.INSTANCE.getDefaultAccountsDomain();
      if(accountsServerDomain.contains("accounts.zoho.com.cn"))
      {
        url = "https://accounts.zoho.com.cn/";
      }
      else if(accountsServerDomain.contains("accounts.zoho.com.au"))
      {
        url = "https://accounts.zoho.com.au/";
      }
      else if((accountsServerDomain.contains("accounts.zoho.com")) && (!accountsServerDomain.contains("accounts.zoho.com.")))
      {
        url = "https://accounts.zoho.com/";
      }
      else if(accountsServerDomain.contains("accounts.localzoho.com"))
      {
        url = "https://accounts.localzoho.com/";
      }
      else if(accountsServerDomain.contains("accounts.zoho.eu"))
      {
        url = "https://accounts.zoho.eu/";
      }
      else if(accountsServerDomain.contains("accounts.zoho.in"))
      {
        url = "https://accounts.zoho.in/";
      }
      else
      {
        url = "https://" + ZOHOCreator.getAccountsServerDomain();
      }
    }

    String cookie = cookieManager.getCookie(url);

    if(cookie!=null && !TextUtils.isEmpty(cookie))
    {
      // Entries look like " name=value", with a leading space after the first. contains()
      // tolerates the space, and split("=")[1] keeps only the text up to the next "=".
      String[] split = cookie.split(";");
      for (String s : split) {
        if (s.contains("IAMAUTHTOKEN")) {
          String[] authtoken = s.split("=");
          this.authtoken = authtoken[1];
        } else if (s.contains("zidp")) {
          String[] zoho_id = s.split("=");
        } else if (s.contains("IAMAGENTTICKET_un")) {
          String[] iam_agent_ticket_un = s.split("=");
        } else if (s.contains("IAMAGENTTICKET")) {
          String[] iam_agent_ticket = s.split("=");
        } else if (s.contains("clientnativeauthtoken") || s.contains("clientauthtoken")) {
          String[] clientauthtoken = s.split("=");
          // Client tokens replace the stored auth token only for portal apps. For other apps only
          // IAMAUTHTOKEN sets it.
          if (ZOHOCreator.getPortalID() != 0) {
            authtoken = clientauthtoken[1];
          }
        } else if (s.contains("dcl_pfx=")) {
          String[] dcl_pfx = s.split("=");
          this.dclPfx = dcl_pfx[1];
        } else if (s.contains("dcl_bd=")) {
          String[] dclbd = s.split("=");
          this.dclbd = dclbd[1];
        } else if (s.contains("is_pfx=")) {
          String[] ispfx = s.split("=");
          this.isPfx = ispfx[1];
        }
      }
    }
  }

  public void actionsMustbeDoneAfterBackgroundTaskFailure(ZCException exception)
  {
    if(portalProgressBar != null)
    {
      // The bar is driven to full before resetting. The listener removes itself, so the reset to 0
      // happens once per failure.
      portalProgressBar.setProgress(100);
      portalProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
        @Override
        public void onMaxReached(View view) {
          portalProgressBar.setOnMaxReachedListener(null);
          portalProgressBar.setProgress(0);
        }
      });
    }

    if(portalErrorTextView != null)
    {
      portalErrorTextView.setVisibility(View.VISIBLE);
      portalErrorTextView.setText(exception.getMessage());
    }

    ProximaNovaEditText appidedittext = (ProximaNovaEditText) findViewById(R.id.appidedittext);

    ZOHOUser zohoUser = null;
    try {
      zohoUser = ZOHOCreator.getZohoUser(false);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // Switching to the individual-portal login layout happens at most once per activity, because
    // the flag is set here and never cleared.
    if(isCustomizedPortalApp && !isIndividualPortalLayoutChanged && zohoUser == null && !ZOHOUser.isUserLoggedIn()){
      RelativeLayout logInProgressBar = (RelativeLayout)findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
      logInProgressBar.setVisibility(View.INVISIBLE);
      isIndividualPortalLayoutChanged = true;
      changeLoginLayoutForIndividualPortalApp();
    }
    // The retry and error layout apply only when a token was read from cookies. Without one, the
    // progress layout is left as it is.
    if(authtoken != null && authtoken.length() > 0)
    {
      // Error type 1 is a network error: offer a retry
      if(exception.getType() == 1)
      {
        final RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
        progressLayout.findViewById(R.id.progressBarLayout).setVisibility(View.GONE);

        final View networkErrorLayout = progressLayout.findViewById(R.id.networkerrorlayoutlogin);

        View.OnClickListener onClickRetry = new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // A new task is built on every retry, since an AsyncTask instance can be executed only
            // once.
            navTask = new ZCAsyncTask<>(SplashScreen.this);
            navTask.setShowAlertDialogForErrorOccurredCase(true);
            RelativeLayout progressBarLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
            networkErrorLayout.setVisibility(View.GONE);
            progressBarLayout.findViewById(R.id.progressBarLayout).setVisibility(View.VISIBLE);
            navTask.execute();
          }
        };

        View retryMessage = networkErrorLayout.findViewById(R.id.networkerrorRetryMessageTextView);
        View reloadImage = networkErrorLayout.findViewById(R.id.imageViewReloadForNetworklogin);

        retryMessage.setOnClickListener(onClickRetry);
        reloadImage.setOnClickListener(onClickRetry);

        networkErrorLayout.setVisibility(View.VISIBLE);
      }else{
        RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
        progressLayout.findViewById(R.id.progressBarLayout).setVisibility(View.GONE);
      }
    }

    if(((authtoken != null && authtoken.length() >= 0) || zohoUser != null) && appidedittext != null){
      appidedittext.setFocusable(false);
      appidedittext.setFocusableInTouchMode(false);
      appidedittext.setLongClickable(false);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Display metrics are updated before the sign-in layout is recomputed, so the dp conversions
    // below use the new configuration.
    MobileUtil.changeDisplayMetricsForConfiguration(this,newConfig);
    if(MobileUtil.IS_COMPLETE_OAUTH_FLOW || MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED)
    {
      handleSignInLayoutOrientaion(newConfig);
    }
  }

  private LinearLayout signin_google_btn_layout;
  private ProximaNovaTextView signin_zoho_btn;
  private ProximaNovaTextView signin_baihui_btn;
  private boolean isFromChineseUser = false;
  private WebView wvLoginPage;
  private void handleSignInLayoutOrientaion(Configuration newConfig)
  {

    if(!MobileUtil.isCustomerPortalApp(this))
    {
      RelativeLayout splashIconContainer =  (RelativeLayout)findViewById(R.id.splashIconImageviewContainer);
      RelativeLayout.LayoutParams splasImageParams = (RelativeLayout.LayoutParams) splashIconContainer.getLayoutParams();
      LinearLayout signInContainer = (LinearLayout)findViewById(R.id.signin_btn_container);
      LinearLayout.LayoutParams signInContainerParams = (LinearLayout.LayoutParams) signInContainer.getLayoutParams();

      if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        splasImageParams.bottomMargin = MobileUtil.dp2px( 90,this);
        signInContainerParams.bottomMargin = MobileUtil.dp2px( 30,this);
      }
      else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
      {
        splasImageParams.bottomMargin = 0;
        if(MobileUtil.IS_COMPLETE_OAUTH_FLOW && !isFromChineseUser)
        {
          signInContainerParams.bottomMargin = MobileUtil.dp2px( 50,this);
        }
        else
        {
          signInContainerParams.bottomMargin = MobileUtil.dp2px( 35,this);
        }
      }

      float density = getResources().getDisplayMetrics().density;
      float screenWidth = getResources().getDisplayMetrics().widthPixels;
      float screenHeight = getResources().getDisplayMetrics().heightPixels;

      LinearLayout.LayoutParams googleButtonParams = null;
      ViewGroup.MarginLayoutParams zohoButtonParams = null;
      ViewGroup.MarginLayoutParams baihuiButtonParams = null;

      if(MobileUtil.IS_COMPLETE_OAUTH_FLOW)
      {
        // In the complete OAuth flow, the orientation that flips is that of the Zoho/Baihui
        // container. The margin set above still applies to signin_btn_container.
        signInContainer = (LinearLayout)findViewById(R.id.sign_in_zoho_baihui_container);
      }

      zohoButtonParams = ((ViewGroup.MarginLayoutParams)signin_zoho_btn.getLayoutParams());

      // Landscape here is decided from pixel width against height, not from newConfig.orientation.
      // Margins are scaled by density, so 15 dp at density 2.0 gives 30 px.
      if(screenWidth > screenHeight )
      {
        if(MobileUtil.IS_COMPLETE_OAUTH_FLOW)
        {
          baihuiButtonParams = ((ViewGroup.MarginLayoutParams)signin_baihui_btn.getLayoutParams());

          zohoButtonParams.topMargin = 0;
          zohoButtonParams.leftMargin = (int)(15f * density);
        }
        else
        {
          googleButtonParams = ((LinearLayout.LayoutParams)signin_google_btn_layout.getLayoutParams());

          googleButtonParams.topMargin = 0;
          googleButtonParams.leftMargin = (int)(15f * density);
        }
        signInContainer.setOrientation(LinearLayout.HORIZONTAL);
      }
      else
      {
        if(MobileUtil.IS_COMPLETE_OAUTH_FLOW)
        {
          baihuiButtonParams = ((ViewGroup.MarginLayoutParams)signin_baihui_btn.getLayoutParams());
          zohoButtonParams.topMargin = (int)(10f * density);
          zohoButtonParams.leftMargin = (int)(3f * density);

        }
        else
        {
          googleButtonParams = ((LinearLayout.LayoutParams)signin_google_btn_layout.getLayoutParams());
          googleButtonParams.topMargin = (int)(10f * density);
          googleButtonParams.leftMargin = (int)(3f * density);
        }
        signInContainer.setOrientation(LinearLayout.VERTICAL);
      }
    }
  }

  // User details are fetched from the network at most once within a day of the last fetch
  private ZOHOUser getZohoUserObjectFromNetworkIfRequired(boolean forceFetchZohoUserFromNetwork)
      throws ZCException
  {
    Calendar fetchUserDetailsCalender = Calendar.getInstance();
    SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
    boolean isFetchZohoUserObjectFromOAuth = true;
    // The check time is truncated to today's midnight. The saved time is written from this same
    // truncated value, so both sides are always midnights.
    fetchUserDetailsCalender.set(Calendar.HOUR_OF_DAY, 0);
    fetchUserDetailsCalender.set(Calendar.MINUTE, 0);
    fetchUserDetailsCalender.set(Calendar.SECOND, 0);
    fetchUserDetailsCalender.set(Calendar.MILLISECOND, 0);
    if(sharedPreferences.getLong("USER_DETAILS_FETCHED_TIME", -1) != -1)
    {
      Calendar storedUserDetailsCallTime = Calendar.getInstance();
      storedUserDetailsCallTime.setTimeInMillis(sharedPreferences.getLong("USER_DETAILS_FETCHED_TIME", -1));

      // A difference under one day in either direction means the last fetch was today. For
      // example, a value saved today gives 0, so no fetch. A value saved yesterday gives exactly
      // 86400000, which is not below the bound, so a fetch follows. The negative bound covers a
      // clock set back by less than a day.
      if(((fetchUserDetailsCalender.getTimeInMillis() - storedUserDetailsCallTime.getTimeInMillis()) < 86400000)
          && (((fetchUserDetailsCalender.getTimeInMillis() - storedUserDetailsCallTime.getTimeInMillis()) > -86400000)))
      {
        isFetchZohoUserObjectFromOAuth = false;
      }
    }
    ZOHOUser user = ZOHOCreator.getZohoUser((MobileUtil.isNetworkAvailable(getContext())
        && isFetchZohoUserObjectFromOAuth));

    if(forceFetchZohoUserFromNetwork && user != null)
    {
      user.setZohoUserDetailsForOAuth((MobileUtil.isNetworkAvailable(getContext())
          && isFetchZohoUserObjectFromOAuth));
    }
    // When the network fetch is skipped, the calling thread is blocked for 500 ms. An interrupt is
    // only logged and the method continues.
    if(isFetchZohoUserObjectFromOAuth == false)
    {
      try
      {
        Thread.sleep(500L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }

    // The time is saved only when a network fetch was requested. Offline launches therefore do not
    // start a new one-day window.
    if(MobileUtil.isNetworkAvailable(getContext()) && isFetchZohoUserObjectFromOAuth == true)
    {
      sharedPreferences.edit().putLong("USER_DETAILS_FETCHED_TIME", fetchUserDetailsCalender.getTimeInMillis()).apply();
    }
    return user;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      // Any result for request 1 continues the portal login, whatever the grant results are.
      case 1:
        startAsyncTaskAfterPortalLogin();
    }
  }

  public void doIndividualMobileCreatorApp()
  {
    CreatorOAuthUtil oauthUtil = CreatorOAuthUtil.INSTANCE;
    oauthUtil.presentAccountChooser(SplashScreen.this, new CreatorOAuthInterface.OAuthTokenCallback() {

      @Override
      public void onTokenFetchComplete(Bundle data) {
        // The signed-in user must be stored before the task starts, so the task sees the new
        // account.
        oauthUtil.setZohoUserFromUserData(getApplicationContext());
        navTask = new ZCAsyncTask<>(SplashScreen.this);
        setShowCrouton(true);
        navTask.execute();
      }

      @Override
      public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode errorCode) {
        // If the user cancels the account chooser, the activity closes with no dialog.
        if(CreatorOAuthInterface.OAuthErrorCode.USER_CANCELLED.equals(errorCode)){
          finish();
        }else{
          handleOAuthError(SplashScreen.this, errorCode);
        }

      }

      @Override
      public void onTokenFetchInitiated() {

      }
    }, null);
  }

  public static void handleOAuthError(final AppCompatActivity activity, CreatorOAuthInterface.OAuthErrorCode errorCode){
    if(CreatorOAuthInterface.OAuthErrorCode.NETWORK_ERROR.equals(errorCode)){
      // No dialog is shown on a finishing activity, because it has no usable window.
      if(activity.isFinishing()){
        return;
      }
      final AlertDialog dialog = MobileUtil.showAlertDialog(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_networkerror), "");
      MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          activity.finish();
        }
      });
    } else if(CreatorOAuthInterface.OAuthErrorCode.ONE_AUTH_TOKEN_FETCH_FAILURE.equals(errorCode)){
      if(activity.isFinishing()){
        return;
      }

      final AlertDialog dialog = MobileUtil.showAlertDialog(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_disablebattersaverforoneauthapp), "");
      MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          activity.finish();
        }
      });
    } else{
      // The error is logged and reported before the isFinishing check, so it is recorded even when
      // no dialog can be shown.
      final String errorDescription = errorCode.getIAMErrorCode();

      HashMap<String,String> sigInException = new HashMap<String, String>(1);
      sigInException.put("Description",errorDescription);
      CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Login error while signing using OAuth",sigInException);
      ZCAPI.writeOAuthLogMessage(activity.getLocalClassName(),errorDescription);
      ZCAPI.writeLoginErrorTrace("Error: "+errorDescription, errorCode.getIAMErrorTrace());
      // The IAM trace is attached as the cause only when one exists.
      Exception nonFatalException = errorCode.getIAMErrorTrace() != null ?new ZCException("OAuth Sign in Error: "+errorDescription, errorCode.getIAMErrorTrace()) : new Exception("OAuth Sign in Error: "+errorDescription);
      CreatorJAnalyticsUtil.setNonFatalException(nonFatalException);

      if(activity.isFinishing()){
        return;
      }

      final AlertDialog dialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_generalerror_title),
          activity.getResources().getString(R.string.loginscreen_oauth_error_generalerror_message) +"\n"+activity.getResources().getString(R.string.generalinfo_errormessage_reportissue), activity.getResources().getString(R.string.ui_label_ok));

      MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openFeedBackFormForSignInError(activity,"Error Description: "+errorDescription);
          dialog.dismiss();
        }
      });

      MobileUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          activity.finish();
        }
      });
    }
  }

  private static void openFeedBackFormForSignInError(AppCompatActivity activity, String errorDescription){
    // The layout type is set before the form starts, so the form picks it up. Finishing this
    // activity keeps Back from returning to the failed sign-in.
    ZCTheme.INSTANCE.setLayoutType(1);
    Intent intent = new Intent(activity, FormActivity.class);
    intent.putExtra("IS_FEEDBACK_FORM",true);
    intent.putExtra("IS_ERROR_OCCURRED_DURING_LOGIN",true);
    intent.putExtra("TITLE","Sign in Error");
    intent.putExtra("LOGS_TO_APPEND_DURING_SUBMIT",errorDescription);
    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  public void onBackPressed() {
    if(navTask != null && navTask.getStatus() != AsyncTask.Status.RUNNING ) {
      navTask.cancel(true);
    }
    super.onBackPressed();
  }

  @Override
  public void onResume() {
    // Set before super.onResume(), so the extra is already on the intent while the base class
    // resumes.
    getIntent().putExtra("IS_SHAKE_FEEDBACK_DISABLED",true);
    super.onResume();
    // If the app's configuration no longer matches the system's, the system configuration is
    // reapplied through the normal change path.
    if(MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
      onConfigurationChanged(Resources.getSystem().getConfiguration());
    }
  }

  private ZCAsyncTask navTask;
  public void setZOHOUser(ZOHOUser zohoUser) {
    this.zohoUser=zohoUser;
  }


  /**
   * Clears the files, shortcuts, caches, translation preferences and install id of the previous
   * user.
   */
  private static void removeOldUserData(Context context) {
    MobileUtil.deleteStoredFiles(context);
    MobileUtil.setEditSupportUser(false);
    ZCAPI.deleteAllUserAccessedInfoFiles();
    AppShortcutsUtil.removeAllShortcuts(context);
    MobileUtil.deleteAccessedComponents(context);
    MobileUtil.deleteFormMediaInternalCache(context);
    SharedPreferences sharedpreferences = context.getSharedPreferences("Translation", MODE_PRIVATE);
    sharedpreferences.edit().clear().apply();
    ZCreatorApplication.delegate.setInsId(null);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The task is cancelled here only when OAuth is enabled and a user is signed in.
    if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() && CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())){
      if (navTask != null) {
        navTask.cancel(true);
      }
    }
  }
}
