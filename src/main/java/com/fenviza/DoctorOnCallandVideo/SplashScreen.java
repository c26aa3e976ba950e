package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker {
	private Class nextActivityClass;
	private boolean isFromChineseUser = false;
	private RelativeLayout splashWebViewLayout;
	private WebView wvLoginPage;
	private LinearLayout signIncontainer;
	private String authtoken;
	private int progressBarId;
	private int reloadPageId;
	private String isPfx;
	private String dclPfx;
	private String dclbd;
	private boolean opened = false;
	private String signInUrl;
	private HashMap<String, String> portalOAuthDetails;
	private String portalAppDisplayName;
	private String portalAppId;

	private CustomProgressBar portalProgressBar;
	private ProximaNovaTextView portalErrorTextView;
	private HashMap<String, String> respHashMap;
	private boolean isPortalDetailsFromFile;
	private boolean isCustomizedPortalApp;
	private ZOHOUser zohoUser;
	private Bundle deeplinkingBundle;

	private boolean isShowCrouton;
	private ZCAsyncTask navTask;
	private boolean isNetworkErrorOccurredInPortalSectionListFetch;
	private String errorMessageForIndividualApp;
	private ZCException zcException;

	private ProximaNovaTextView signin_baihui_btn;
	private ProximaNovaTextView signin_zoho_btn;
	private LinearLayout signin_google_btn_layout;
	private RelativeLayout progressbarLayout;

	private ProximaNovaTextView forgotPasswordTextView;
	private ProximaNovaTextView loginTextView;
	private ProximaNovaTextView signUpTextView;

	private boolean isCustomerPortal = false;
	private boolean hideCroutonIfCroutonEnabledInPortal = false;
	private boolean isIndividualPortalLayoutChanged = false;
	private boolean isPortalLoginFirstLayoutLayoutChanged = false;
	private List<String> portalURLSuggestions = null;
	private List<String> tempPortalURLSuggestions = null;
	private String portalScreenBgColorCode = "#FFFFFF";
	private boolean selfSignUp = false;
	private boolean isBookingsAccountErrorOccurred = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the base class sees the fixed-scale setting during
		// its own onCreate rather than the previous value.
		isFixedFontScale = true;
		super.onCreate(savedInstanceState);
		ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
		MobileUtil.setAppStarted(true);

		if(getIntent()!=null){
			Set<String> categories = getIntent().getCategories();
			// The night-access counter moves only for launcher starts: ACTION_MAIN or the launcher
			// category. getCategories can return null, hence the check.
			if (Intent.ACTION_MAIN.equals(getIntent().getAction()) || (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER))) {
				MobileUtil.checkAndIncrementCountForAccessingAppInNight(SplashScreen.this,false);
			}
		}

		// Matches any Chinese locale string, for example "zh", "zh_CN" or "zh_TW".
		if(Resources.getSystem().getConfiguration().locale.toString().startsWith("zh")){
			isFromChineseUser = true;
		}

		ZOHOCreator.setDeviceLocale(Resources.getSystem().getConfiguration().locale);
		// Chinese users get language plus country, for example "zh_CN", so the regional variant is
		// kept. Everyone else gets the language only, for example "en".
		if(isFromChineseUser)
			MobileUtil.changeLang(Resources.getSystem().getConfiguration().locale.getLanguage() + "_" + Resources.getSystem().getConfiguration().locale.getCountry(),SplashScreen.this);
		else
			MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().getLanguage(), SplashScreen.this);

		setContentView(R.layout.zoho_box_start_screen);
		setProgressBarId(R.id.relativelayout_splashprogress);
		isCustomerPortal = MobileUtil.isCustomerPortalApp(SplashScreen.this);

		// The records DB helper is recreated when it is absent or all of its tables have been
		// deleted.
		if(ZOHOCreator.INSTANCE.getRecordDBHelper() == null || ZOHOCreator.INSTANCE.getRecordDBHelper().isAllTablesDeleted())
			ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(SplashScreen.this));

		// The Play Store referral check runs on every launch while this flag is false or missing.
		boolean isAppInvitationCheckedFromPlaystore = getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE).getBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", false);

		if(!isAppInvitationCheckedFromPlaystore){
			AppInviteUtil.checkReferralCodeFromPlaystore(SplashScreen.this);
		}

		SharedPreferences loginPrefs = SplashScreen.this.getSharedPreferences("Login", Context.MODE_PRIVATE);

		// Automation settings are copied into static fields. Missing keys become empty strings.
		if(loginPrefs.getBoolean("Is_Automation", false)){
			MobileUtil.isAutomationAuthFlow = true;
			MobileUtil.automationTokenUrl = loginPrefs.getString("Automation_URL", "");
			MobileUtil.automationUserName = loginPrefs.getString("Automation_UserName", "");
		}

		// Exactly one ViewStub is inflated per launch. The creator-side views looked up below
		// exist only after this inflate, so those findViewById calls must stay after it.
		if(isCustomerPortal){
			((ViewStub)findViewById(R.id.zoho_box_start_screen_portal_view_stub)).inflate();
			isPortalDetailsFromFile = ZCreatorApplication.isPortalDetailsFromFile;
			isCustomizedPortalApp = ZCreatorApplication.isCustomizedPortalApp;
			doCustomerPortalWork(isPortalDetailsFromFile, isCustomizedPortalApp);
			setClickListenerForExtraViewInPortal();
		}else{
			((ViewStub)findViewById(R.id.zoho_box_start_screen_creator_view_stub)).inflate();
			setClickListenerForExtraViewInCreator();
			setReloadPageId(R.id.relativeLayoutneterrorsplash);

			signIncontainer = (LinearLayout)findViewById(R.id.signin_container);
			signin_zoho_btn = (ProximaNovaTextView)findViewById(R.id.signin_zoho_btn);
			signin_baihui_btn = (ProximaNovaTextView)findViewById(R.id.signin_baihu_btn);
			signin_google_btn_layout = (LinearLayout)findViewById(R.id.signin_google_btn_layout);

			progressbarLayout = (RelativeLayout)findViewById(R.id.relativelayout_splashprogress);

			// Sizes are in dp. At density 2.0 the icon is at least 140 px and at most 240 px on
			// each side.
			if(MobileUtil.isIndividualMobileCreatorApp(SplashScreen.this)){
				float density = getResources().getDisplayMetrics().density;

				//Show the launcher icon in place of the splash text
				TextView splashTextView = (ProximaNovaTextView)findViewById(R.id.splashtextview);
				splashTextView.setVisibility(View.GONE);
				LinearLayout splashIconParent = (LinearLayout)findViewById(R.id.splashIconImageViewParent);
				splashIconParent.setVisibility(View.VISIBLE);
				ImageView iconImageView = (ImageView)findViewById(R.id.splashIconImageView);
				iconImageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
				iconImageView.setAdjustViewBounds(true);
				iconImageView.setMinimumHeight((int)(70*density));
				iconImageView.setMinimumWidth((int)(70*density));
				iconImageView.setMaxHeight((int)(120*density));
				iconImageView.setMaxWidth((int)(120*density));

				splashTextView.setText(ZOHOCreator.getAppDisplayName());
			}

			// Complete OAuth flow: the Zoho button signs in or, for Chinese users, becomes a plain
			// global-server link. The China-server button and its caption are shown only to
			// Chinese users.
			if(MobileUtil.IS_COMPLETE_OAUTH_FLOW){
				progressbarLayout.setVisibility(View.GONE);

				float pixdensity = getResources().getDisplayMetrics().density;

				// Ripple backgrounds and elevation need API 21. On older devices the plain
				// background is kept.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					signin_zoho_btn.setBackground(MobileUtil.getRippleDrawable(signin_zoho_btn.getBackground()));
					signin_baihui_btn.setBackground(MobileUtil.getRippleDrawable(signin_baihui_btn.getBackground()));
				}
				signin_baihui_btn.setText(getResources().getString(R.string.loginscreen_label_chinaserver));
				if(isFromChineseUser){
					// Global server

					signin_zoho_btn.setText(getResources().getString(R.string.loginscreen_label_globalserver));
					signin_zoho_btn.setBackground(null);
					signin_zoho_btn.setTextColor(Color.parseColor("#387BBB"));

				}else {
					signin_zoho_btn.setText(getResources().getString(R.string.loginscreen_label_signin));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// Elevation is 2 dp, for example 6 px at density 3.0.
						signin_zoho_btn.setElevation(pixdensity * 2);
					}
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					signin_baihui_btn.setElevation(pixdensity * 2);
				}
				int width = getResources().getDisplayMetrics().widthPixels;
				int height = getResources().getDisplayMetrics().heightPixels;

				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) signin_zoho_btn.getLayoutParams();
				// Leaves a 3 dp gap to the right of the Zoho button.
				params.rightMargin = (int) (3 * pixdensity);
				params.leftMargin = 0;

				LinearLayout.LayoutParams baiHuiParams = (LinearLayout.LayoutParams) signin_baihui_btn.getLayoutParams();
				baiHuiParams.leftMargin = 0;
				baiHuiParams.rightMargin = 0;

				if (!isFromChineseUser) {
					signin_baihui_btn.setVisibility(View.GONE);
					ProximaNovaTextView signIn_using_textView = (ProximaNovaTextView)findViewById(R.id.signin_using_textview);
					signIn_using_textView.setVisibility(View.GONE);

				}

				handleSignInLayoutOrientaion(Resources.getSystem().getConfiguration());
			}

			// The Google sign-in layout is used only outside the complete OAuth flow. Otherwise it
			// is hidden.
			if(MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED && !MobileUtil.IS_COMPLETE_OAUTH_FLOW){

				signin_zoho_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The rooted-device prompt applies only to real view clicks. A click with
						// a null view skips it.
						if(view != null){
							if(checkDeviceRootedIfRequired(SplashScreen.this)){
								if(showAlertDialogForRootedDevice(SplashScreen.this, this))
									return;
							}
						}

						// Password sign-in turns OAuth off before the login screen opens. The
						// Google path turns it on.
						ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);

						Intent loginIntent = new Intent(SplashScreen.this, ZohoCreatorLogin.class);
						Bundle zohoUserData = new Bundle();
						zohoUserData.putParcelable("ZOHOUSER", zohoUser);
						loginIntent.putExtras(zohoUserData);
						startActivity(loginIntent);
					}
				});

				signin_google_btn_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(view != null){
							if(checkDeviceRootedIfRequired(SplashScreen.this)){
								if(showAlertDialogForRootedDevice(SplashScreen.this, this))
									return;
							}
						}

						ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(true);

						CreatorOAuthUtil.INSTANCE.presentGoogleAccountChooser(SplashScreen.this, new CreatorOAuthInterface.OAuthTokenCallback() {
							@Override
							public void onTokenFetchInitiated() {
								if(signIncontainer != null){
									signIncontainer.setVisibility(View.GONE);
								}
								if(progressbarLayout != null){
									progressbarLayout.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onTokenFetchComplete(Bundle bundle) {
								SharedPreferences loginPrefs = SplashScreen.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
								loginPrefs.edit().putBoolean("IS_GOOGLE_USER_SIGNED_IN",true).apply();
								CreatorOAuthUtil.INSTANCE.setZohoUserFromUserData(getApplicationContext());

								ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(true);

								// Cancels any earlier navigation task first, so a repeated token
								// callback never leaves two tasks running against this activity.
								if(navTask != null){
									navTask.cancel(true);
								}
								navTask = new ZCAsyncTask(SplashScreen.this);

								// The crouton flag is set before execute so the task sees it from
								// the start.
								setShowCrouton(true);
								navTask.execute();
							}

							@Override
							public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode errorCode) {
								if(signIncontainer != null){
									signIncontainer.setVisibility(View.VISIBLE);
								}
								if(progressbarLayout != null){
									progressbarLayout.setVisibility(View.GONE);
								}
							}
						});
					}
				});

				float pixdensity = getResources().getDisplayMetrics().density;
				float width = getResources().getDisplayMetrics().widthPixels;
				float height = getResources().getDisplayMetrics().heightPixels;

				ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams)signin_zoho_btn.getLayoutParams();
				// Button size is a share of the screen. On a 1080x1920 portrait screen it is 56%
				// of 1080 = 604 px wide and 6% of 1920 = 115 px high.
				btnParams.width = (int) ((56*width)/100);
				btnParams.height = (int) ((6*height)/100);
				btnParams.rightMargin = 0;
				btnParams.leftMargin = 0;


				// The Google button copies the sign-in button's size, so the two stay equal in
				// both orientations.
				LinearLayout.LayoutParams gBtnParams = (LinearLayout.LayoutParams)signin_google_btn_layout.getLayoutParams();
				gBtnParams.width = btnParams.width;
				gBtnParams.height = btnParams.height;

				// In landscape both sizes come from the width. On 1920x1080 that gives 115 px high
				// and 32% of 1920 = 614 px wide, with the buttons laid out side by side.
				if(width > height){

					gBtnParams.height = btnParams.height = (int) ((6*width)/100);
					gBtnParams.width = btnParams.width = (int) ((32*width)/100);
					gBtnParams.topMargin = 0;
					gBtnParams.leftMargin = (int) (15*pixdensity);

					LinearLayout btnContainer = (LinearLayout)findViewById(R.id.signin_btn_container);
					btnContainer.setOrientation(LinearLayout.HORIZONTAL);
				}


				signin_zoho_btn.setTextColor(Color.WHITE);
				GradientDrawable gradientDrawable = (GradientDrawable)signin_zoho_btn.getBackground();
				// The background must be a GradientDrawable in the layout, or this cast throws
				// ClassCastException.
				gradientDrawable.mutate();// Mutate so the color change does not affect other users of the shared drawable
				gradientDrawable.setColor(getResources().getColor(R.color.signin_text_color));

				signin_baihui_btn.setVisibility(View.GONE);
				signin_zoho_btn.setText(getResources().getString(R.string.loginscreen_label_signin));
				signin_zoho_btn.setTextSize(14);
				ProximaNovaTextView signIn_using_textView = (ProximaNovaTextView)findViewById(R.id.signin_using_textview);
				signIn_using_textView.setVisibility(View.GONE);

				handleSignInLayoutOrientaion(Resources.getSystem().getConfiguration());

				progressbarLayout.setVisibility(View.GONE);
				signin_baihui_btn.setVisibility(View.GONE);

			}else{
				signin_google_btn_layout.setVisibility(View.GONE);
			}

			/*
                  If the activity was started with a data uri, it is handed to initializeDeeplinkingUtil.
                  Otherwise the normal sign-in flow continues after a short delay.
                 */
			if(getIntent().getData()!=null) {
				initializeDeeplinkingUtil(getIntent().getData(), getIntent());
			}
			else{
				// Runs 300 ms after onCreate. Sign-in state and flags are read when this runs, not
				// when it is posted.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(MobileUtil.IS_COMPLETE_OAUTH_FLOW && !CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())){
							signin_zoho_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(v != null){
										if(checkDeviceRootedIfRequired(SplashScreen.this)){
											if(showAlertDialogForRootedDevice(SplashScreen.this, this))
												return;
										}
									}
									ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(true);

									// The CN setup, the ISBAIHUI flag and the CN domain toggle
									// must all carry the same value. The China-server button below
									// repeats these steps with true.
									CreatorOAuthUtil.INSTANCE.changeToCNSetup(getApplicationContext(), false);
									SharedPreferences settings = getSharedPreferences("BAIHUI", MODE_PRIVATE);
									// Written with commit, which is synchronous, so ISBAIHUI is
									// stored before the domain is toggled and the account chooser
									// opens.
									SharedPreferences.Editor editor = settings.edit();
									editor.putBoolean("ISBAIHUI", false);
									// Commit the edits!
									editor.commit();

									ZOHOCreator.toggleCreatorDomainForCNServer(false);
									showAccountChooserForCreatorApp();
								}
							});

							signin_baihui_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(v != null){
										if(checkDeviceRootedIfRequired(SplashScreen.this)){
											if(showAlertDialogForRootedDevice(SplashScreen.this, this))
												return;
										}
									}

									ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(true);
									CreatorOAuthUtil.INSTANCE.changeToCNSetup(getApplicationContext(), true);
									SharedPreferences settings = getSharedPreferences("BAIHUI", MODE_PRIVATE);
									SharedPreferences.Editor editor = settings.edit();
									editor.putBoolean("ISBAIHUI", true);
									// Commit the edits!
									editor.commit();
									ZOHOCreator.toggleCreatorDomainForCNServer(true);

									showAccountChooserForCreatorApp();

								}
							});


							// Buttons are wired before this check, so the sign-in container works
							// if it is shown. A logged-in user skips it and navigation starts at
							// once.
							if(ZOHOUser.isUserLoggedIn()){
								signIncontainer.setVisibility(View.GONE);
								new ZCAsyncTask(SplashScreen.this).execute();
							}else{
								signIncontainer.setVisibility(View.VISIBLE);
							}

						}else{
							final SharedPreferences sharedPreferences = getSharedPreferences("APP_PREFERENCE", MODE_PRIVATE);
							boolean shouldRecreateTokenForBookings = false;
							// A bookings token is re-created only for the bookings service, when
							// the bookings-scope flag is still false and the user is already
							// signed in. Every other case navigates directly.
							if(!MobileUtil.isBookingsService() || getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("IS_USER_LOGGED_IN_BOOKINGS_SCOPE", false)){
								shouldRecreateTokenForBookings = false;
							}else{
								shouldRecreateTokenForBookings = CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext());
							}

							if(shouldRecreateTokenForBookings){
								CreatorOAuthUtil.INSTANCE.enhanceToken(SplashScreen.this, new CreatorOAuthInterface.OAuthTokenCallback() {
									@Override
									public void onTokenFetchInitiated() {
										if(signIncontainer != null){
											signIncontainer.setVisibility(View.GONE);
										}
										if(progressbarLayout != null){
											progressbarLayout.setVisibility(View.VISIBLE);
										}
									}

									@Override
									public void onTokenFetchComplete(Bundle bundle) {
										if(progressbarLayout != null){
											progressbarLayout.setVisibility(View.GONE);
										}
										// This local task shadows the navTask field, so the
										// cancel-before-start above never reaches it.
										ZCAsyncTask navTask = new ZCAsyncTask(SplashScreen.this);
										navTask.setShowAlertDialogForErrorOccurredCase(true);
										navTask.execute();
									}

									@Override
									public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode errorCode) {

										if(progressbarLayout != null){
											progressbarLayout.setVisibility(View.GONE);
										}

										// If the user cancels the token upgrade, the splash
										// closes. Any other error goes to handleOAuthError.
										if(CreatorOAuthInterface.OAuthErrorCode.USER_CANCELLED.equals(errorCode)){
											finish();
										}else{
											handleOAuthError(SplashScreen.this,errorCode);
										}
									}
								});

							}
							else{
								signIncontainer.setVisibility(View.GONE);
								new ZCAsyncTask(SplashScreen.this).execute();
							}
						}
					}
				}, 300L);
			}
		}
	}

}
