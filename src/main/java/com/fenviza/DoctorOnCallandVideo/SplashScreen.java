package com.fenviza.DoctorOnCallandVideo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Splash step that, in doInBackground, picks the next screen (nextActivityClass) and prepares the
 * current application, user and sections. It runs one of three flows: individual app, customer
 * portal, or the general case.
 *
 * Splash activity that runs a startup task and, in onPostExecute, picks the next screen: either
 * the customer portal flow or the regular sign-in and dashboard flow.
 *
 * Splash activity. It is also the ZCTaskInvoker handed to the async task started from the
 * automation path of the startup dialog.
 */
public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker {
	/**
	 * Target of the intent that onPostExecute starts outside the portal branch; doInBackground
	 * sets it in the individual-app and general flows only, so the portal flow never relies on it.
	 */
	private Class nextActivityClass;
	/**
	 * True when the system locale string starts with "zh". It selects the language code passed to
	 * changeLang (language plus country instead of language only), which sign-in buttons are
	 * shown, and the portrait bottom margin in handleSignInLayoutOrientaion.
	 */
	private boolean isFromChineseUser = false;
	private RelativeLayout splashWebViewLayout;
	/**
	 * Portal sign-in page. When OAuth is off it gets a SignInWebViewClient, whose onPageStarted
	 * reads the cookies of every page it starts loading.
	 */
	private WebView wvLoginPage;
	private LinearLayout signIncontainer;
	/**
	 * Filled by getCookie from an IAMAUTHTOKEN cookie, or from a client auth token cookie when a
	 * portal id is set. A non-empty value makes onPageStarted call onSuccess, and makes
	 * doInBackground's portal branch log in with it.
	 */
	private String authtoken;
	/**
	 * Id of the progress container that MobileUtil.dismissProgressBar hides. onCreate starts it at
	 * relativelayout_splashprogress; the portal setup moves it to relativelayout_progressbar and
	 * then customerPortal_progressbar, and the deep-link util reads it through getProgressBarId.
	 */
	private int progressBarId;
	/**
	 * Only set in the non-portal branch of onCreate; the deep-link util reads it back when the
	 * activity is a customer portal.
	 */
	private int reloadPageId;
	/**
	 * isPfx, dclPfx and dclbd hold the is_pfx, dcl_pfx and dcl_bd cookie values; doInBackground
	 * passes them with authtoken to ZOHOCreator.INSTANCE.login.
	 */
	private String isPfx;
	private String dclPfx;
	private String dclbd;
	/**
	 * Set on the first successful onSuccess, so the progress layout, cookie flush and follow-up
	 * task are not repeated when more page loads arrive after the token is found.
	 */
	private boolean opened = false;
	private String signInUrl;
	/**
	 * Client_ID and Client_Secret pair. doCustomerPortalWork restores it from CUSTOMERPORTAL, and
	 * onPostExecute writes it back and gives it to the current ZCPortal.
	 */
	private HashMap<String, String> portalOAuthDetails;
	private String portalAppDisplayName;
	/**
	 * Portal address as typed, taken from ZCPortal, from the CUSTOMERPORTALMOBILEAPPID extra or
	 * from a deep link; doInBackground picks the server region from substrings of it.
	 */
	private String portalAppId;

	/**
	 * Shows web page load progress through SignInWebChromeClient; it is also set to 50 while a
	 * task runs and to 100 then back to 0 when a task ends.
	 */
	private CustomProgressBar portalProgressBar;
	private ProximaNovaTextView portalErrorTextView;
	/**
	 * Result of ZOHOCreator.getPortalDetails. onPostExecute treats a "status" of "error" as an
	 * invalid portal and shows its "message"; an empty map means no lookup was made in this run.
	 */
	private HashMap<String, String> respHashMap;
	/**
	 * Both flags are copied from ZCreatorApplication in onCreate: details from a bundled file lock
	 * the address box, and a customized portal app gets its own logo layout and skips the
	 * address-suggestion logic.
	 */
	private boolean isPortalDetailsFromFile;
	private boolean isCustomizedPortalApp;
	private ZOHOUser zohoUser;
	/**
	 * Deep-link extras kept by handleReDirectionToLoginScreen; onPostExecute uses them to open a
	 * linked component directly and forwards them to the next activity.
	 */
	private Bundle deeplinkingBundle;

	/**
	 * Read back by the task through getShowCrouton; each place that starts a task sets it to true
	 * first.
	 */
	private boolean isShowCrouton;
	/**
	 * The task most recently started; before a new one is created the old one is cancelled in most
	 * places, so only the latest submission reaches onPostExecute.
	 */
	private ZCAsyncTask navTask;
	/**
	 * Set when the portal section fetch fails with type 1 and no cookie token is present;
	 * forwarded as IS_PORTAL_SECTION_LIST_FETCH_NEEDED so the dashboard can fetch again.
	 */
	private boolean isNetworkErrorOccurredInPortalSectionListFetch;
	/**
	 * Message of a type 5 exception from the application details fetch; the section list is
	 * replaced by an empty list and the message is forwarded as ERROR_MESSAGE_INDIVIDUAL_APP.
	 */
	private String errorMessageForIndividualApp;
	/**
	 * Holds a type 11 or type 2 exception for the Bookings service only; reset before each attempt
	 * and forwarded as Bookings_Exception.
	 */
	private ZCException zcException;

	private ProximaNovaTextView signin_baihui_btn;
	private ProximaNovaTextView signin_zoho_btn;
	private LinearLayout signin_google_btn_layout;
	/**
	 * Spinner container shown while a token is fetched and hidden when sign-in buttons must be
	 * shown again.
	 */
	private RelativeLayout progressbarLayout;

	private ProximaNovaTextView forgotPasswordTextView;
	private ProximaNovaTextView loginTextView;
	private ProximaNovaTextView signUpTextView;

	private boolean isCustomerPortal = false;
	/**
	 * Set to true by doCustomerPortalWork and exposed through
	 * isHideCroutonIfCroutonEnabledInPortal.
	 */
	private boolean hideCroutonIfCroutonEnabledInPortal = false;
	/**
	 * Ensures changeLoginLayoutForIndividualPortalApp runs at most once, whichever of
	 * onPostExecute or the failure handler reaches it first.
	 */
	private boolean isIndividualPortalLayoutChanged = false;
	/**
	 * Ensures the portal address box is moved to its top layout only once, whichever of focus, a
	 * preset address, a deep link or the test dialog comes first.
	 */
	private boolean isPortalLoginFirstLayoutLayoutChanged = false;
	/**
	 * Fixed address endings plus the local country code. tempPortalURLSuggestions is the filtered
	 * subset that backs the suggestion list adapter, so it is cleared and refilled in place and
	 * never replaced.
	 */
	private List<String> portalURLSuggestions = null;
	private List<String> tempPortalURLSuggestions = null;
	/**
	 * Defaults to white; the individual-portal header text turns white only when this is non-empty
	 * and not "#FFFFFF".
	 */
	private String portalScreenBgColorCode = "#FFFFFF";
	/**
	 * Copied from the portal details; decides the SELFSIGNUP extra and whether onPageFinished
	 * shows the sign-up link.
	 */
	private boolean selfSignUp = false;
	private boolean isBookingsAccountErrorOccurred = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place for anything the base activity
		// does during its own onCreate.
		isFixedFontScale = true;
		super.onCreate(savedInstanceState);
		// Marks the framework singleton as live and the app as started before any flow below reads
		// them.
		ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
		MobileUtil.setAppStarted(true);

		// Only a MAIN action or a LAUNCHER category counts as a launcher start; a deep link or a
		// restart by intent does not bump the night-access count.
		if(getIntent()!=null){
			Set<String> categories = getIntent().getCategories();
			if (Intent.ACTION_MAIN.equals(getIntent().getAction()) || (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER))) {
				MobileUtil.checkAndIncrementCountForAccessingAppInNight(SplashScreen.this,false);
			}
		}

		// Uses the system locale rather than the activity's, so a language already changed inside
		// the app does not affect the check; for example "zh_CN" or "zh_TW" sets the flag.
		if(Resources.getSystem().getConfiguration().locale.toString().startsWith("zh")){
			isFromChineseUser = true;
		}

		ZOHOCreator.setDeviceLocale(Resources.getSystem().getConfiguration().locale);
		// For a "zh" locale the code keeps the country, for example "zh_TW", so the two Chinese
		// scripts can be told apart; other locales pass only the language, such as "en".
		if(isFromChineseUser)
			MobileUtil.changeLang(Resources.getSystem().getConfiguration().locale.getLanguage() + "_" + Resources.getSystem().getConfiguration().locale.getCountry(),SplashScreen.this);
		else
			MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().getLanguage(), SplashScreen.this);

		// The layout contains both view stubs; only one is inflated below, and every later lookup
		// in this activity uses views from that one.
		setContentView(R.layout.zoho_box_start_screen);
		setProgressBarId(R.id.relativelayout_splashprogress);
		// Fixed for the life of the activity; it picks the stub here and the branch taken in
		// doInBackground and onPostExecute.
		isCustomerPortal = MobileUtil.isCustomerPortalApp(SplashScreen.this);

		// Builds a new records helper when none exists or when all of its tables were deleted, for
		// example after a sign-out.
		if(ZOHOCreator.INSTANCE.getRecordDBHelper() == null || ZOHOCreator.INSTANCE.getRecordDBHelper().isAllTablesDeleted())
			ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(SplashScreen.this));

		// The referral check runs until IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE is stored as
		// true.
		boolean isAppInvitationCheckedFromPlaystore = getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE).getBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", false);

		if(!isAppInvitationCheckedFromPlaystore){
			AppInviteUtil.checkReferralCodeFromPlaystore(SplashScreen.this);
		}

		SharedPreferences loginPrefs = SplashScreen.this.getSharedPreferences("Login", Context.MODE_PRIVATE);

		// Restores the automation settings saved by the hidden test dialog into MobileUtil's
		// statics, so later sign-in code sees them after a restart.
		if(loginPrefs.getBoolean("Is_Automation", false)){
			MobileUtil.isAutomationAuthFlow = true;
			MobileUtil.automationTokenUrl = loginPrefs.getString("Automation_URL", "");
			MobileUtil.automationUserName = loginPrefs.getString("Automation_UserName", "");
		}

		// The portal path hands all setup to doCustomerPortalWork, which starts its own task, and
		// then wires the hidden test panel.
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

			// An individual app shows its launcher icon instead of the splash text; at density 2
			// the icon is kept between 140 and 240 pixels on each side.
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

			// In the complete OAuth flow the spinner is hidden and the two server buttons are
			// styled; their click listeners are attached later in the delayed runnable.
			if(MobileUtil.IS_COMPLETE_OAUTH_FLOW){
				progressbarLayout.setVisibility(View.GONE);

				float pixdensity = getResources().getDisplayMetrics().density;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					signin_zoho_btn.setBackground(MobileUtil.getRippleDrawable(signin_zoho_btn.getBackground()));
					signin_baihui_btn.setBackground(MobileUtil.getRippleDrawable(signin_baihui_btn.getBackground()));
				}
				signin_baihui_btn.setText(getResources().getString(R.string.loginscreen_label_chinaserver));
				// Locale "zh": the first button becomes a flat global-server text in #387BBB and
				// the China-server button stays visible. Any other locale: a raised single sign-in
				// button, with the China-server button and the "sign in using" label hidden.
				if(isFromChineseUser){
					// Global server

					signin_zoho_btn.setText(getResources().getString(R.string.loginscreen_label_globalserver));
					signin_zoho_btn.setBackground(null);
					signin_zoho_btn.setTextColor(Color.parseColor("#387BBB"));

				}else {
					signin_zoho_btn.setText(getResources().getString(R.string.loginscreen_label_signin));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						signin_zoho_btn.setElevation(pixdensity * 2);
					}
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					signin_baihui_btn.setElevation(pixdensity * 2);
				}
				int width = getResources().getDisplayMetrics().widthPixels;
				int height = getResources().getDisplayMetrics().heightPixels;

				// Leaves a 3 dp gap on the right of the first button and no other side margins;
				// handleSignInLayoutOrientaion then sets the orientation-specific margins.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) signin_zoho_btn.getLayoutParams();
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

				// Uses the system configuration, as elsewhere in this method, so the layout
				// follows the device orientation at start.
				handleSignInLayoutOrientaion(Resources.getSystem().getConfiguration());
			}

			// The Google sign-in option only applies outside the complete OAuth flow; in that case
			// the first button becomes the password sign-in.
			if(MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED && !MobileUtil.IS_COMPLETE_OAUTH_FLOW){

				signin_zoho_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// showAlertDialogForRootedDevice's positive button calls this listener
						// with a null view, so a null view means the user already accepted the
						// rooted-device warning and the check is skipped.
						if(view != null){
							if(checkDeviceRootedIfRequired(SplashScreen.this)){
								if(showAlertDialogForRootedDevice(SplashScreen.this, this))
									return;
							}
						}

						// Password sign-in turns OAuth off and opens ZohoCreatorLogin with the
						// current zohoUser, which may still be null here.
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

						// OAuth is switched on before the account chooser opens so the framework
						// uses OAuth for the requests that follow.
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
								// On success the Google sign-in is recorded in Login, the user is
								// built from the OAuth data, and any running task is cancelled
								// before a new one starts.
								SharedPreferences loginPrefs = SplashScreen.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
								loginPrefs.edit().putBoolean("IS_GOOGLE_USER_SIGNED_IN",true).apply();
								CreatorOAuthUtil.INSTANCE.setZohoUserFromUserData(getApplicationContext());

								ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(true);

								if(navTask != null){
									navTask.cancel(true);
								}
								navTask = new ZCAsyncTask(SplashScreen.this);

								setShowCrouton(true);
								navTask.execute();
							}

							@Override
							public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode errorCode) {
								// On failure the buttons come back and the spinner goes away, so
								// the user can try again.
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

				// Buttons are sized from the screen: on a 1080x1920 portrait screen each is 604 by
				// 115 pixels. In landscape, 1920x1080 gives 614 by 115 pixels (32% of width by 6%
				// of width) in a horizontal row with a 15 dp gap.
				float pixdensity = getResources().getDisplayMetrics().density;
				float width = getResources().getDisplayMetrics().widthPixels;
				float height = getResources().getDisplayMetrics().heightPixels;

				ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams)signin_zoho_btn.getLayoutParams();
				btnParams.width = (int) ((56*width)/100);
				btnParams.height = (int) ((6*height)/100);
				btnParams.rightMargin = 0;
				btnParams.leftMargin = 0;


				LinearLayout.LayoutParams gBtnParams = (LinearLayout.LayoutParams)signin_google_btn_layout.getLayoutParams();
				gBtnParams.width = btnParams.width;
				gBtnParams.height = btnParams.height;

				if(width > height){

					gBtnParams.height = btnParams.height = (int) ((6*width)/100);
					gBtnParams.width = btnParams.width = (int) ((32*width)/100);
					gBtnParams.topMargin = 0;
					gBtnParams.leftMargin = (int) (15*pixdensity);

					LinearLayout btnContainer = (LinearLayout)findViewById(R.id.signin_btn_container);
					btnContainer.setOrientation(LinearLayout.HORIZONTAL);
				}


				signin_zoho_btn.setTextColor(Color.WHITE);
				// The button background must be a GradientDrawable for this cast to work.
				GradientDrawable gradientDrawable = (GradientDrawable)signin_zoho_btn.getBackground();
				gradientDrawable.mutate();// Mutate so the color change does not affect other users of the shared drawable
				gradientDrawable.setColor(getResources().getColor(R.color.signin_text_color));

				signin_baihui_btn.setVisibility(View.GONE);
				signin_zoho_btn.setText(getResources().getString(R.string.loginscreen_label_signin));
				signin_zoho_btn.setTextSize(14);
				ProximaNovaTextView signIn_using_textView = (ProximaNovaTextView)findViewById(R.id.signin_using_textview);
				signIn_using_textView.setVisibility(View.GONE);

				handleSignInLayoutOrientaion(Resources.getSystem().getConfiguration());

				// The spinner and China-server button are hidden only after layout, so the Google
				// path shows just the two sign-in buttons.
				progressbarLayout.setVisibility(View.GONE);
				signin_baihui_btn.setVisibility(View.GONE);

			}else{
				// Without Google sign-in the Google button is never shown.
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
				// The 300 ms delay lets the splash layout appear before sign-in checks or a task
				// begin.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Complete OAuth with nobody signed in: each server button switches the
						// OAuth setup to its server, stores the choice as ISBAIHUI in BAIHUI,
						// switches the creator domain, and then opens the account chooser.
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

									CreatorOAuthUtil.INSTANCE.changeToCNSetup(getApplicationContext(), false);
									// commit writes synchronously, so the server choice is stored
									// before the account chooser reads any setting.
									SharedPreferences settings = getSharedPreferences("BAIHUI", MODE_PRIVATE);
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


							// A user still signed in by the older login skips the buttons and goes
							// straight to the task; otherwise the buttons are shown and the task
							// waits for a sign-in.
							if(ZOHOUser.isUserLoggedIn()){
								signIncontainer.setVisibility(View.GONE);
								new ZCAsyncTask(SplashScreen.this).execute();
							}else{
								signIncontainer.setVisibility(View.VISIBLE);
							}

						}else{
							final SharedPreferences sharedPreferences = getSharedPreferences("APP_PREFERENCE", MODE_PRIVATE);
							// A token is re-created only for the Bookings service when an OAuth
							// user is signed in and Login has not yet recorded
							// IS_USER_LOGGED_IN_BOOKINGS_SCOPE; every other case runs the task at
							// once.
							boolean shouldRecreateTokenForBookings = false;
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
										// The task is kept in the navTask field, so Back and
										// onDestroy can cancel it.
										navTask = new ZCAsyncTask(SplashScreen.this);
										navTask.setShowAlertDialogForErrorOccurredCase(true);
										navTask.execute();
									}

									@Override
									public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode errorCode) {

										if(progressbarLayout != null){
											progressbarLayout.setVisibility(View.GONE);
										}

										// Cancelling the token request closes the splash; other
										// errors go to handleOAuthError, which shows a dialog.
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

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Called with notifyIfNeeded false, so the usage event is only sent once the 21-day
        // interval has passed.
        checkAndNotifyMultiWindowModePref(SplashScreen.this, false);
        // Individual app: the default target is the login screen; the dashboard is chosen when a
        // user object exists or an OAuth user is signed in.
        if(MobileUtil.isIndividualMobileCreatorApp(getContext())){
            // The flag passed in is whether OAuth is enabled, so OAuth users also get their OAuth
            // details refreshed when a network fetch is due.
            zohoUser = getZohoUserObjectFromNetworkIfRequired(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled());
            nextActivityClass = ZohoCreatorLogin.class;
            if(zohoUser != null || CreatorOAuthUtil.INSTANCE.isUserSignedIn(SplashScreen.this)){
                nextActivityClass = ApplicationDashBoardActivity.class;
                // Initial work runs before any application details are fetched, and only for a
                // signed-in user.
                MobileUtil.doInitialWork(SplashScreen.this);
                try{
                    // Cleared on each run so a Bookings exception from an earlier attempt is not
                    // forwarded again.
                    zcException = null;
                    if(MobileUtil.isBookingsService()){
                        ZCApplication appDetailsForBookingsService = ZOHOCreator.INSTANCE.getAppDetailsForBookingsService();
                        ZOHOCreator.INSTANCE.setCurrentApplication(appDetailsForBookingsService);
                    }
                    // A language the user chose for this application is applied before the details
                    // fetch, so the sections come back in that language.
                    String selectedLanguageCode = MobileUtil.getUserSelectedLanguageFromSharedPreferences(SplashScreen.this,ZOHOCreator.INSTANCE.getCurrentApplication());
                    if(selectedLanguageCode != null) {
                        ZOHOCreator.setSelectedLanguageForApplication(ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), selectedLanguageCode);
                    }
                    ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(),MobileUtil.isNetworkAvailable(getContext()));
                }
                catch (ZCException zce){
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
            // When the portal URL requirements file exists and no portal owner is known yet, the
            // portal is looked up at once; isPortalSetupComplete then stops the method after the
            // user and section steps, before the domain probing at the end.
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
                    // Without an owner and link name from the lookup, stored login data and
                    // AUTHGEN are dropped, so the next start shows the address box again.
                    getSharedPreferences("Login", MODE_PRIVATE).edit().clear().commit();
                    getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE).edit().remove("AUTHGEN").commit();
                }
                isPortalSetupComplete = true;
            }
            // The portal flow keeps its user in a local; the field is not set here.
            ZOHOUser zohoUser;
            // With a cookie token the app is first pointed at the portal's application, then
            // logged in with the token and the three cookie values.
            if(authtoken != null && authtoken.length() >= 0){
                ZCApplication currentApp = ZOHOCreator.INSTANCE.getCurrentApplication();
                if(currentApp == null || currentApp.getAppLinkName() == null || !currentApp.getAppLinkName().equals(ZOHOCreator.getPortalAppLinkName())){
                    if(ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0) {
                        ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                    }
                }
                ZOHOCreator.INSTANCE.login(authtoken,true,dclPfx,dclbd,isPfx);
                // IS_LOGIN_SUCCESS_IN_PORTAL has done its job once the login call returns, so it
                // is removed.
                getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE).edit().remove("IS_LOGIN_SUCCESS_IN_PORTAL").apply();
                // With isLogin true the helper stamps today's date before its one-day check, so it
                // returns without fetching; this only records that portal details are current.
                fetchPortalDetailsFromNetworkIfRequired(true);
                ZCreatorApplication.delegate.registerNotification();
                try {
                    // A failed user fetch leaves the local user null, so nothing below the null
                    // check runs and the portal lookup that follows decides what onPostExecute
                    // shows.
                    zohoUser = ZOHOCreator.getZohoUser(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    zohoUser = null;
                }
            }
            else {
                // Without a token a returning user may need fresh portal details once a day before
                // the user object is fetched.
                fetchPortalDetailsFromNetworkIfRequired(false);
                try {
                    zohoUser = getZohoUserObjectFromNetworkIfRequired(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled());
                } catch (Exception e) {
                    e.printStackTrace();
                    zohoUser = null;
                }
            }
            if(zohoUser != null){
                // Notification registration for a returning user happens only when no registration
                // id is stored, or when one is stored but fcmRegistered is false.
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
                // Points the app at the portal's application when nothing is current yet and the
                // portal owner and link name are known.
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
                // Type 1 without a token sets the network-error flag for the dashboard; type 5
                // keeps its message. Both continue with an empty section list, and other types are
                // rethrown.
                try {
                    zcSections = ZOHOCreator.getSelectedApplicationDetails(currentApp, MobileUtil.isNetworkAvailable(SplashScreen.this));
                }catch (ZCException zce){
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
                boolean isNetworkAvailable = MobileUtil.isNetworkAvailable(SplashScreen.this);
                // The offline helper's list replaces the current section list only when there is
                // no network.
                List<ZCSection> zcSectionList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isNetworkAvailable,currentApp, zcSections);
                if(!isNetworkAvailable){
                    ZOHOCreator.INSTANCE.setCurrentSectionList(zcSectionList);
                }
                AppInviteUtil.applyReferralCodeIfExists(this);
            }
            // A portal found through the requirements file needs no further lookup.
            if(isPortalSetupComplete){
                return;
            }
            // A fresh empty map means onPostExecute sees no "status" unless a lookup runs below,
            // which happens only when no user is found and an address is known.
            respHashMap = new HashMap<String,String>();
            zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(SplashScreen.this));
            // Regional markers in the address choose the domain pair, for example a
            // .zohocreatorportal.in or .zohocreator.in/ marker selects the India pair. Without a
            // marker, a regional domain left from an earlier run is reset to the .com pair, unless
            // ZCAppConfiguration.initialPortalDomainURL is set.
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
                // The local prefix "zohocreator_local:" is 18 characters long, so
                // "zohocreator_local:acme" looks up "acme" on the local domains.
                if(portalAppId.startsWith("zohocreator_local:") && portalAppId.length() > 18) {
                    ZOHOCreator.INSTANCE.setPortalDomain("creator.localzoho.com");
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.localzoho.com");
                    respHashMap = ZOHOCreator.getPortalDetails(portalAppId.substring(18));
                }else {
                    respHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                }
                // An address with none of the known markers that gets the invalid-portal message
                // is retried on the EU, India, Australia and China domains in that order. Each
                // retry runs only while the message is still the invalid one, and replaces
                // respHashMap only when the retry answer has a "status".
                if(!portalAppId.contains(".zohocreator.")&&!portalAppId.contains(".zohocreatorportal.")&&!portalAppId.contains("/portal/")&&respHashMap.containsKey("status")&&respHashMap.get("status").equals("error")){
                    if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                        {
                            // Each retry leaves the domain pair at the region it tried, so after a
                            // successful retry the app keeps that region.
                            ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
                            ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
                            HashMap<String, String> retryRespHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                            if (retryRespHashMap.containsKey("status")) {
                                respHashMap = retryRespHashMap;
                            }
                        }
                    }
                    if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                        ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.in");
                        ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.in");
                        HashMap<String, String> retryRespHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                        if (retryRespHashMap.containsKey("status")) {
                            respHashMap = retryRespHashMap;
                        }
                    }
                    if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                        ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.au");
                        ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.au");
                        HashMap<String, String> retryRespHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                        if (retryRespHashMap.containsKey("status")) {
                            respHashMap = retryRespHashMap;
                        }
                    }
                    if ("Portal Id or Domain Name is not valid.".equals(respHashMap.get("message"))) {
                        ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.cn");
                        ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
                        HashMap<String, String> retryRespHashMap = ZOHOCreator.getPortalDetails(portalAppId);
                        if (retryRespHashMap.containsKey("status")) {
                            respHashMap = retryRespHashMap;
                        }
                    }
                }
                if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
                    if (portalOAuthDetails == null) {
                        portalOAuthDetails = null;
                    }
                }
                // When the lookup gave a portal URL, that URL becomes the creator domain for later
                // requests.
                if(ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0){
                    ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
                }
            }
        }
        else{
            // General flow. Without OAuth the stored credential is cleared before the user is
            // fetched. Type 10 leaves no user, and type 2 yields an empty ZOHOUser marked
            // isLoginRequired, which leads to the dashboard without the initial work; other types
            // are rethrown.
            MobileUtil.setIsFromSplash(true);
            boolean isLoginRequired = false;
            if(!ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
                zohoUser = null;
                try{
                    ZOHOUser.setUserCredentialNull();
                    zohoUser = getZohoUserObjectFromNetworkIfRequired(false);
                }
                catch (ZCException zce){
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
                // With OAuth only a signed-in user is fetched; automation runs build the user from
                // the OAuth data first. Types 2 and 10 are swallowed, so zohoUser keeps whatever
                // value it already had.
                if (CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())) {
                    if(MobileUtil.isAutomationAuthFlow){
                        CreatorOAuthUtil.INSTANCE.setZohoUserFromUserData(getApplicationContext());
                    }
                    try {
                        zohoUser = getZohoUserObjectFromNetworkIfRequired(true);
                    } catch (ZCException zce) {
                        if (zce.getType() != 2 && zce.getType() != 10) {
                            throw zce;
                        }
                    }
                }
                else if(ZOHOCreator.getCreatorServerDomain().equals("creator.localzoho.com")){
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // logoutAndRetainUser records IS_INVALID_TICKET_LOGOUT with the previous user's first
            // email address. When the user who signs back in has a different first address, or
            // none was saved, the old user's files and caches are removed; both keys are then
            // cleared so the check runs only once.
            if(MobileUtil.IS_COMPLETE_OAUTH_FLOW){
                SharedPreferences loginPreference = getSharedPreferences("LoginPreferences",MODE_PRIVATE);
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
            // Because && binds tighter than ||, the login screen is chosen when there is no user,
            // OAuth is off, and either Google sign-in is disabled or no OAuth user is signed in.
            // For example, OAuth off with a signed-in Google user still leads to the dashboard.
            nextActivityClass = ZohoCreatorDashBoardActivity.class;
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

    @Override
    public void onPostExecute() {
        // Portal branch: the progress bar is sent to 100, and when it reaches the maximum the
        // listener removes itself and resets the bar to 0, so the reset happens once.
        MobileUtil.setIsFromSplash(true);
        if (isCustomerPortal) {
            portalErrorTextView.setVisibility(View.GONE);
            if(isCustomizedPortalApp) {
                RelativeLayout portalProgressLayout = (RelativeLayout) findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
                portalProgressLayout.setVisibility(View.INVISIBLE);
            }
            MobileUtil.setShowLoading(true);
            portalProgressBar.setProgress(100);
            portalProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
                @Override
                public void onMaxReached(View progressBar) {
                    portalProgressBar.setOnMaxReachedListener(null);
                    portalProgressBar.setProgress(0);
                }
            });
            // An error answer switches a customized portal to its sign-in layout once, shows the
            // message (the invalid-portal text is swapped for the localized string), and wipes
            // stored portal data, cookies and the web page.
            if (respHashMap.containsKey("status") && respHashMap.get("status").equals("error")) {
                if (isCustomizedPortalApp && !isIndividualPortalLayoutChanged) {
                    isIndividualPortalLayoutChanged = true;
                    changeLoginLayoutForIndividualPortalApp();
                }
                portalErrorTextView.setVisibility(View.VISIBLE);
                if (respHashMap.containsKey("message")) {
                    if(respHashMap.get("message").equals("Portal Id or Domain Name is not valid.")){
                        portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
                    } else {
                        portalErrorTextView.setText(respHashMap.get("message"));
                    }
                } else {
                    portalErrorTextView.setText(getString(R.string.customerportal_errormessage_invalidportal));
                }
                clearCustomerPortalStoredData();
                clearWebViewCookies();
                wvLoginPage.loadUrl("");
            } else {
                // The portal counts as valid only when owner, URL and link name are non-empty and
                // the portal id is not 0; otherwise the invalid-portal message is shown.
                if (ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0 && ZOHOCreator.getPortalUrl() != null && ZOHOCreator.getPortalUrl().length() > 0 && ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalID() != 0) {
                    ZOHOUser zohoUser = null;
                    // The user is fetched with the network flag on; a failure leaves it null and
                    // leads to the sign-in path below. The local shadows the field, so the field
                    // is set explicitly.
                    try {
                        zohoUser = ZOHOCreator.getZohoUser(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.zohoUser = zohoUser;
                    // The portal values go to CUSTOMERPORTAL so the next start can restore them
                    // without a lookup.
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

                    if (portalOAuthDetails != null && portalOAuthDetails.get("Client_ID") != null) {
                        editor.putString("Client_ID", portalOAuthDetails.get("Client_ID"));
                        editor.putString("Client_Secret", portalOAuthDetails.get("Client_Secret"));
                    }

                    // The accounts domain picks the EU or China flag; other domains store both
                    // flags as false.
                    boolean isEuDomain = false;
                    boolean isCnDomain = false;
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
                    // commit writes synchronously, so the values are stored before the ZCPortal
                    // below is built.
                    editor.commit();

                    // Only a portal entered by the user (not customized, not from a file) gets a
                    // new ZCPortal built from the singleton's values and the current background
                    // colour.
                    if (!isCustomizedPortalApp && !isPortalDetailsFromFile) {
                        ZCPortal zcPortal = new ZCPortal(portalAppId, ZOHOCreator.getPortalID(), ZOHOCreator.getPortalUrl(), ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppLinkName(), ZOHOCreator.getPortalSubDomian(), ZOHOCreator.getPortalApplicationId(), selfSignUp, ZOHOCreator.getPortalAppDisplayName());
                        zcPortal.setScreenBgColor(portalScreenBgColorCode);
                        zcPortal.setCNDomain(isCnDomain);
                        zcPortal.setEUDomain(isEuDomain);
                        zcPortal.setCreatorServerDomain(ZOHOCreator.INSTANCE.getPortalDomain());
                        ZOHOCreator.INSTANCE.setZCPortal(zcPortal);
                    }
                    if (portalOAuthDetails != null) {
                        ZOHOCreator.INSTANCE.getZCPortal().setClientIDAndClientSecret(portalOAuthDetails.get("Client_ID"), portalOAuthDetails.get("Client_Secret"));
                    }
                    // From here on selfSignUp follows the singleton; it feeds the SELFSIGNUP extra
                    // and the sign-up link in onPageFinished.
                    selfSignUp = ZOHOCreator.getPortalselfSignUp();
                    // Points the app at the portal's application when there is no user or no
                    // current application yet.
                    if ((zohoUser == null || ZOHOCreator.INSTANCE.getCurrentApplication() == null) && ZOHOCreator.getPortalAppLinkName() != null && ZOHOCreator.getPortalAppLinkName().length() > 0 && ZOHOCreator.getPortalSharedBy() != null && ZOHOCreator.getPortalSharedBy().length() > 0) {
                        ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
                    }

                    MobileUtil.dismissProgressBar((RelativeLayout) findViewById(progressBarId));
                    // A signed-in user sets AUTHGEN, so the next start shows the splash instead of
                    // the address box.
                    if (zohoUser != null) {
                        editor.putBoolean("AUTHGEN", true);
                        editor.commit();

                        CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this, this.zohoUser);
                        SharedPreferences sharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
                        // The portal login event is sent once; the Login flag stops it from
                        // repeating.
                        if (!sharedPreference.getBoolean("IS_JANALYTICS_NOTIFIED_FOR_PORTAL_USER", false)) {
                            String emailId = "";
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

                        // A deep link that asks for a separate screen opens the linked component
                        // directly; report load types 2 and 3 open DetailViewListActivity instead
                        // of the component's own activity.
                        if (deeplinkingBundle != null && deeplinkingBundle.getBoolean("DEEPLINKING_LOAD_SCREEN_SEPERATELY", false)) {
                            ZCComponent zcComponent = ApplicationDashBoardActivity.getComponentFromLinkName(ZOHOCreator.INSTANCE.getCurrentSectionList(), deeplinkingBundle.getString("DEEPLINKING_COMPONENT_LINK_NAME"), deeplinkingBundle.getString("DEEPLINKING_QUERY_STRING"));
                            if (zcComponent != null) {
                                mainIntent = new Intent(this, MobileUtil.chooseActivity(zcComponent.getType()));
                                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);

                                short reportComponent = deeplinkingBundle.getShort("DEEPLINKING_REPORT_LOAD_TYPE", (short) 1);
                                if (reportComponent == 2 || reportComponent == 3) {
                                    mainIntent = new Intent(this, DetailViewListActivity.class);
                                }
                            }
                            ZCTheme.INSTANCE.setLayoutType(1);
                        }
                        // The new activity replaces the whole task, so Back does not return to the
                        // splash.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainIntent.putExtra("IS_CUSTOMER_PORTAL", isCustomerPortal);
                        mainIntent.putExtra("SELFSIGNUP", selfSignUp);
                        // The pass-through extras keep what the launching intent asked for, with
                        // false as the default for the boolean ones.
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
                        mainIntent.putExtras(zohoUserBundle);
                        if (deeplinkingBundle != null) {
                            mainIntent.putExtras(deeplinkingBundle);
                        }

                        // The next activity starts only after any stored invitation message has
                        // been shown.
                        showAlertDialogIfNecessaryAndStartNextActivityInPortal(mainIntent, zohoUser);

                    } else {
                        // With OAuth the portal user signs in through the account chooser. On
                        // success a task starts after the permission request, or later from
                        // onRequestPermissionsResult when the request has to ask; return skips the
                        // web sign-in below.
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
                                    if (CreatorOAuthInterface.OAuthErrorCode.USER_CANCELLED.equals(code)) {
                                        finish();
                                    } else {
                                        handleOAuthError(SplashScreen.this, code);
                                    }
                                }

                            },null);
                            return;
                        }
                        // Web sign-in: cookies are wiped unless the previous portal login
                        // succeeded, so a partly finished sign-in does not leave a stale token for
                        // getCookie to read.
                        signInUrl = ZOHOCreator.INSTANCE.getPortalLoginURL();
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
                        // A customized portal loads https plus its mobile portal address; any
                        // other portal loads the login URL from the framework.
                        if (isCustomizedPortalApp) {
                            wvLoginPage.loadUrl("https://" + getMobilePortalURL());
                        } else {
                            wvLoginPage.loadUrl(signInUrl);
                        }
                    }
                } else {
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
            // Non-portal branch: the analytics user is set, and the Google user event is sent once
            // per install.
            CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this, zohoUser);
            if (CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())) {
                SharedPreferences sharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
                if (sharedPreference.getBoolean("IS_GOOGLE_USER_SIGNED_IN", false) && !sharedPreference.getBoolean("IS_JANALYTICS_NOTIFIED_FOR_GOOGLE_USER", false)) {
                    CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Google User");
                    sharedPreference.edit().putBoolean("IS_JANALYTICS_NOTIFIED_FOR_GOOGLE_USER", true).apply();
                }
            }
            // Four outcomes: an individual app in the complete OAuth flow with nobody signed in
            // opens the account chooser through doIndividualMobileCreatorApp. Other apps in that
            // flow open the chooser or go to nextActivityClass. With Google sign-in and no user
            // the buttons are shown. Anything else starts nextActivityClass.
            if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() && MobileUtil.IS_COMPLETE_OAUTH_FLOW && MobileUtil.isIndividualMobileCreatorApp(SplashScreen.this) && !CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())) {
                doIndividualMobileCreatorApp();
            } else if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() && MobileUtil.IS_COMPLETE_OAUTH_FLOW && !MobileUtil.isIndividualMobileCreatorApp(SplashScreen.this) ){
               if(!CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())) {
                   showAccountChooserForCreatorApp();
               } else {


                   // The signed-in case of the complete OAuth flow replaces the task with
                   // nextActivityClass and passes the user along.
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
                // Bookings and individual apps also get the error message and ISCACHED; Bookings
                // adds the account-error flag and any kept exception.
                if (MobileUtil.isBookingsService() || MobileUtil.isIndividualMobileCreatorApp(SplashScreen.this)) {
                    intent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", errorMessageForIndividualApp);
                    intent.putExtra("ISCACHED", true);
                }
                if (MobileUtil.isBookingsService()) {
                    intent.putExtra("isBookingsAccountErrorOccurred", isBookingsAccountErrorOccurred);
                    if (zcException != null) {
                        intent.putExtra("Bookings_Exception", zcException);
                    }
                }

                startActivity(intent);
                // The download service restarts only when the user goes on to a signed-in screen.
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

    /**
     * Set to true by doCustomerPortalWork, so portal screens report true from the time the portal
     * setup runs.
     */
    public boolean isHideCroutonIfCroutonEnabledInPortal() {
        return hideCroutonIfCroutonEnabledInPortal;
    }


	/**
	 * Mirrors the sign-in page's load progress onto portalProgressBar; alerts use the default
	 * handling.
	 */
	final class SignInWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) 
		{
			portalProgressBar.setProgress(newProgress);
		}
	}


	public void doCustomerPortalWork(final boolean isPortalDetailsFromFile,final boolean isCustomizedPortalApp)
	{
		// A bundled or customized portal already has a ZCPortal; its values seed the address,
		// colours, names and the self-sign-up flag.
		ZCPortal portal = ZOHOCreator.INSTANCE.getZCPortal();
		String appLinkName="";
		String appOwner="";
		String headerText="";
		if(portal!=null)
		{
			portalAppId=portal.getPortalURL();
			portalScreenBgColorCode=portal.getScreenBgColor();
			portalAppDisplayName=portal.getAppDisplayName();
			appLinkName=portal.getAppLinkName();
			appOwner=portal.getSharedBy();
			selfSignUp=portal.isSelfSignUp();
			if(portal.getTextToShownInHeader()!=null)
			{
				headerText=portal.getTextToShownInHeader();
			}
		}
		// The order here is the order of the suggestion list; addLocalDomainToPortalSuggestions
		// appends the country ending at the end.
		portalURLSuggestions = new ArrayList<String>()
		{
			{
				add(".zohocreatorportal.com");
				add(".zohocreator.com/portal/");
				add(".com");
				add(".org");
				add(".net");
				add(".edu");
				add(".gov");
			}
		};

		tempPortalURLSuggestions = new ArrayList<String>();

		hideCroutonIfCroutonEnabledInPortal = true;




		LinearLayout layout = (LinearLayout) findViewById(R.id.customerportallayout);

		RelativeLayout backgroudSplashLayout=(RelativeLayout) findViewById(R.id.customerportalAppNameSplashLayout);
		LinearLayout tempPortalLayout = (LinearLayout) findViewById(R.id.customerPortalScrollViewTopChildLayout);
		LinearLayout logoLayout =(LinearLayout)findViewById(R.id.customerPortalSplashLayoutLogoLayout);
		ImageView logoView=(ImageView)findViewById(R.id.customerPortalSplashLayoutLogoImageView);
		ProximaNovaTextView appNameTextView=(ProximaNovaTextView)findViewById(R.id.customerPortalAppDisplaNameTextView);
		ProximaNovaTextView portalSplashLayoutIconDisplayName=(ProximaNovaTextView)findViewById(R.id.individualPortalSplashLayoutIconDisplayName);

		// These views are looked up before anything reads them, including SignInWebChromeClient
		// and onPostExecute.
		portalProgressBar = (CustomProgressBar)findViewById(R.id.portalProgressBar);		
		wvLoginPage = (WebView)findViewById(R.id.splash_login_view);
		// From Lollipop the sign-in page may keep third-party cookies, which getCookie reads after
		// sign-in.
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			cookieManager.setAcceptThirdPartyCookies(wvLoginPage,true);
		}
		splashWebViewLayout = (RelativeLayout) findViewById(R.id.splash_webview);
		portalErrorTextView=(ProximaNovaTextView) findViewById(R.id.customerPortalErrorTextView);
		float density = getResources().getDisplayMetrics().density;
		addLocalDomainToPortalSuggestions();


		// While the portal setup runs, the progress container is relativelayout_progressbar; the
		// delayed runnable below switches it again.
		setProgressBarId(R.id.relativelayout_progressbar);

		final LinearLayout portalIdLayout = (LinearLayout) findViewById(R.id.portalidlayout);
		final LinearLayout portalLogoLayout=logoLayout;
		// The address row can take focus, so the done button can move focus off the text box
		// before it hides the keyboard.
		portalIdLayout.setFocusable(true);
		portalIdLayout.setFocusableInTouchMode(true);

		ScrollView  mainScrollView=(ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
		if(isCustomizedPortalApp)
		{
			mainScrollView.setVisibility(View.VISIBLE);
			portalErrorTextView=(ProximaNovaTextView) findViewById(R.id.individualCustomerPortalErrorTextView);
		}
		// The web view container moves into the scroll view's child so it scrolls with the rest of
		// the sign-in layout.
		layout.removeView(splashWebViewLayout);
		tempPortalLayout.addView(splashWebViewLayout);
		final SharedPreferences customerportalPref = getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE);
		// After a portal sign-in (AUTHGEN) the app-name splash is shown; otherwise the address
		// form is shown.
		if(customerportalPref.getBoolean("AUTHGEN", false))
		{
			backgroudSplashLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			((ProximaNovaTextView) findViewById(R.id.portalAppIdCloseImageView)).setText(getString(R.string.icon_close));
			layout.setVisibility(View.VISIBLE);
			portalIdLayout.setVisibility(View.VISIBLE);
			
		}



		// A CUSTOMERPORTALMOBILEAPPID extra replaces any stored portal, unless the portal comes
		// from a file, and is saved as MOBILEAPPID.
		if(getIntent().hasExtra("CUSTOMERPORTALMOBILEAPPID") && !isPortalDetailsFromFile)
		{
			clearCustomerPortalStoredData();
		}

		if(!isPortalDetailsFromFile  && getIntent().hasExtra("CUSTOMERPORTALMOBILEAPPID"))
		{
			portalAppId = getIntent().getStringExtra("CUSTOMERPORTALMOBILEAPPID");
			SharedPreferences.Editor edit = customerportalPref.edit();
			edit.putString("MOBILEAPPID", portalAppId);
			edit.commit();
		}

		final ProximaNovaEditText appIdEditText = (ProximaNovaEditText)findViewById(R.id.appidedittext);
		// A portal from a file shows its display name in a box that cannot be edited, focused or
		// long-pressed.
		if(isPortalDetailsFromFile)
		{
			appIdEditText.setText(portalAppDisplayName);
			appIdEditText.setFocusable(false);
			appIdEditText.setFocusableInTouchMode(false);
			appIdEditText.setLongClickable(false);


		}
		else
		{
			// Otherwise the saved address is shown, and a known portalAppId takes precedence.
			appIdEditText.setText(customerportalPref.getString("MOBILEAPPID", ""));
			if(portalAppId!=null && portalAppId.length()>0)
			{
				appIdEditText.setText(portalAppId);
			}
		}

		// A stored client id means the portal's OAuth pair is restored for onPostExecute to pass
		// on.
		if(customerportalPref.getString("Client_ID", null) !=null)
		{
			portalOAuthDetails=new HashMap<String, String>(2);
			portalOAuthDetails.put("Client_ID", customerportalPref.getString("Client_ID", null));
			portalOAuthDetails.put("Client_Secret", customerportalPref.getString("Client_Secret", null));

		}


		signUpTextView=(ProximaNovaTextView)findViewById(R.id.portal_sign_up);
		forgotPasswordTextView=(ProximaNovaTextView)findViewById(R.id.portal_forgot_password);
		loginTextView=(ProximaNovaTextView)findViewById(R.id.login_text);

		// The anchor markup only makes the text look like a link; the click listeners below handle
		// the taps.
		forgotPasswordTextView.setText(Html.fromHtml("<a href=\"forgotpassword\">"+
				getResources().getString(R.string.customerportal_label_forgotpassword)+"</a>"));

		signUpTextView.setText(Html.fromHtml("<a href = \"google\">"+ getResources().getString(R.string.customerportal_label_signup)+ "</a>"));

		// A customized portal hides the address row, shows its own logo and header, and puts the
		// web view in a rounded card with 15 dp side margins.
		if(isCustomizedPortalApp)
		{
			portalIdLayout.setVisibility(View.GONE);
			loginTextView.setTextSize(18);
			ViewGroup.MarginLayoutParams loginLayoutParam=(ViewGroup.MarginLayoutParams) loginTextView.getLayoutParams();
			loginLayoutParam.bottomMargin=0;
			appNameTextView.setVisibility(View.GONE);
			 LinearLayout portallogoLin=(LinearLayout)findViewById(R.id.portallogolayout);
			 portallogoLin.setVisibility(View.VISIBLE);
			 ImageView logo=(ImageView)findViewById(R.id.logo);


			 try
			 {
				 // getIdentifier returns 0 when the app has no ic_portallogoimage drawable, so
				 // both logo views then fall back to the launcher icon.
				 int resIdentifier = getResources().getIdentifier("ic_portallogoimage", "drawable", getPackageName());
				 if(resIdentifier!=0)
				 {
					 logo.setImageResource(resIdentifier);
					logoView.setImageResource(resIdentifier);
				 }
				 else
				 {
					 logo.setImageResource(R.mipmap.ic_launcher);
					logoView.setImageResource(R.mipmap.ic_launcher);
				 }
			 }
			 catch (Exception e) 
			 {

				 e.printStackTrace();
				 logo.setImageResource(R.mipmap.ic_launcher);
				logoView.setImageResource(R.mipmap.ic_launcher);

			 }


			 ImageView logoExtra=(ImageView)findViewById(R.id.portalExtraLogoImageView);
			 logoExtra.setVisibility(View.GONE);
			 ProximaNovaTextView loginHeaderTextView=(ProximaNovaTextView)findViewById(R.id.individualPortalLoginHeader);
			 ProximaNovaTextView iconDisplayNameTextView=(ProximaNovaTextView)findViewById(R.id.individualPortalIconDisplayName);
			 if(portal!=null)
			 {
				 if(portal.isAppDisplayNameHaveToShowBelowIcon())
				 {
					 iconDisplayNameTextView.setVisibility(View.VISIBLE);
					 iconDisplayNameTextView.setText(portalAppDisplayName);
					 portalSplashLayoutIconDisplayName.setText(portalAppDisplayName);
					 portalSplashLayoutIconDisplayName.setVisibility(View.VISIBLE);
				 }
				 // The logo area, form and splash take the portal's colour only when the ZCPortal
				 // asks for it and a colour is set.
				 if(portal.isAppIconBgColorSameAsPortalBgColor() && portalScreenBgColorCode!=null && portalScreenBgColorCode.length()>0)
				 {
					 ((RelativeLayout)findViewById(R.id.portallogolay)).setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
					 layout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
					 backgroudSplashLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));

				 }
				 loginHeaderTextView.setTextSize(portal.getHeaderTextSize());
			 }
			 else
			 {
				 loginHeaderTextView.setTextSize(18);
			 }
			 loginHeaderTextView.setText(headerText);
			 if(portalScreenBgColorCode!=null && portalScreenBgColorCode.length()>0 && !portalScreenBgColorCode.equalsIgnoreCase("#FFFFFF"))
			 {
				 loginHeaderTextView.setTextColor(Color.WHITE);
			 }

			 // The header stays hidden here; the individual-portal layout change shows it later
			 // when it has text.
			 loginHeaderTextView.setVisibility(View.GONE);


			 // At density 3 the header gets 30-pixel side padding and 15 pixels below, and the
			 // form 30 pixels above and 60 below.
			 int paddingForHeaderText=(int) (10*density);
			 loginHeaderTextView.setPadding(paddingForHeaderText, 0, paddingForHeaderText, (int) (5*density));
			 tempPortalLayout.setPadding(0, paddingForHeaderText, 0,(int) (20*density));
			 portalIdLayout.setVisibility(View.GONE);
			 ViewGroup.MarginLayoutParams webViewLayoutparam=(ViewGroup.MarginLayoutParams) splashWebViewLayout.getLayoutParams();
			 webViewLayoutparam.rightMargin=(int) (15*density);
			 webViewLayoutparam.leftMargin=(int) (15*density);
			 splashWebViewLayout.setVisibility(View.GONE);


			 tempPortalLayout.setGravity(Gravity.CENTER);
			 // Color.parseColor throws IllegalArgumentException for a colour it cannot read; the
			 // empty catch keeps the default background.
			 try {
				 if(portalScreenBgColorCode!=null && portalScreenBgColorCode.length()>0)
				 {
					 loginHeaderTextView.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
				 }
			 }
			 catch(Exception e){}



			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			 {
				 splashWebViewLayout.setBackground(getResources().getDrawable(R.drawable.bg_for_bottombar_popup));
			 }
			 else
			 {
				 splashWebViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_for_bottombar_popup));
			 }



		}



		// The done button is hidden further down, but its listener stays attached.
		Button doneButton = (ProximaNovaButton)findViewById(R.id.donebtn);

		doneButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// "EU-acme" becomes "acme" with the EU domain pair; any other address resets the
				// pair to .com. A new task then starts, replacing any running one, once the
				// address is saved.
				if(appIdEditText.getText() != null && appIdEditText.getText().toString().length() > 0)
				{
					portalAppId = appIdEditText.getText().toString();
					// An "EU-" prefix selects the EU data centre and is stripped from the app ID
					if(portalAppId.startsWith("EU-")  || portalAppId.startsWith("eu-")  || portalAppId.startsWith("Eu-"))
					{
						if(portalAppId.length()>3)
						{
							portalAppId=portalAppId.substring(3);
						}
						else
						{
							portalAppId="";
						}

						ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
						ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
					}
					else
					{
						ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com");
						ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com");
					}

					if(portalAppId
							!= null && portalAppId.length() > 0)
					{
						portalIdLayout.requestFocus();
						hideKeyboard();
						if(navTask
								!= null)
						{
							navTask.cancel(true);
						}
						SharedPreferences.Editor edit = customerportalPref.edit();
						edit.putString("MOBILEAPPID", portalAppId);
						edit.commit();

						navTask = new ZCAsyncTask(SplashScreen.this);
						setShowCrouton(true);
						navTask.setShowAlertDialogForErrorOccurredCase(true);
						navTask.execute();


					}
				}
			}
		});

		// Sign-up opens CustomerPortalSignUpActivity, and forgot-password opens the framework's
		// portal page in LoadWebViewActivity.
		signUpTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent =new Intent(SplashScreen.this,CustomerPortalSignUpActivity.class);
				startActivity(intent);
			}
		});


		forgotPasswordTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(SplashScreen.this,LoadWebViewActivity.class);
					intent.putExtra("INTENT_IS_PORTAL_FORGOT_SCREEN", true);
					intent.putExtra("URL_STRING", ZOHOCreator.getPortalForgotPasswordPageURL());
					startActivity(intent);
				}
		});



		doneButton.setVisibility(View.GONE);


		// The login label sits 40 dp down in a customized portal and 20 dp down otherwise.
		ViewGroup.MarginLayoutParams loginLayoutParam=(ViewGroup.MarginLayoutParams) loginTextView.getLayoutParams();
		if(isCustomizedPortalApp)
		{
			loginLayoutParam.topMargin=(int) (40*density);
		}
		else
		{
			loginLayoutParam.topMargin=(int) (20*density);
		}


		final ProximaNovaTextView customerPortalLoginPageCloseImageView = (ProximaNovaTextView)findViewById(R.id.portalAppIdCloseImageView);
		ProximaNovaTextView customerPortalLoginPageURLTextView = (ProximaNovaTextView)findViewById(R.id.appidtextview);


		layout.setGravity(Gravity.CENTER_VERTICAL);
		customerPortalLoginPageCloseImageView.setText(getString(R.string.icon_close));
		customerPortalLoginPageCloseImageView.setTextColor(Color.GRAY);
		customerPortalLoginPageURLTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
		customerPortalLoginPageURLTextView.setText(getResources().getString(R.string.customerportal_label_appUrl));
		appIdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		appIdEditText.setSingleLine(true);
		appIdEditText.setHint(getResources().getString(R.string.customerportal_textField_placeholder));
		appIdEditText.setTextStyle(ProximaNovaTextStyle.NORMAL);
		appIdEditText.setHintTextColor(Color.parseColor("#d3d3d3"));

		// The progress bar's layers are tinted when present: progress in #5393fc, the secondary
		// layer white and full, and the background white with no stroke.
		LayerDrawable progressBarDrawable = (LayerDrawable)portalProgressBar.getProgressDrawable();
		if(progressBarDrawable != null)
		{
			Drawable progressDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.progress);
			if(progressDrawable != null)
			{
				progressDrawable.setColorFilter(Color.parseColor("#5393fc"), PorterDuff.Mode.SRC_IN);
			}
			Drawable progressSecondaryDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
			if(progressSecondaryDrawable != null)
			{
				progressSecondaryDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
				portalProgressBar.setSecondaryProgress(100);
			}
			Drawable progressBackgroundDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.background);
			if(progressBackgroundDrawable != null)
			{
				progressBackgroundDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
				if(progressBackgroundDrawable instanceof GradientDrawable)
				{
					((GradientDrawable)progressBackgroundDrawable).setStroke(0, Color.WHITE);
				}
			}
		}



		// The web view's user agent gets the CREATORMOBILEANDROID suffix, and JavaScript and DOM
		// storage are turned on for the sign-in pages.
		WebSettings webSettings = wvLoginPage.getSettings();
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " -- CREATORMOBILEANDROID");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);  
		wvLoginPage.requestFocus(8);
		wvLoginPage.setWebChromeClient(new SignInWebChromeClient());
		// The web client is attached only when OAuth is off. The sign-in URL becomes the portal
		// login URL once a portal id is known, and the general login URL otherwise.
		if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() == false)
		{
			signInUrl = ZOHOCreator.INSTANCE.getLoginURL(false);
			wvLoginPage.setWebViewClient(new SignInWebViewClient());

			if(ZOHOCreator.getPortalID() != 0)
			{
				signInUrl = ZOHOCreator.INSTANCE.getPortalLoginURL();
			}
			else
			{
				signInUrl = ZOHOCreator.INSTANCE.getLoginURL(false);
			}
		}
		// Clearing the address also moves a local domain back to the .com pair, so the next
		// address starts from the default region.
		customerPortalLoginPageCloseImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appIdEditText.setText("");

				if(ZOHOCreator.INSTANCE.getPortalDomain() != null && ZOHOCreator.INSTANCE.getPortalDomain().equals("creator.localzoho.com"))
				{
					ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com");
				}
			}
		}
				);


		// The adapter shares tempPortalURLSuggestions, so notifyDataSetChanged shows whatever the
		// text watcher put in that list.
		final ListView lstView = (ListView)findViewById(R.id.customerPortalDomainListView);
		final ArrayAdapter<String> portalCloseLayoutList = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, tempPortalURLSuggestions);

		lstView.setAdapter(portalCloseLayoutList);
		lstView.setPadding((int)(5*density), 0, 0, 0);


		// A chosen suggestion replaces the text from the first dot whose remainder starts the
		// suggestion. For example, "acme.zohocreator.c" with ".zohocreator.com/portal/" gives
		// "acme.zohocreator.com/portal/".
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {



			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				String currentSuggestion = tempPortalURLSuggestions.get(position);


				String currentURL = appIdEditText.getText().toString();
				boolean isDotPresent = false;

				int deafaultIndex = 0;
				String textBetwwenDots = null;

				// Find the dot segment the chosen suggestion completes and replace the text from there
				while(!(isDotPresent))
				{
					int currentIndex = currentURL.indexOf(".", deafaultIndex);
					if(currentIndex == -1)
					{
						currentIndex = currentURL.length() - 1;
						isDotPresent = true;
					}

					deafaultIndex = currentIndex + 1;
					if(deafaultIndex >= currentURL.length())
					{
						isDotPresent = true;
					}



					if(currentIndex == -1)
					{
						appIdEditText.setText(currentURL + currentSuggestion);
					}
					else
					{

						textBetwwenDots = currentURL.substring(currentIndex);

						if(currentSuggestion.startsWith(textBetwwenDots))
						{
							isDotPresent = true;
						}

						if(isDotPresent)
						{
							if(currentIndex > 0)
							{
								appIdEditText.setText(currentURL.substring(0, currentIndex) + currentSuggestion);
							}
							else
							{
								appIdEditText.setText(currentURL + currentSuggestion);
							}
						}
					}
				}

				// The cursor moves to the end so typing continues after the completed address.
				appIdEditText.setSelection(appIdEditText.getText().toString().length());
			}
		});


		// Runs on every edit except in customized portals. It strips an http or https scheme,
		// hides any error, shows the clear button only for non-empty text, and rebuilds the
		// suggestion list from the typed text.
		appIdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


				if(isCustomizedPortalApp)
				{
					return;
				}

				String content = s.toString();

				if(content.startsWith("https://") || content.startsWith("http://"))
				{
					if(content.startsWith("https://") && content.length() > 8)
					{
						content = content.substring(8);
					}
					else if(content.startsWith("http://") && content.length() >7)
					{
						content = content.substring(7);		
					}
					else
					{
						content = "";	
					}
				}

				portalErrorTextView.setVisibility(View.GONE);
				if(appIdEditText.hasFocus())
				{
					if(content.length() == 0)
					{
						customerPortalLoginPageCloseImageView.setVisibility(View.GONE);
					}
					else
					{
						customerPortalLoginPageCloseImageView.setVisibility(View.VISIBLE);
					}
				}


				tempPortalURLSuggestions.clear();
				boolean isWWWEnabled = false;
				if(content.startsWith("www."))
				{
					if(content.length() > 4)
					{
						content = content.substring(content.indexOf(".") + 1);
					}
					else
					{
						content = "";
					}
					isWWWEnabled = true;
				}

				// Text starting with a dot gets no suggestions.
				if(!content.startsWith("."))
				{
					boolean isDotPresent = false;
					int deafaultIndex = 0;

					String textBetwwenDots = null;

					// Walk the dot segments until one of them matches some suggestion
					while(!(isDotPresent))
					{
						// Each pass takes the text from the next dot, for example ".z" in
						// "acme.z", and keeps suggestions that start with it but are not equal to
						// it. The walk stops at the first dot that yields any suggestion, or at
						// the end of the text.
						int currentIndex = content.indexOf(".", deafaultIndex);
						if(currentIndex == -1)
						{
							currentIndex = content.length() - 1;
							isDotPresent = true;
						}

						if(currentIndex == -1)
						{
							break;
						}

						deafaultIndex = currentIndex + 1;
						if(deafaultIndex >= content.length())
						{
							isDotPresent = true;
						}

						textBetwwenDots = content.substring(currentIndex);

						for(int index = 0; index < portalURLSuggestions.size(); index++)
						{
							String currentSuggestion = portalURLSuggestions.get(index);

							// Zoho portal domains are not offered after a "www." prefix
							if(isWWWEnabled)
							{
								if(currentSuggestion.equals(".zohocreatorportal.com") || currentSuggestion.equals(".zohocreator.com/portal/"))
								{
									continue;
								}
							}

							if(currentSuggestion.startsWith(textBetwwenDots))
							{
								if(!currentSuggestion.equals(textBetwwenDots))
								{
									tempPortalURLSuggestions.add(currentSuggestion);
								}

							}
						}
						if(tempPortalURLSuggestions.size() > 0)
						{
							isDotPresent = true;
						}
					}
				}

					// The list is shown only while it has entries.
					if(tempPortalURLSuggestions.size() > 0)
					{
						lstView.setVisibility(View.VISIBLE);
					}
					else
					{
						lstView.setVisibility(View.GONE);
					}

					if(portalCloseLayoutList != null)
					{
						portalCloseLayoutList.notifyDataSetChanged();
					}
				}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}


		});

		// Fires for the done action or for Enter. With IME_ACTION_DONE the event may be null, and
		// the || short-circuits before event is read. Returns false so the event is not marked as
		// consumed.
		appIdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{


					portalAppId = v.getText().toString();

					if(portalAppId.startsWith("https://") || portalAppId.startsWith("http://"))
					{
						if(portalAppId.startsWith("https://") && portalAppId.length() > 8)
						{
							portalAppId = portalAppId.substring(8);
						}
						else if(portalAppId.startsWith("http://") && portalAppId.length() > 7)
						{
							portalAppId = portalAppId.substring(7);
						}
						else
						{
							portalAppId = "";
						}

					}
					// The old portal's stored data is wiped and the sign-in views are hidden
					// before the new address is looked up.
					clearCustomerPortalStoredData();

					loginTextView.setVisibility(View.GONE);
					splashWebViewLayout.setVisibility(View.GONE);
					signUpTextView.setVisibility(View.GONE);
					forgotPasswordTextView.setVisibility(View.GONE);

					customerPortalLoginPageCloseImageView.setVisibility(View.GONE);
					lstView.setVisibility(View.GONE);

					SharedPreferences.Editor edit = customerportalPref.edit();
					edit.putString("MOBILEAPPID", portalAppId);
					edit.commit();

					// A non-empty address starts the lookup with the bar at 50 and the loading
					// overlay off, so the address row stays usable.
					if(portalAppId != null && portalAppId.length() > 0)
					{
						MobileUtil.setShowLoading(false);
						portalProgressBar.setProgress(50);
						setShowCrouton(true);
						navTask = new ZCAsyncTask(SplashScreen.this);
						navTask.setShowAlertDialogForErrorOccurredCase(true);
						navTask.execute();
						hideKeyboard();


					}


					View view = getCurrentFocus();
					if (view != null) {
						view.clearFocus();
					}
				}

				return false;


			}
		});

		// On first focus (when the portal is not from a file) the address row moves to the top.
		// setText with the same text fires the watcher again, so suggestions match the current
		// text before the keyboard opens.
		appIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					if(!isPortalDetailsFromFile)
					{
						if(!isPortalLoginFirstLayoutLayoutChanged)
						{
							isPortalLoginFirstLayoutLayoutChanged = true;
							changeLayoutForPortalTextLayout();
						}
					}
					lstView.setVisibility(View.VISIBLE);
					if(appIdEditText.getText().length()> 0)
					{
						customerPortalLoginPageCloseImageView.setVisibility(View.VISIBLE);
					}
					appIdEditText.setText(appIdEditText.getText().toString());
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(appIdEditText, InputMethodManager.SHOW_IMPLICIT);
				}
				else
				{
					lstView.setVisibility(View.GONE);
					customerPortalLoginPageCloseImageView.setVisibility(View.GONE);
				}
			}
		});

		// Setup continues only when an application link name and owner are known or an address
		// exists; otherwise a deep link is handled or the screen waits for the user to type an
		// address.
		if(appLinkName.length()>0 && appOwner.length()>0 || (portalAppId != null && portalAppId.length() > 0))
		{

			if(appOwner.length()>0)
			{
				ZOHOCreator.setCurrentApplication(appOwner,
						portalAppDisplayName, appLinkName);
			}
			// A non-customized portal with a known address shows the address row at the top
			// without the animation.
			if(!isCustomizedPortalApp)
			{
				if(!isPortalLoginFirstLayoutLayoutChanged)
				{
					isPortalLoginFirstLayoutLayoutChanged = true;
					changeLayoutForPortalTextLayoutWithoutAnimation();
				}
			}

		}
		else
		{
			if(getIntent().getData() != null)
			{
				initializeDeeplinkingUtil(getIntent().getData(),getIntent());
			}
			return;
		}

		// The address box is filled again here because the code above may have changed
		// portalAppId.
		if(isPortalDetailsFromFile)
		{

			appIdEditText.setText(portalAppDisplayName);
		}
		else
		{
			appIdEditText.setText(customerportalPref.getString("MOBILEAPPID", ""));
			if(portalAppId != null && portalAppId.length() > 0)
			{
				appIdEditText.setText(portalAppId);
			}
		}

		if(navTask != null)
		{
			navTask.cancel(true);
		}
		
		
			
		// 300 ms later the progress container becomes customerPortal_progressbar and the bar shows
		// 50. The loading overlay is on after a portal sign-in (AUTHGEN) and in customized
		// portals. A deep link hands control to the deep-link util; otherwise the new task starts.
		Handler loginHandler = new Handler();
		loginHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setProgressBarId(R.id.customerPortal_progressbar);
				portalProgressBar.setProgress(50);

				if(customerportalPref.getBoolean("AUTHGEN", false))
				{
					MobileUtil.setShowLoading(true);
				}
				else
				{
					MobileUtil.setShowLoading(false);
				}
				navTask = new ZCAsyncTask(SplashScreen.this);
				setShowCrouton(true);
				navTask.setShowAlertDialogForErrorOccurredCase(true);

				// A signed-in portal or logged-in user in a customized portal shows the logo while
				// loading; a customized portal with nobody signed in shows its own progress
				// layout.
				if(customerportalPref.getBoolean("AUTHGEN", false) || ZOHOUser.isUserLoggedIn())
				{
					if(isCustomizedPortalApp)
					{
						portalLogoLayout.setVisibility(View.VISIBLE);
					}
					MobileUtil.setShowLoading(true);
				}
				else if(isCustomizedPortalApp)
				{
					MobileUtil.setShowLoading(true);
					RelativeLayout userNotLoginLayout=(RelativeLayout)findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
					userNotLoginLayout.setVisibility(View.VISIBLE);
				}
				if(appNameTextView!=null)
				{
					appNameTextView.setText(portalAppDisplayName);
				}
				if(getIntent().getData() != null)
				{
					initializeDeeplinkingUtil(getIntent().getData(),getIntent());
				}
				else
				{
					navTask.execute();
				}
			}
		}, 300);
		
	}

	/**
	 * Applies the end state of changeLayoutForPortalTextLayout at once: no margins, a 60 dp white
	 * text row, 20 dp text padding, no address label, and the progress bar shown at 0.
	 */
	private void changeLayoutForPortalTextLayoutWithoutAnimation()
	{
		LinearLayout portalIdLayout = (LinearLayout)findViewById(R.id.portalidlayout);
		RelativeLayout portalAppIdTextlayout = (RelativeLayout)findViewById(R.id.portalAppIdTextLayout);
		ProximaNovaEditText editText = (ProximaNovaEditText)findViewById(R.id.appidedittext);
		ProximaNovaTextView appIdTextView = (ProximaNovaTextView)findViewById(R.id.appidtextview);
		LinearLayout customerPortalTopLayout = (LinearLayout)findViewById(R.id.customerportallayout);
		float deviceDensity = getResources().getDisplayMetrics().density;

		MarginLayoutParams mlp = (MarginLayoutParams)portalIdLayout.getLayoutParams();
		mlp.leftMargin = 0;
		mlp.rightMargin = 0;
		mlp.bottomMargin = 0;
		customerPortalTopLayout.setGravity(Gravity.NO_GRAVITY);
		int sdk = android.os.Build.VERSION.SDK_INT;
		// Elevation needs API 21; from 16 to 20 a bordered drawable stands in, and below 16 the
		// older setter is used.
		if(sdk >= 21)
		{
			portalIdLayout.setElevation(2*deviceDensity);
		}
		else if (sdk >= 16) 
		{
			portalIdLayout.setBackground(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
		} 
		else 
		{
			portalIdLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
		}
		
		appIdTextView.setVisibility(View.GONE);
		mlp = (MarginLayoutParams)portalAppIdTextlayout.getLayoutParams();
		mlp.height = (int) (60 * deviceDensity);
		mlp.topMargin = 0;
		mlp.bottomMargin =0;
		editText.setPadding((int)(20 * deviceDensity) , 0, (int)(20 * deviceDensity), 0);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		portalAppIdTextlayout.setBackgroundResource(0);
		portalAppIdTextlayout.setBackgroundColor(Color.WHITE);
		portalAppIdTextlayout.setPadding(0,0,0,0);
		portalProgressBar.setVisibility(View.VISIBLE);
		portalProgressBar.setProgress(0);
	}

	/**
	 * Slides the address row to the top in 300 ms while it shrinks its margins to 0, grows the
	 * text row to 60 dp and brings the text padding from 0 to 10 dp. onAnimationEnd then clears
	 * the translation and applies the same final state as the version without animation.
	 */
	private void changeLayoutForPortalTextLayout()
	{
		final LinearLayout portalIdLayout = (LinearLayout)findViewById(R.id.portalidlayout);
		final RelativeLayout portalAppIdTextlayout = (RelativeLayout)findViewById(R.id.portalAppIdTextLayout);
		final ProximaNovaEditText editText = (ProximaNovaEditText)findViewById(R.id.appidedittext);
		final ProximaNovaTextView appIdTextView = (ProximaNovaTextView)findViewById(R.id.appidtextview);
		appIdTextView.setVisibility(View.INVISIBLE);
		float deviceDensity = getResources().getDisplayMetrics().density;

		MarginLayoutParams mlp = (MarginLayoutParams)portalIdLayout.getLayoutParams();
		mlp.bottomMargin = 0;
		portalIdLayout.setLayoutParams(mlp);
		MarginLayoutParams textLayoutParams = (MarginLayoutParams)portalAppIdTextlayout.getLayoutParams();
		textLayoutParams.topMargin = 0;
		textLayoutParams.bottomMargin = 0;
		portalAppIdTextlayout.setLayoutParams(textLayoutParams);

		ValueAnimator paddingAnimator = ValueAnimator.ofInt(0, (int) (10 * deviceDensity));
		paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation) 
			{
				editText.setPadding((Integer) animation.getAnimatedValue(), 0, (Integer) animation.getAnimatedValue(), 0);
			}
		});


		ValueAnimator animation = ValueAnimator.ofInt(mlp.leftMargin, 0);
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) 
			{
				MarginLayoutParams mlp = (MarginLayoutParams) portalIdLayout.getLayoutParams();
				mlp.leftMargin = (Integer) valueAnimator.getAnimatedValue();
				mlp.rightMargin = (Integer) valueAnimator.getAnimatedValue();
				portalIdLayout.setLayoutParams(mlp);
			}
		});

		ValueAnimator animator = ValueAnimator.ofInt(portalAppIdTextlayout.getHeight(), (int) (60 * deviceDensity));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{			
			@Override
			public void onAnimationUpdate(ValueAnimator animation1) 
			{
				MarginLayoutParams mlp = (MarginLayoutParams)portalAppIdTextlayout.getLayoutParams();
				mlp.height = (Integer) animation1.getAnimatedValue();
				portalAppIdTextlayout.setLayoutParams(mlp);
			}
		});

		// The slide distance comes from the views' current top positions, so the views must
		// already be laid out; unmeasured views have a top of 0 and do not move.
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(portalIdLayout, "translationY", new float[] {0f, -portalIdLayout.getTop() - portalAppIdTextlayout.getTop()});

		AnimatorSet animationSet = new AnimatorSet();
		animationSet.playTogether(animator2 , animation, animator ,paddingAnimator );
		animationSet.setDuration(300);
		animationSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation) { }

			@Override
			public void onAnimationRepeat(Animator animation) { }

			@Override
			public void onAnimationEnd(Animator animation) {
				portalIdLayout.setDrawingCacheEnabled(false);
				editText.setDrawingCacheEnabled(false);
				portalAppIdTextlayout.setDrawingCacheEnabled(false);
				portalIdLayout.setTranslationY(0);
				appIdTextView.setVisibility(View.GONE);
				MarginLayoutParams mlp = (MarginLayoutParams)portalIdLayout.getLayoutParams();
				mlp.leftMargin = 0;
				mlp.rightMargin = 0;
				LinearLayout customerPortalTopLayout = (LinearLayout)findViewById(R.id.customerportallayout);
				customerPortalTopLayout.setGravity(Gravity.NO_GRAVITY);
				editText.setPadding((int)(20 * deviceDensity) , 0, (int)(20 * deviceDensity), 0);
				editText.setGravity(Gravity.CENTER_VERTICAL);
				mlp = (MarginLayoutParams)portalAppIdTextlayout.getLayoutParams();
				mlp.height = (int) (60 * deviceDensity);
				mlp.topMargin = 0;
				mlp.bottomMargin =0;
				int sdk = android.os.Build.VERSION.SDK_INT;
				if(sdk >= 21)
				{
					portalIdLayout.setElevation(2*deviceDensity);
				}
				else if (sdk >= 16) 
				{
					portalIdLayout.setBackground(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
				} 
				else 
				{
					portalIdLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.portal_top_layout_drawable));
				}
				portalAppIdTextlayout.setBackgroundResource(0);
				portalAppIdTextlayout.setBackgroundColor(Color.WHITE);
				portalAppIdTextlayout.setPadding(0,0,0,0);
				portalProgressBar.setVisibility(View.VISIBLE);
				portalProgressBar.setProgress(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) { }
		});

		// The drawing cache is on only while the animation runs and is turned off in
		// onAnimationEnd.
		portalIdLayout.setDrawingCacheEnabled(true);
		editText.setDrawingCacheEnabled(true);
		portalAppIdTextlayout.setDrawingCacheEnabled(true);

		animationSet.start();
	}

	/**
	 * Shows the sign-in web view at once without moving the logo: the form takes the portal
	 * colour, the loading layout is hidden and the header shows when it has text. A customized
	 * portal also drops the logo, the card and all padding and margins, so the web view fills the
	 * screen.
	 */
	private void changeLoginLayoutForIndividualPortalAppWithoutAnimation()
	{
		ScrollView individualCustomerPortalScrollView = (ScrollView)findViewById(R.id.individualCustomerPortalScrollView);
		LinearLayout customerPortalScrollViewTopChildLayout = (LinearLayout)findViewById(R.id.customerPortalScrollViewTopChildLayout);
		LinearLayout logoLayout = (LinearLayout)findViewById(R.id.portallogolayout);
		logoLayout.setDrawingCacheEnabled(false);
		logoLayout.setTranslationY(0f);
		customerPortalScrollViewTopChildLayout.setGravity(Gravity.NO_GRAVITY);
		LinearLayout customerPortalLayout = (LinearLayout)findViewById(R.id.customerportallayout);
		try 
		{
			if(portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0)
			{
				customerPortalLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
			}
		} 
		catch (Exception e1) 
		{

		}

		((RelativeLayout)findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow)).setVisibility(View.GONE);
		ProximaNovaTextView individualPortalLoginHeader = (ProximaNovaTextView)findViewById(R.id.individualPortalLoginHeader);
		wvLoginPage.setHorizontalScrollBarEnabled(false);
		wvLoginPage.setVerticalScrollBarEnabled(false);
		if(individualPortalLoginHeader.getText().toString().length() > 0)
		{
			individualPortalLoginHeader.setVisibility(View.VISIBLE);
		}
		splashWebViewLayout.setVisibility(View.VISIBLE);         
		individualCustomerPortalScrollView.setVisibility(View.VISIBLE);
		if(isCustomizedPortalApp)
		{
			logoLayout.setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.customerportallayout)).setBackgroundDrawable(null);
			individualPortalLoginHeader.setVisibility(View.GONE);
			loginTextView.setVisibility(View.GONE);
			splashWebViewLayout.setBackgroundDrawable(null);
			splashWebViewLayout.setPadding(0,0,0,0);
			wvLoginPage.setPadding(0,0,0,0);
			customerPortalScrollViewTopChildLayout.setPadding(0,0,0,0);
			android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams)wvLoginPage.getLayoutParams();
			mlp.setMargins(0, 0, 0, 0);
			mlp = (android.view.ViewGroup.MarginLayoutParams)splashWebViewLayout.getLayoutParams();
			mlp.setMargins(0, 0, 0, 0);
			// The web view's parent must be a RelativeLayout for this cast to work.
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)wvLoginPage.getLayoutParams();
			rlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}

	/**
	 * Customized portals skip the animation; other portals slide the logo to 10 dp below its
	 * container's top in 700 ms and reveal the sign-in views when it ends.
	 */
	private void changeLoginLayoutForIndividualPortalApp()
	{
		if(isCustomizedPortalApp)
		{
			changeLoginLayoutForIndividualPortalAppWithoutAnimation();
			return;
		}
		final ScrollView individualCustomerPortalScrollView = (ScrollView)findViewById(R.id.individualCustomerPortalScrollView);
		final LinearLayout customerPortalScrollViewTopChildLayout = (LinearLayout)findViewById(R.id.customerPortalScrollViewTopChildLayout);
		final LinearLayout customerPortalLayout = (LinearLayout)findViewById(R.id.customerportallayout);
		final LinearLayout logoLayout = (LinearLayout)findViewById(R.id.portallogolayout);
		ObjectAnimator animator = ObjectAnimator.ofFloat(logoLayout, "translationY", new float[]{0f, -logoLayout.getTop() +  (10 * getResources().getDisplayMetrics().density)});
		animator.setDuration(700);
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation) { }

			@Override
			public void onAnimationRepeat(Animator animation) { }

			@Override
			public void onAnimationEnd(Animator animation)
			{
				logoLayout.setDrawingCacheEnabled(false);
				logoLayout.setTranslationY(0f);
				customerPortalScrollViewTopChildLayout.setGravity(Gravity.NO_GRAVITY);
				try 
				{
					if(portalScreenBgColorCode != null && portalScreenBgColorCode.length() > 0)
					{
						customerPortalLayout.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
					}
				} 
				catch (Exception e1) 
				{

				}

				((RelativeLayout)findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow)).setVisibility(View.GONE);
				ProximaNovaTextView individualPortalLoginHeader = (ProximaNovaTextView)findViewById(R.id.individualPortalLoginHeader);
				wvLoginPage.setHorizontalScrollBarEnabled(false);
				wvLoginPage.setVerticalScrollBarEnabled(false);
				if(individualPortalLoginHeader.getText().toString().length() > 0)
				{
					individualPortalLoginHeader.setVisibility(View.VISIBLE);
				}
				splashWebViewLayout.setVisibility(View.VISIBLE);         
				individualCustomerPortalScrollView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) { }
		});
		logoLayout.setDrawingCacheEnabled(true);
		animator.start();
	}

	/**
	 * Forgets the current portal both in CUSTOMERPORTAL and in the singleton. Stored names are set
	 * to empty strings and the id to 0, while the flag, domain and client-secret keys are removed;
	 * AUTHGEN is not touched here.
	 */
	private void clearCustomerPortalStoredData()
	{
		SharedPreferences customerPortalSharedPreferences = getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = customerPortalSharedPreferences.edit();
		editor.putString("PORTALSHAREDBY", "");
		editor.putString("PORTALURL", "");
		editor.putString("PORTALAPPLINKNAME", "");
		editor.putString("PORTALAPPDISPLAYNAME", "");
		editor.putLong("PORTALID", 0);
		editor.putBoolean("PORTALSELFSIGNUP", false);
		editor.putString("MOBILEAPPID", "");
		editor.putString("PORTALAPPLICATIONID", "");
		editor.putString("PORTALSUBDOMAIN", "");
		editor.remove("IS_LOGIN_SUCCESS_IN_PORTAL");
		editor.remove("ISEUDOMAIN");
		editor.remove("ISCNDOMAIN");
		editor.remove("Client_ID");
		editor.remove("Client_Secret");
		editor.remove("CREATOR_SERVER_DOMAIN");
		// commit writes synchronously so a task started right after reads the cleared values.
		editor.commit();
		selfSignUp = false;
		ZOHOCreator.INSTANCE.setPortalId(0);
		ZOHOCreator.INSTANCE.setPortalUrl("");
		ZOHOCreator.INSTANCE.setPortalSharedBy("");
		ZOHOCreator.INSTANCE.setPortalApplicationId("");
		ZOHOCreator.INSTANCE.setPortalAppLinkName("");
		ZOHOCreator.INSTANCE.setPortalAppDisplayName("");
		ZOHOCreator.INSTANCE.setPortalSubDomian("");
		ZOHOCreator.INSTANCE.setPortalStatus("");
		ZOHOCreator.INSTANCE.setPortalselfSignUp(false);
		ZOHOCreator.INSTANCE.setZCPortal(null);
	}

	/**
	 * Adds the device's country as an address ending, preferring the network country and falling
	 * back to the SIM. For example, "IN" becomes ".in"; Locale.US keeps the lower-casing
	 * independent of the device language, and an ending already in the list is not added twice.
	 */
	public void addLocalDomainToPortalSuggestions()
	{
		String countryCode = null;
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String networkCountryIso = telephonyManager.getNetworkCountryIso();
		String simCountryIso = telephonyManager.getSimCountryIso();

		if(networkCountryIso != null && networkCountryIso.length() > 0)
		{
			countryCode = networkCountryIso.toLowerCase(Locale.US);
		}
		else if(simCountryIso != null && simCountryIso.length() > 0)
		{
			countryCode = simCountryIso.toLowerCase(Locale.US);
		}

		if(countryCode != null)
		{
			if(!portalURLSuggestions.contains("."+countryCode))
			{		
				portalURLSuggestions.add("."+countryCode);
			}
		}
	}

	/**
	 * Nothing happens when no view has focus.
	 */
	private void hideKeyboard()
	{
		View view = getCurrentFocus();
		if (view != null) 
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Removes every web cookie, not only expired ones, so a later sign-in cannot hand getCookie an
	 * earlier session's token.
	 */
	public void clearWebViewCookies()
	{
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeExpiredCookie();
	}

	/**
	 * Without a cookie token the sign-in page is loaded again. With one, and only the first time,
	 * the progress layout replaces the form, IS_LOGIN_SUCCESS_IN_PORTAL is stored, cookies are
	 * written to disk, and a task starts once the permission request allows it.
	 */
	private void onSuccess(String user)
	{
		if(TextUtils.isEmpty(authtoken))
		{
			if(isCustomizedPortalApp)
			{
				wvLoginPage.loadUrl("https://" + getMobilePortalURL());
			}
			else
			{	
				wvLoginPage.loadUrl(signInUrl);
			}
		}
		else
		{
			if(!opened)
			{
				ScrollView individualCustomerPortalScrollView = (ScrollView)findViewById(R.id.individualCustomerPortalScrollView);
				individualCustomerPortalScrollView.setVisibility(View.GONE);
				RelativeLayout customerPortal_Progress_And_Network_Error_Layout = (RelativeLayout)findViewById(R.id.customerPortal_Progress_And_Network_Error_Layout);
				customerPortal_Progress_And_Network_Error_Layout.setVisibility(View.VISIBLE);
				View progressBarLayout = customerPortal_Progress_And_Network_Error_Layout.findViewById(R.id.progressBarLayout);
				progressBarLayout.setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.customerportallayout)).setBackgroundDrawable(null);
				opened = true;
				// IS_LOGIN_SUCCESS_IN_PORTAL stops onPostExecute from wiping cookies, lets
				// onPageStarted read cookies once more, and is removed by doInBackground after the
				// login call.
				getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).edit().putBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", true).commit();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					// Lollipop and later flush through CookieManager; older versions sync through
					// CookieSyncManager.
					CookieManager.getInstance().flush();
				}
				else 
				{
					CookieSyncManager.createInstance(this).sync();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
				{
					// When the permission dialog has to be shown this returns false, and
					// onRequestPermissionsResult with code 1 starts the task instead.
					if (AppPermissionsUtil.requestAppPermissionIfRequired(this, null, 103, 1, true, false, null) == true) 
					{
						startAsyncTaskAfterPortalLogin();
					}
				}
				else
				{
					startAsyncTaskAfterPortalLogin();
				}	
			}
		}
	}

	/**
	 * Starts the follow-up task after a portal sign-in, with error dialogs and croutons on.
	 */
	private void startAsyncTaskAfterPortalLogin()
	{
		portalErrorTextView.setVisibility(View.GONE);
		ZCAsyncTask splashScreenAsyncTask = new ZCAsyncTask(this);
		splashScreenAsyncTask.setShowAlertDialogForErrorOccurredCase(true);
		setShowCrouton(true);
		splashScreenAsyncTask.execute();
	}

  /**
   * Reads the cookies stored for the given url and keeps the tokens found in them.
   * @param url - From which the cookie has to to be fetched.
   */
  private void getCookie(String url)
  {
    CookieManager cookieManager = CookieManager.getInstance();

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      cookieManager.setAcceptThirdPartyCookies(wvLoginPage, true);

    // With a portal id the cookie is read from the accounts server root that matches the accounts
    // domain. The China and Australia checks come before the plain .com check, which also excludes
    // "accounts.zoho.com." so longer regional domains are not caught there.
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

    // The cookie string has the form "a=1; b=2". Each piece is split on "=" and the second part is
    // kept, so a piece with no "=" throws, and onPageStarted's catch absorbs the error.
    String cookie = cookieManager.getCookie(url);

    if(cookie!=null && !TextUtils.isEmpty(cookie))
    {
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
          // A client auth token replaces authtoken only when a portal id is set.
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

  /**
   * Shows a task failure on the portal screens: the progress bar finishes and resets, and the
   * exception message appears. A customized portal with nobody signed in switches to its sign-in
   * layout once.
   */
  public void actionsMustbeDoneAfterBackgroundTaskFailure(ZCException exception)
  {
    if(portalProgressBar != null)
    {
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
    if(isCustomizedPortalApp && !isIndividualPortalLayoutChanged && zohoUser == null && !ZOHOUser.isUserLoggedIn()){
      RelativeLayout logInProgressBar = (RelativeLayout)findViewById(R.id.customerPortal_ProgressBar_For_User_Not_Login_Flow);
      logInProgressBar.setVisibility(View.INVISIBLE);
      isIndividualPortalLayoutChanged = true;
      changeLoginLayoutForIndividualPortalApp();
    }
    // With a cookie token, a type 1 error shows the network-error layout; tapping its message or
    // reload icon starts a new task. Other types just hide the progress.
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

    // Once a token or a user exists the address box cannot be edited, so the portal cannot change
    // after a sign-in.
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
    MobileUtil.changeDisplayMetricsForConfiguration(this,newConfig);
    // The sign-in buttons are laid out again only in the flows that use them.
    if(MobileUtil.IS_COMPLETE_OAUTH_FLOW || MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED)
    {
      handleSignInLayoutOrientaion(newConfig);
    }
  }
  /**
   * Positions the splash icon and sign-in buttons for the given orientation; portal apps return at
   * once. Landscape uses 90 dp under the icon, 30 dp under the buttons and a horizontal row with a
   * 15 dp gap. Portrait uses no icon margin, 50 dp under the buttons in complete OAuth for
   * non-"zh" locales and 35 dp otherwise, and a vertical stack with a 10 dp top gap.
   */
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

      // In the complete OAuth flow the row that changes orientation is the server-button
      // container, not the outer one.
      if(MobileUtil.IS_COMPLETE_OAUTH_FLOW)
      {
        signInContainer = (LinearLayout)findViewById(R.id.sign_in_zoho_baihui_container);
      }

      zohoButtonParams = ((ViewGroup.MarginLayoutParams)signin_zoho_btn.getLayoutParams());

      // Orientation is decided from the pixel sizes, not from newConfig, so the row also follows
      // the real screen shape.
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
    // Both times are midnights, so the one-day window means the same calendar day. A stamp from
    // earlier today gives a difference of 0 and uses the stored user; a stamp from yesterday gives
    // exactly 86,400,000 ms, which is not below the limit, so the user is fetched.
    Calendar fetchUserDetailsCalender = Calendar.getInstance();
    SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
    boolean isFetchZohoUserObjectFromOAuth = true;
    fetchUserDetailsCalender.set(Calendar.HOUR_OF_DAY, 0);
    fetchUserDetailsCalender.set(Calendar.MINUTE, 0);
    fetchUserDetailsCalender.set(Calendar.SECOND, 0);
    fetchUserDetailsCalender.set(Calendar.MILLISECOND, 0);
    if(sharedPreferences.getLong("USER_DETAILS_FETCHED_TIME", -1) != -1)
    {
      Calendar storedUserDetailsCallTime = Calendar.getInstance();
      storedUserDetailsCallTime.setTimeInMillis(sharedPreferences.getLong("USER_DETAILS_FETCHED_TIME", -1));

      if(((fetchUserDetailsCalender.getTimeInMillis() - storedUserDetailsCallTime.getTimeInMillis()) < 86400000)
          && (((fetchUserDetailsCalender.getTimeInMillis() - storedUserDetailsCallTime.getTimeInMillis()) > -86400000)))
      {
        isFetchZohoUserObjectFromOAuth = false;
      }
    }
    ZOHOUser user = ZOHOCreator.getZohoUser((MobileUtil.isNetworkAvailable(getContext())
        && isFetchZohoUserObjectFromOAuth));

    // With OAuth the user's OAuth details are refreshed under the same rule as the user fetch.
    if(forceFetchZohoUserFromNetwork && user != null)
    {
      user.setZohoUserDetailsForOAuth((MobileUtil.isNetworkAvailable(getContext())
          && isFetchZohoUserObjectFromOAuth));
    }
    // The cached path waits 500 ms before returning.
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

    // The day stamp is written only after a fetch with network, so an offline start retries the
    // fetch next time.
    if(MobileUtil.isNetworkAvailable(getContext()) && isFetchZohoUserObjectFromOAuth == true)
    {
      sharedPreferences.edit().putLong("USER_DETAILS_FETCHED_TIME", fetchUserDetailsCalender.getTimeInMillis()).apply();
    }
    return user;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Request code 1 starts the follow-up task whatever the grant results are.
    switch (requestCode) {
      case 1:
        startAsyncTaskAfterPortalLogin();
    }
  }

  /**
   * Individual app in the complete OAuth flow: the account chooser signs the user in, then a new
   * task runs; cancelling closes the splash.
   */
  public void doIndividualMobileCreatorApp()
  {
    CreatorOAuthUtil oauthUtil = CreatorOAuthUtil.INSTANCE;
    oauthUtil.presentAccountChooser(SplashScreen.this, new CreatorOAuthInterface.OAuthTokenCallback() {

      @Override
      public void onTokenFetchComplete(Bundle data) {
        oauthUtil.setZohoUserFromUserData(getApplicationContext());
        navTask = new ZCAsyncTask<>(SplashScreen.this);
        setShowCrouton(true);
        navTask.execute();
      }

      @Override
      public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode errorCode) {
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

  /**
   * Static so other activities can use it. Network errors and the token-fetch failure show
   * one-button dialogs that close the activity; any other code is sent to analytics, the logs and
   * as a non-fatal exception, then a dialog offers a feedback form or closes the activity.
   */
  public static void handleOAuthError(final AppCompatActivity activity, CreatorOAuthInterface.OAuthErrorCode errorCode){
    if(CreatorOAuthInterface.OAuthErrorCode.NETWORK_ERROR.equals(errorCode)){
      // A finishing activity gets no dialog; in the general case the logging still happens first.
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
      final String errorDescription = errorCode.getIAMErrorCode();

      HashMap<String,String> sigInException = new HashMap<String, String>(1);
      sigInException.put("Description",errorDescription);
      CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "Login error while signing using OAuth",sigInException);
      ZCAPI.writeOAuthLogMessage(activity.getLocalClassName(),errorDescription);
      ZCAPI.writeLoginErrorTrace("Error: "+errorDescription, errorCode.getIAMErrorTrace());
      // The IAM trace, when present, is attached as the cause, so the non-fatal report carries it.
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

  /**
   * Opens the feedback form with the error text to be added at submission, and closes the calling
   * activity.
   */
  private static void openFeedBackFormForSignInError(AppCompatActivity activity, String errorDescription){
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
    // A task still running is cancelled so it does not open another screen after Back.
    if(navTask != null && navTask.getStatus() != AsyncTask.Status.FINISHED ) {
      navTask.cancel(true);
    }
    super.onBackPressed();
  }

  @Override
  public void onResume() {
    // The extra is set before super.onResume so it is already present for anything the base
    // activity does there.
    getIntent().putExtra("IS_SHAKE_FEEDBACK_DISABLED",true);
    super.onResume();
    // A configuration changed while the splash was paused is replayed through
    // onConfigurationChanged.
    if(MobileUtil.isAppConfigurationDifferentFromSystem(this)) {
      onConfigurationChanged(Resources.getSystem().getConfiguration());
    }
  }
  public void setZOHOUser(ZOHOUser zohoUser) {
    this.zohoUser=zohoUser;
  }


  /**
   * Removes one user's local traces: stored files, user info files, shortcuts, accessed
   * components, form media cache, translations and the instance id.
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
    // A task is cancelled on destroy only when OAuth is on and a user is signed in.
    if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() && CreatorOAuthUtil.INSTANCE.isUserSignedIn(getApplicationContext())){
      if (navTask != null) {
        navTask.cancel(true);
      }
    }
  }

	
	/**
	 * Warns about a rooted device; the text offers sign-out or cancel depending on whether anyone
	 * is signed in. Continuing calls the listener with a null view, which the sign-in listeners
	 * treat as an accepted warning, and stores IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE. The
	 * dialog cannot be dismissed by tapping outside it.
	 */
	static boolean showAlertDialogForRootedDevice(final Activity activity_,final View.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity_);				
		alertDialogBuilder.setCancelable(false);
		String message_,negativeBtn_Label;
		if(!ZOHOUser.isUserLoggedIn()&&!CreatorOAuthUtil.INSTANCE.isUserSignedIn(activity_.getApplicationContext())) {
			message_=activity_.getResources().getString(R.string.common_rooteddevice_beforesignin_dialog_message,activity_.getResources().getString(R.string.ui_label_appname));
			negativeBtn_Label=activity_.getResources().getString(R.string.ui_label_cancel);
		}
		else {
			message_=activity_.getResources().getString(R.string.common_rooteddevice_dialog_message,activity_.getResources().getString(R.string.ui_label_appname));
			negativeBtn_Label=activity_.getResources().getString(R.string.appsettings_label_signout);
		}
		alertDialogBuilder.setMessage(message_);
		alertDialogBuilder.setPositiveButton(activity_.getResources().getString(R.string.common_rooteddevice_dialog_positivebtn_label), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog_, int which_) {
				if(onClickListener!=null){
					onClickListener.onClick(null);
				}
				SharedPreferences sharedPreferences=activity_.getSharedPreferences("Login", MODE_PRIVATE);
				sharedPreferences.edit().putBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", true).commit();
				dialog_.dismiss();
			}
		});
		alertDialogBuilder.setNegativeButton(negativeBtn_Label, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog_, int which_) {
				dialog_.dismiss();
				// The negative button signs the user out only when someone is signed in; before
				// sign-in it only closes the dialog.
				if(ZOHOUser.isUserLoggedIn()||CreatorOAuthUtil.INSTANCE.isUserSignedIn(activity_.getApplicationContext())){
					MobileUtil.signOut(activity_,false,true);
				}
			}
		});
		AlertDialog dialog_=alertDialogBuilder.create();
		dialog_.setCanceledOnTouchOutside(false);
		dialog_.setCancelable(false);
		dialog_.show();
		// Returns true in every case, and callers return after it so the sign-in waits for the
		// user's choice.
		return true;
	}
	
	/**
	 * Signed in: no check once the dialog has been shown. A stored "not rooted" result from a
	 * check less than 7 days (604,800,000 ms) before today's midnight is reused; for example a
	 * Monday check still covers Friday. Otherwise the device is checked again and the result and
	 * date are stored. Not signed in: checked every time with nothing stored.
	 */
	static boolean checkDeviceRootedIfRequired(Activity activity_) {
		boolean isDeviceRooted;
		boolean isUserSignedIn_=ZOHOUser.isUserLoggedIn()||CreatorOAuthUtil.INSTANCE.isUserSignedIn(activity_.getApplicationContext());
		SharedPreferences sharedPreferences=activity_.getSharedPreferences("Login", MODE_PRIVATE);
		if(isUserSignedIn_) {
	    	if(sharedPreferences.getBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE",false)) {
		    	// if already dialog is shown no need to show again
		    	return false;
		    }
	        Calendar calendar_forRootedDevice=Calendar.getInstance();
			calendar_forRootedDevice.set(Calendar.HOUR_OF_DAY, 0);
			calendar_forRootedDevice.set(Calendar.MINUTE, 0);
			calendar_forRootedDevice.set(Calendar.SECOND, 0);
			calendar_forRootedDevice.set(Calendar.MILLISECOND, 0);
	    	if(!sharedPreferences.getBoolean("IS_DEVICE_ROOTED", false)&&sharedPreferences.getLong("DEVICE_ROOTED_CHECK_TIME", -1)!=-1){
	    		Calendar calendar_frmshrdpref_forRootedDevice=Calendar.getInstance();
				calendar_frmshrdpref_forRootedDevice.setTimeInMillis(sharedPreferences.getLong("DEVICE_ROOTED_CHECK_TIME", -1));
				//if checked for the user before it will not be checked again until next 7 days
				if ((calendar_forRootedDevice.getTimeInMillis()-calendar_frmshrdpref_forRootedDevice.getTimeInMillis())<604800000L 
						&& (calendar_forRootedDevice.getTimeInMillis()-calendar_frmshrdpref_forRootedDevice.getTimeInMillis())>-604800000L) {
					return false;
				}
	    	}
	    	isDeviceRooted = ZCreatorApplication.isDeviceRooted();
	    	SharedPreferences.Editor editor_deviceRooted=sharedPreferences.edit();
			editor_deviceRooted.putLong("DEVICE_ROOTED_CHECK_TIME", calendar_forRootedDevice.getTimeInMillis());
			editor_deviceRooted.putBoolean("IS_DEVICE_ROOTED", isDeviceRooted);
			editor_deviceRooted.commit();
			return isDeviceRooted;
	    }
	    else {
			isDeviceRooted=ZCreatorApplication.isDeviceRooted();
			return isDeviceRooted;
	    }
	}

	/**
	 * A link opened while the user is logged in and this activity is not the task root hides the
	 * splash, so only the deep-link progress shows over the existing screens.
	 */
	private void initializeDeeplinkingUtil(final Uri deeplinkingURI_,final Intent responseForLoginFromDeeplinking) {
		if(!isTaskRoot()&&ZOHOUser.isUserLoggedIn()){
			//Not the task root and the user is logged in, so hide the splash views
			if(isCustomerPortal){
				findViewById(R.id.customerportalAppNameSplashLayout).setVisibility(View.GONE);
			}
			else{
				((RelativeLayout)findViewById(R.id.splashscreen)).setVisibility(View.GONE);
			}
		}
		DeepLinkingUtil deeplinkingUtil=new DeepLinkingUtil(SplashScreen.this) {
			
			@Override
			public void buildUI(final ZCApplication zcApplication_,List<ZCSection> sectionList_) {
				
			}

			// A portal that cannot handle the link runs the normal startup task instead; other
			// apps return false.
			@Override
			public boolean handleReDirectionForUnsupportedLink() {
				if(isCustomerPortal){
					if(navTask!=null&&navTask.getStatus()!=AsyncTask.Status.FINISHED){
						navTask.cancel(true);
					}
					MobileUtil.setShowLoading(true);
					SplashScreen.this.setShowCrouton(true);
					navTask=new ZCAsyncTask(SplashScreen.this);
					navTask.setShowAlertDialogForErrorOccurredCase(true);
					navTask.execute();
					return true;
				}
				return false;
			}

			// A portal link that needs sign-in takes the portal address from the bundle, moves the
			// address row once, and keeps the bundle for onPostExecute. Other apps open
			// ZohoCreatorLogin with the link and user, replacing the task without an animation.
			@Override
			public boolean handleReDirectionToLoginScreen(Bundle bundle_) {
				if(isCustomerPortal){
					portalAppId=bundle_.getString("CUSTOMERPORTALMOBILEAPPID");
				
					if(portalAppId!=null&&!portalAppId.isEmpty()){
						if(!isPortalLoginFirstLayoutLayoutChanged){
							isPortalLoginFirstLayoutLayoutChanged=true;
							changeLayoutForPortalTextLayoutWithoutAnimation();
							SplashScreen.this.setProgressBarId(R.id.customerPortal_progressbar);
							portalProgressBar.setProgress(50);
							MobileUtil.setShowLoading(false);
							SplashScreen.this.setShowCrouton(true);
						}
						deeplinkingBundle=bundle_;
						((ProximaNovaEditText)SplashScreen.this.findViewById(R.id.appidedittext)).setText(portalAppId);
						SharedPreferences sharedPreferences=getSharedPreferences("CUSTOMERPORTAL",MODE_PRIVATE);
						SharedPreferences.Editor edit_ = sharedPreferences.edit();
						edit_.putString("MOBILEAPPID", portalAppId);
						edit_.commit();
						if(navTask!=null&&navTask.getStatus()!=AsyncTask.Status.FINISHED){
							navTask.cancel(true);
						}
						navTask=new ZCAsyncTask(SplashScreen.this);
						navTask.setShowAlertDialogForErrorOccurredCase(true);
						navTask.execute();
					}
				}
				else {
					Intent intent_=new Intent(SplashScreen.this,ZohoCreatorLogin.class);
				    intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    intent_.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				    // The link goes along, so the sign-in can open it afterwards.
				    intent_.setData(deeplinkingURI_);
				    bundle_.putParcelable("ZOHOUSER", zohoUser);
					intent_.putExtras(bundle_);
					SplashScreen.this.startActivity(intent_);
					SplashScreen.this.finish();
					SplashScreen.this.overridePendingTransition(0, 0);
				}
				return true;
			}

			@Override
			public int getRequestCodeToLoadSection() {
				return -1;
			}

			// Portal screens use the field set in onCreate; others use the deep-link network error
			// layout.
			@Override
			public int getReloadPageId() {
				if(isCustomerPortal)
					return SplashScreen.this.reloadPageId;
				else 
					return R.id.deeplinking_networkerror_layout;
			}

			// Over existing screens the deep-link progress layout is used; otherwise the splash's
			// current progress container is used.
			@Override
			public int getProgressBarId() {
				if(!SplashScreen.this.isTaskRoot()&&ZOHOUser.isUserLoggedIn()){
					return R.id.deeplinking_progressbar_layout;
				}
				return SplashScreen.this.progressBarId;
			}

			@Override
			public boolean isShowCrouton() {
				return true;
			}
		};
		deeplinkingUtil.setShowAlertDialogForErrorOccurredCase(true);
		deeplinkingUtil.setFinishActivityWhileCancelingErrorRepoting(true);
		deeplinkingUtil.loadURL(SplashScreen.this, deeplinkingURI_, responseForLoginFromDeeplinking);
	}
	

	

	/**
	 * A stored invitation message is shown once before the analytics consent screen and the next
	 * activity; the key is removed when the user taps the button.
	 */
	private void showAlertDialogIfNecessaryAndStartNextActivityInPortal(final Intent intent_,final ZOHOUser zohoUser_) {
		SharedPreferences sharedPreferences = getSharedPreferences("Login",MODE_PRIVATE);
		final String message_=sharedPreferences.getString("APP_INVITATION_SUCCESS_MSG", null);
		if(message_==null||message_.isEmpty()) {
			ZohoCreatorLogin.showAnalyticsConsentScreenAndStartNextActivity(this,intent_,zohoUser_);
		}else {
			((RelativeLayout)findViewById(R.id.customerportalAppNameSplashLayout)).setVisibility(View.INVISIBLE);
			final AlertDialog alertDialog=MobileUtil.showAlertDialog(this, message_, "");
			MobileUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view_) {
					SharedPreferences sharedPreferences = getSharedPreferences("Login",MODE_PRIVATE);
					sharedPreferences.edit().remove("APP_INVITATION_SUCCESS_MSG").commit();
					ZohoCreatorLogin.showAnalyticsConsentScreenAndStartNextActivity(SplashScreen.this,intent_,zohoUser_);
					alertDialog.dismiss();
				}
			});
		}
	}

        /**
         * Hidden test panel: ten taps on the bottom view open a dialog that sets the server
         * prefix, domains and, when the box is ticked, the automation or token settings. The count
         * lives in this listener and resets after each opening.
         */
        private void setClickListenerForExtraViewInCreator() {

            View v = findViewById(R.id.bottomExtraViewForTesting);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                int count = 0;

                @Override
                public void onClick(View v) {
                    count++;
                    if (count == 10) {
                        count = 0;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.layout_alert_startup, null);
                        builder.setView(view);
                        final Spinner spinner = (Spinner) view.findViewById(R.id.spinnerStartUp);
                        List<String> list = new ArrayList<String>();
                        if (MobileUtil.isBookingsService()) {
                            list.add("bookings.zoho.com");
                            list.add("bookings.localzoho.com");
                            list.add("bookings.csez.zohocorpin.com");
                        } else {
                            list.add("creator.zoho.com");
                            list.add("creator.localzoho.com");
                            list.add("creator.csez.zohocorpin.com");
                        }
                        final EditText creatorUrlEditText = (EditText) view.findViewById(R.id.editTextCreatorURL);
                        final EditText accountsUrlEditText = (EditText) view.findViewById(R.id.editTextAccountsURL);
                        final EditText prefixNameEditText = (EditText) view.findViewById(R.id.editTextPrefix);
                        final CheckBox tokenCheckBox = (CheckBox) view.findViewById(R.id.checkBoxToken);
                        final LinearLayout tokenLayout = (LinearLayout) view.findViewById(R.id.tokenLayout);
                        tokenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    tokenLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tokenLayout.setVisibility(View.GONE);
                                }

                            }
                        });
                        final LinearLayout automationLayout = (LinearLayout) view.findViewById(R.id.creatorAutomationLayout);
                        final CheckBox isAutomationCheckBox = (CheckBox) view.findViewById(R.id.checkBoxAutomation);
                        final EditText automationURLEditText = (EditText) automationLayout.findViewById(R.id.editTextAutomationUrl);
                        final EditText automationUserNameEditText = (EditText) automationLayout.findViewById(R.id.editTextAutomationParam);
                        // The automation settings open filled with the current values when an
                        // automation run is active.
                        isAutomationCheckBox.setChecked(MobileUtil.isAutomationAuthFlow);
                        if (MobileUtil.isAutomationAuthFlow) {
                            automationLayout.setVisibility(View.VISIBLE);
                            automationURLEditText.setText(MobileUtil.automationTokenUrl);
                            automationUserNameEditText.setText(MobileUtil.automationUserName);
                        } else {
                            automationLayout.setVisibility(View.GONE);
                        }
                        // Ticking automation fixes the accounts field and the domain picker to the
                        // local domains; unticking unlocks them.
                        isAutomationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    automationLayout.setVisibility(View.VISIBLE);
                                    accountsUrlEditText.setText("accounts.localzoho.com");
                                    creatorUrlEditText.setText("creator.localzoho.com");
                                    accountsUrlEditText.setEnabled(false);
                                    spinner.setEnabled(false);
                                } else {
                                    automationLayout.setVisibility(View.GONE);
                                    accountsUrlEditText.setEnabled(true);
                                    creatorUrlEditText.setEnabled(true);
                                    spinner.setEnabled(true);
                                }
                            }
                        });
// Creating adapter for spinner
                        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                SplashScreen.this, android.R.layout.simple_spinner_item, list);

                        // Drop down layout style - list view with radio button
                        dataAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // attaching data adapter to spinner
                        spinner.setAdapter(dataAdapter);
                        // Each of the three picker entries fills the domain field with its own
                        // text and sets the matching accounts domain.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.zoho.com");
                                } else if (position == 1) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.localzoho.com");
                                } else if (position == 2) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.csez.zohocorpin.com");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Typing a domain with a known ending sets the matching accounts domain,
                        // and only rewrites the field when it differs.
                        creatorUrlEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s != null) {
                                    String creatorURL = s.toString();
                                    if (creatorURL.endsWith(".zoho.com")) {
                                        if (!accountsUrlEditText.getText().toString().equals("accounts.zoho.com")) {
                                            accountsUrlEditText.setText("accounts.zoho.com");
                                        }
                                    } else if (creatorURL.endsWith(".localzoho.com")) {
                                        if (!accountsUrlEditText.getText().toString().equals("accounts.localzoho.com")) {
                                            accountsUrlEditText.setText("accounts.localzoho.com");
                                        }
                                    } else if (creatorURL.endsWith("csez.zohocorpin.com")) {
                                        if (!accountsUrlEditText.getText().toString().equals("accounts.csez.zohocorpin.com")) {
                                            accountsUrlEditText.setText("accounts.csez.zohocorpin.com");
                                        }
                                    }
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        DialogInterface.OnClickListener dialogListener;
                        // In the complete OAuth flow the dialog hides the service, scope and token
                        // fields. Submitting saves the prefix and domains, sets up OAuth again on
                        // them, and either starts an automation run at once or removes the
                        // automation settings.
                        if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
                            view.findViewById(R.id.serviceNameLayout).setVisibility(View.GONE);
                            view.findViewById(R.id.creatorScopeLayout).setVisibility(View.GONE);
                            tokenLayout.setVisibility(View.GONE);
                            tokenCheckBox.setVisibility(View.GONE);
                            dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String prefix = prefixNameEditText.getText().toString();
                                    String creatorUrl = creatorUrlEditText.getText().toString();
                                    String accountsUrl = accountsUrlEditText.getText().toString();
                                    ZOHOCreator.setPrefix(prefix);
                                    ZOHOCreator.INSTANCE.setDefaultCreatorDomain(creatorUrl);
                                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsUrl);
                                    MobileUtil.saveURLRequirements(SplashScreen.this, prefix, creatorUrl, accountsUrl, ZOHOCreator.INSTANCE.getServiceName(), ZOHOCreator.INSTANCE.getScope(), null, null, null, null);
                                    CreatorOAuthUtil.INSTANCE.initWithBaseURL(SplashScreen.this);
                                    if (isAutomationCheckBox.isChecked()) {
                                        String URL = automationURLEditText.getText().toString();
                                        String userName = automationUserNameEditText.getText().toString();
                                        MobileUtil.isAutomationAuthFlow = true;
                                        MobileUtil.automationTokenUrl = URL;
                                        MobileUtil.automationUserName = userName;
                                        SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                        edit.putBoolean("Is_Automation", true);
                                        edit.putString("Automation_URL", URL);
                                        edit.putString("Automation_UserName", userName);
                                        edit.apply();
                                        signIncontainer.setVisibility(View.GONE);
                                        new ZCAsyncTask(SplashScreen.this).execute();
                                    } else {
                                        SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                        edit.remove("Automation_URL");
                                        edit.remove("Automation_UserName");
                                        edit.remove("Is_Automation");
                                        edit.apply();
                                    }
                                    dialog.dismiss();
                                }
                            };
                        } else {
                            final EditText serviceNameEditText = (EditText) view.findViewById(R.id.editTextServiceName);
                            final EditText tokenValueEditText = (EditText) view.findViewById(R.id.editTextToken);
                            final EditText creatorScopeEditText = (EditText) view.findViewById(R.id.editTextScope);

                            // Otherwise submitting saves the domains, service name, prefix and
                            // scope. A non-empty token is stored as a manual login, and the splash
                            // then starts again in a new task so the token is used from the
                            // beginning.
                            dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String prefix = prefixNameEditText.getText().toString();
                                    String creatorUrl = creatorUrlEditText.getText().toString();
                                    String accountsUrl = accountsUrlEditText.getText().toString();
                                    String serviceName = serviceNameEditText.getText().toString();
                                    String scope = creatorScopeEditText.getText().toString();
                                    ZOHOCreator.INSTANCE.setDefaultCreatorDomain(creatorUrl);
                                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsUrl);
                                    ZOHOCreator.INSTANCE.setServiceName(serviceName);
                                    ZOHOCreator.setPrefix(prefix);
                                    ZOHOCreator.INSTANCE.setScope(scope);
                                    String tokenValue = null;
                                    if (tokenCheckBox.isChecked()) {
                                        tokenValue = tokenValueEditText.getText().toString().trim();
                                        if (!tokenValue.isEmpty()) {
                                            SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                            edit.putString("zohoAuthToken", tokenValue);
                                            edit.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true);
                                            edit.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true);
                                            edit.putBoolean("isAuthTokenEnteredManually", true);
                                            edit.commit();
                                        }
                                    }
                                    MobileUtil.saveURLRequirements(SplashScreen.this, prefix, creatorUrl, accountsUrl, serviceName, scope, null, null, null, null);
                                    if (tokenCheckBox.isChecked() && tokenValue != null && !tokenValue.isEmpty()) {
                                        Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        SplashScreen.this.finish();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            };
                        }
                        builder.setPositiveButton(getResources().getString(R.string.ui_label_submit), dialogListener);
                        builder.setNegativeButton(getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.show();
                        alertDialog.setCanceledOnTouchOutside(false);

                    }
                }
            });

        }




        /**
         * Portal test panel, not offered when the portal comes from a file. The dialog's fields
         * are relabelled: the domain field holds the portal domain and the service field the
         * portal page URL.
         */
        private void setClickListenerForExtraViewInPortal() {
            View v = findViewById(R.id.bottomExtraViewForTesting);
            if(ZCreatorApplication.isPortalDetailsFromFile)
                return;
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                int count = 0;

                @Override
                public void onClick(View v) {
                    count++;
                    if(count == 10){
                        count = 0;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.layout_alert_startup, null);
                        builder.setView(view);
                        final Spinner spinner = (Spinner) view.findViewById(R.id.spinnerStartUp);
                        List<String> list = new ArrayList<String>();
                        list.add("creator.zoho.com");
                        list.add("creator.localzoho.com");
                        list.add("creator.csez.zohocorpin.com");

                        ((TextView)view.findViewById(R.id.textView1)).setText("Creator Domain");
                        ((TextView)view.findViewById(R.id.textView4)).setText("Portal URL");
                        view.findViewById(R.id.creatorScopeLayout).setVisibility(View.GONE);

                        final EditText prefixNameEditText = (EditText) view.findViewById(R.id.editTextPrefix);
                        final EditText creatorUrlEditText = (EditText) view.findViewById(R.id.editTextCreatorURL);
                        final EditText accountsUrlEditText = (EditText) view.findViewById(R.id.editTextAccountsURL);
                        final EditText serviceNameEditText = (EditText) view.findViewById(R.id.editTextServiceName);
                        final EditText tokenValueEditText = (EditText) view.findViewById(R.id.editTextToken);

                        final CheckBox tokenCheckBox = (CheckBox) view.findViewById(R.id.checkBoxToken);
                        final LinearLayout tokenLayout = (LinearLayout) view.findViewById(R.id.tokenLayout);
                        tokenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(isChecked){
                                    tokenLayout.setVisibility(View.VISIBLE);
                                }else{
                                    tokenLayout.setVisibility(View.GONE);
                                }

                            }
                        });

                        // Creating adapter for spinner
                        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                SplashScreen.this, android.R.layout.simple_spinner_item, list);

                        // Drop down layout style - list view with radio button
                        dataAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // attaching data adapter to spinner
                        spinner.setAdapter(dataAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.zoho.com");
                                } else if (position == 1) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.localzoho.com");
                                } else if (position == 2) {
                                    creatorUrlEditText.setText(dataAdapter.getItem(position));
                                    accountsUrlEditText.setText("accounts.csez.zohocorpin.com");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                        // Submitting moves the address row once, saves the prefix and domains, and
                        // puts the page URL in the address box. A token given with a page URL is
                        // stored together with AUTHGEN. Firing the done action then starts the
                        // lookup through the editor listener.
                        builder.setPositiveButton(getResources().getString(R.string.ui_label_submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(!isPortalLoginFirstLayoutLayoutChanged) {
                                    isPortalLoginFirstLayoutLayoutChanged = true;
                                    changeLayoutForPortalTextLayout();
                                }

                                String prefix = prefixNameEditText.getText().toString();
                                String accountsUrl = accountsUrlEditText.getText().toString();
                                String portalUrl = creatorUrlEditText.getText().toString();

                                ZOHOCreator.setPrefix(prefix);
                                ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsUrl);
                                ZOHOCreator.INSTANCE.setPortalDomain(portalUrl);

                                String pageUrl = serviceNameEditText.getText().toString().trim();
                                EditText editText = (ProximaNovaEditText) findViewById(R.id.appidedittext);
                                editText.setText(pageUrl);
                                ZCAppConfiguration.saveURLRequirementsForPortal(SplashScreen.this, prefix, accountsUrl, portalUrl);
                                if(tokenCheckBox.isChecked()){
                                    String tokenValue = tokenValueEditText.getText().toString().trim();
                                    if(!tokenValue.isEmpty() && !pageUrl.isEmpty()) {
                                        SharedPreferences.Editor edit = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                        edit.putString("zohoAuthToken", tokenValue);
                                        edit.putBoolean("isAuthTokenEnteredManually", true);
                                        edit.commit();

                                        SharedPreferences.Editor portalEdit = getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE).edit();
                                        portalEdit.putBoolean("AUTHGEN", true);
                                        portalEdit.commit();
                                    }
                                }
                                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);

                            }


                        });
                        builder.setNegativeButton(getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        final AlertDialog alertDialog = builder.show();
                        alertDialog.setCanceledOnTouchOutside(false);
                        // The submit button is enabled only while a page URL is entered
                        serviceNameEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if(s.toString().trim().length() > 0){
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                }else{
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // setText("") after the watcher is attached fires it once, so the submit
                        // button starts disabled.
                        serviceNameEditText.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                        serviceNameEditText.setText("");
                        serviceNameEditText.requestFocus();
                    }
                }
            });

        }

	/**
	 * Skipped unless a user is logged in by the older login and a ZCPortal exists. With isLogin
	 * true it stamps today before the check, so the check below sees a difference of 0 and returns
	 * without fetching.
	 */
	private void fetchPortalDetailsFromNetworkIfRequired(boolean isLogin) {
		ZOHOCreator creator = ZOHOCreator.INSTANCE;
		ZCPortal zcPortal = creator.getZCPortal();
		if (!ZOHOUser.isUserLoggedIn() || zcPortal == null) {
			return;
		}
		Calendar todayCalendar = Calendar.getInstance();
		SharedPreferences preferences = getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day.
		long millInSecond = 24 * 60 * 60 * 1000;
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		todayCalendar.set(Calendar.MILLISECOND, 0);
		if (isLogin) {
			preferences
					.edit()
					.putLong("PORTAL_DETAILS_FETCHED_TIME",
							todayCalendar.getTimeInMillis()).apply();
		}

		// Portal details are fetched again only if the last fetch was not within a day
		boolean isFetched = true;
		if (preferences.getLong("PORTAL_DETAILS_FETCHED_TIME", -1) != -1) {
			Calendar portalDetailsFetchCalendar = Calendar.getInstance();
			portalDetailsFetchCalendar.setTimeInMillis(preferences.getLong(
					"PORTAL_DETAILS_FETCHED_TIME", -1));

			long diffFromlastFetchVsToday = todayCalendar.getTimeInMillis()
					- portalDetailsFetchCalendar.getTimeInMillis();
			if (diffFromlastFetchVsToday < millInSecond
					&& diffFromlastFetchVsToday > -(millInSecond)) {
				isFetched = false;
			}
		}
		if (!isFetched) {
			return;
		}
		// A failed lookup returns before the stamp is written, so the next start tries again.
		try {
			ZOHOCreator.getPortalDetails(zcPortal.getPortalURL());
		} catch (ZCException e) {
			e.printStackTrace();
			return;
		}
		// An answer with owner and link name becomes the current application; otherwise the
		// singleton's portal values are restored from the stored ZCPortal.
		if (ZOHOCreator.getPortalSharedBy() != null
				&& !ZOHOCreator.getPortalSharedBy().isEmpty()
				&& ZOHOCreator.getPortalAppLinkName() != null
				&& !ZOHOCreator.getPortalAppLinkName().isEmpty()) {

			creator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(),
					ZOHOCreator.getPortalAppDisplayName(),
					ZOHOCreator.getPortalAppLinkName());

		} else {
			creator.setPortalUrl(zcPortal.getPortalDomainWithoutPrefix());
			creator.setPortalAppLinkName(zcPortal.getAppLinkName());
			creator.setPortalSharedBy(zcPortal.getSharedBy());
			creator.setPortalAppDisplayName(zcPortal.getAppDisplayName());
			creator.setPortalApplicationId(zcPortal.getApplicationID());
			creator.setPortalId(zcPortal.getPortalID());
			creator.setPortalSubDomian(zcPortal.getSubDomain());
		}
		if(ZOHOCreator.getPortalUrl()!=null && ZOHOCreator.getPortalUrl().length()>0){
			ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
		}
		if (MobileUtil.isNetworkAvailable(getContext()) && isFetched) {
			preferences
					.edit()
					.putLong("PORTAL_DETAILS_FETCHED_TIME",
							todayCalendar.getTimeInMillis()).apply();
		}
	}

	/**
	 * Watches the portal sign-in pages: each starting page may yield the token through its
	 * cookies, and each finished page decides which sign-in links and scroll bars show.
	 */
	private class SignInWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {

				// A mailto link stops loading and offers email apps for the address after the
				// scheme.
				if (url.startsWith("mailto:")) {
					view.stopLoading();
					openEmailIntent(url.substring(url.indexOf("mailto:")
							+ "mailto:".length()));
					return;
				}

				SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL",
						Context.MODE_PRIVATE);
				// In a portal, cookies are read on every page except the accounts sign-in page, or
				// once after a recorded successful login; outside portals they are read on every
				// page.
				if (!url.contains(ZOHOCreator.INSTANCE.getDefaultAccountsDomain() + "/accounts/signin")
						&& isCustomerPortal) {
					getCookie(url);
				} else if (pref.getBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", false)) {
					pref.edit().remove("IS_LOGIN_SUCCESS_IN_PORTAL").commit();
					getCookie(url);
				} else if (!isCustomerPortal) {
					getCookie(url);
				}
				// A token ends the web flow at once; otherwise the text after the first "=" of a
				// URL containing "error" is compared with known codes.
				if (authtoken != null && authtoken.length() > 0) {
					wvLoginPage.stopLoading();
					onSuccess(url);
				} else {
					String errorCode;
					if (url.contains("error")) {
						errorCode = url.split("=")[1];
						if (errorCode
								.equals("EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS"))
							wvLoginPage.stopLoading();
						else if (errorCode.equals("USER_NOT_CONFIRMED")) {
							String errormsg = getString(R.string.loginscreen_accountnotconfirmed_error);
							ZCToast.makeText(SplashScreen.this, errormsg, Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (url.contains("https://accounts.zoho.com/iam/ui/settings/api-tokens.jsp"))
				CookieManager.getInstance().getCookie(url);

			// A data:text/html page hides the web view and sign-in links; a blank page changes
			// nothing; any other page shows the sign-in links (sign-up only when selfSignUp), and
			// scroll bars come back 1.5 s later.
			if (url.startsWith("data:text/html")) {

				if(isCustomizedPortalApp){
					loginTextView.setVisibility(View.GONE);
				}else{
					loginTextView.setVisibility(View.INVISIBLE);
				}
				wvLoginPage.setVisibility(View.INVISIBLE);
				signUpTextView.setVisibility(View.GONE);
				forgotPasswordTextView.setVisibility(View.GONE);
				wvLoginPage.setVerticalScrollBarEnabled(true);
				wvLoginPage.setHorizontalScrollBarEnabled(true);
			} else if (url.equals("about:blank") || url.equals("")) {

			} else {
				if(!isCustomizedPortalApp) {
					loginTextView.setVisibility(View.VISIBLE);
					forgotPasswordTextView.setVisibility(View.VISIBLE);
					if (selfSignUp)
						signUpTextView.setVisibility(View.VISIBLE);
				}
				wvLoginPage.setVisibility(View.VISIBLE);
				if (!wvLoginPage.isVerticalScrollBarEnabled())
					wvLoginPage.postDelayed(new Runnable() {

						@Override
						public void run() {
							wvLoginPage
									.setVerticalScrollBarEnabled(true);
							wvLoginPage
									.setHorizontalScrollBarEnabled(true);
						}

					}, 1500);

			}
			// Every finished page resets the bar to 0 and dismisses the current progress
			// container.
			portalProgressBar.setProgress(0);
			MobileUtil.dismissProgressBar((RelativeLayout) findViewById(progressBarId));
		}

	}

	/**
	 * Lists apps that handle ACTION_SENDTO for mailto. Each becomes a labelled intent, using its
	 * launch intent when the package has one. The first launchable entry, or else the first entry,
	 * becomes the chooser's main intent, and the rest are initial intents. The email address only
	 * appears in the chooser title.
	 */
	private void openEmailIntent(final String emailId){
		final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));

		List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
		List<Intent> emailIntents = new ArrayList<Intent>();
		int gmailIntentIndex = -1;
		for (int index = 0; index < resolveInfos.size(); index++){
			ResolveInfo resolveInfo = resolveInfos.get(index);
			String packageName = resolveInfo.activityInfo.packageName;
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			if (launchIntent != null) {
				if (gmailIntentIndex == -1)
					gmailIntentIndex = index;
				emailIntents.add(new LabeledIntent(launchIntent, packageName, resolveInfo.loadLabel(getPackageManager()), resolveInfo.icon));
			} else {
				emailIntents.add(new LabeledIntent(packageName, resolveInfo.loadLabel(getPackageManager()), resolveInfo.icon));
			}
		}

		Intent openInChooser;
		if (emailIntents.size() > 0) {
			if (gmailIntentIndex != -1) {
				Intent picSelectiongIntent = emailIntents.remove(gmailIntentIndex);
				openInChooser = Intent.createChooser(picSelectiongIntent, getString(R.string.customerportal_openemailapp_intent_message,emailId));
			} else {
				Intent picSelectionIntent = emailIntents.remove(0);
				openInChooser = Intent.createChooser(picSelectionIntent, getString(R.string.customerportal_openemailapp_intent_message,emailId));
			}
		} else {
			Intent intent1 = new Intent();
			openInChooser = Intent.createChooser(intent1, getString(R.string.customerportal_openemailapp_intent_message, emailId));
		}

		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntents.toArray(new Parcelable[emailIntents.size()]));
		startActivity(openInChooser);
	}


	/**
	 * A portal URL on a .zohocreator. or .localzohocreator. host gets "/portal/" plus the
	 * application link name appended; other URLs are used as they are.
	 */
	private String getMobilePortalURL() {
		String mobile_portal_url = ZOHOCreator.getPortalUrl();
		if (mobile_portal_url.contains(".zohocreator.") || mobile_portal_url.contains(".localzohocreator.")) {
			mobile_portal_url += "/portal/" + ZOHOCreator.getPortalAppLinkName();
		}
		return mobile_portal_url;
	}

	/**
	 * The activity itself is the context the task and helpers use.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean notify) {
	}

	/**
	 * A token from the older login is passed to the account chooser; on success it is removed from
	 * Login together with its cookie values and notification registration, and a task then runs
	 * with the OAuth user.
	 */
	private void showAccountChooserForCreatorApp() {
		final String authTokenToConvertForOAuth = ZOHOUser.getAuthTokenForOAuth();
		CreatorOAuthInterface.OAuthTokenCallback oAuthTokenCallback = new CreatorOAuthInterface.OAuthTokenCallback() {

			private void removeAuthTokenDuringMigration() {
				SharedPreferences sharedPreferences = getSharedPreferences("Login",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.remove("zohoAuthToken");
				editor.remove("dclpfx");
				editor.remove("dclbd");
				editor.remove("ispfx");
				editor.remove("fcmRegistered");
				editor.remove("notificationReg");
				editor.commit();
				ZCreatorApplication.delegate.setInsId(null);
				ZCreatorApplication.delegate.fcmRegistered = false;
				ZOHOUser.setUserCredentialNull();
			}

			// Signs out while recording IS_INVALID_TICKET_LOGOUT and the user's first email
			// address in LoginPreferences, so the next successful start can decide whether to keep
			// this user's data. It also clears the passcode, Login and profile pictures, then
			// reports through onPostExecute.
			private void logoutAndRetainUser(final Context context, final ZOHOUser zohoUser, final CreatorOAuthInterface.OAuthLogoutListener logoutListener) {
				AsyncTask<Object, Object, Object> asyncTask= new AsyncTask<Object, Object, Object>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (isFinishing()) {
							return;
						}
					}

					@Override
					protected Object doInBackground(Object... params) {
						if(isFinishing()){
							return null;
						}
						SharedPreferences.Editor lastUsedUserEditor = context.getSharedPreferences("LoginPreferences",Context.MODE_PRIVATE).edit();
						lastUsedUserEditor.putBoolean("IS_INVALID_TICKET_LOGOUT",true);

						if (zohoUser != null && zohoUser.getEmailAddresses() != null && zohoUser.getEmailAddresses().size() != 0) {
							lastUsedUserEditor.putString("PREVIOUS_LOGIN_USER_NAME", (String) zohoUser.getEmailAddresses().get(0));
						}
						lastUsedUserEditor.commit();

						LockManager.getInstance().getAppLock().setPasscode(null);
						MobileUtil.logOut();
						SharedPreferences preferences = context.getSharedPreferences("Login", MODE_PRIVATE);
						ZCreatorApplication.delegate.setInsId(null);

						// A manually entered token only clears the local credential; otherwise the
						// framework performs the sign-out.
						if (preferences.getBoolean("isAuthTokenEnteredManually", false)) {
							ZOHOUser.setUserCredentialNull();
							if (zohoUser != null) {
								zohoUser.logout();
							}
						} else {
							ZOHOCreator.INSTANCE.logout(true);
						}
						preferences.edit().clear().apply();

						CreatorJAnalyticsUtil.removeUserInstanceFromAnalytics(zohoUser);

						try {
							String fileLocation = MobileUtil.getUserProfilePicFileLocation(context);
							File file = new File(Environment.getExternalStorageDirectory(), fileLocation);
							if (file.isDirectory() && file.listFiles() != null) {
								File[] files = file.listFiles();
								for (int i = 0; i < files.length; i++) {
									files[i].delete();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
						logoutListener.onLogoutSuccess();
					}
				};
				asyncTask.execute();
			}

			@Override
			public void onTokenFetchInitiated() {
				if (signIncontainer != null) {
					signIncontainer.setVisibility(View.GONE);
				}
				if (progressbarLayout != null) {
					progressbarLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onTokenFetchComplete(Bundle bundle) {
				if (authTokenToConvertForOAuth != null) {
					removeAuthTokenDuringMigration();
				}
				CreatorOAuthUtil.INSTANCE.setZohoUserFromUserData(getApplicationContext());
				navTask = new ZCAsyncTask(SplashScreen.this);
				setShowCrouton(true);
				navTask.execute();
			}

			@Override
			public void onTokenFetchFailed(CreatorOAuthInterface.OAuthErrorCode errorCode) {
                // Cancelling the chooser does nothing here, leaving the splash as it is.
                if (CreatorOAuthInterface.OAuthErrorCode.USER_CANCELLED.equals(errorCode)) {
                    //As of now, Don't make any extra callback
                    return;
                }
				// When a token from the older login remains and the failure is not a network
				// error, the user is signed out with their data kept, the failure is logged, and
				// the chooser opens again with this same callback. Other failures go to
				// handleOAuthError.
				if (ZOHOUser.getAuthTokenForOAuth() != null && !CreatorOAuthInterface.OAuthErrorCode.NETWORK_ERROR.equals(errorCode)) {
					ZOHOUser zohoUser = ZOHOUser.getZohoUserObjectForMigration();
					String mail = null;
					if (zohoUser != null && zohoUser.getEmailAddresses() != null && zohoUser.getEmailAddresses().size() > 0) {
						mail = (String) zohoUser.getEmailAddresses().get(0);
					}

					String oauthErrorMessage = "Auth to OAuth Migration Failed: " + errorCode.getIAMErrorCode() + ", Accounts URL: " + ZOHOCreator.getAccountsServerDomain() + (mail != null ? ", Email id: " + mail : "");
					CreatorJAnalyticsUtil.removeUserInstanceFromAnalytics(zohoUser);
					if (CreatorJAnalyticsUtil.isJAnalyticsExists()) {
						CreatorJAnalyticsUtil.sendUsageStats(getApplication(), true);
					} else {
						if (CreatorOAuthInterface.OAuthErrorCode.AUTHTOKEN_INVALIDATED.equals(errorCode)) {
							CreatorJAnalyticsUtil.setNonFatalException(new Exception(oauthErrorMessage));
						}
					}
					final CreatorOAuthInterface.OAuthTokenCallback oAuthTokenCallback = this;
					logoutAndRetainUser(SplashScreen.this,zohoUser, new CreatorOAuthInterface.OAuthLogoutListener() {
						@Override
						public void onLogoutSuccess() {
							handleLogoutSuccess();
						}

						@Override
						public void onLogoutFailed() {
							handleLogoutSuccess();
						}

						// Both the success and failure callbacks run this, so the chooser always
						// reopens unless the activity is finishing.
						private void handleLogoutSuccess() {
							ZCAPI.writeOAuthLogMessage("Migration", oauthErrorMessage);
							if (isFinishing()) {
								return;
							}
							CreatorOAuthUtil.INSTANCE.presentAccountChooser(SplashScreen.this, oAuthTokenCallback, null);

							if (signIncontainer != null) {
								signIncontainer.setVisibility(View.VISIBLE);
							}
							if (progressbarLayout != null) {
								progressbarLayout.setVisibility(View.GONE);
							}
						}
					});
				} else {
                    handleOAuthError(SplashScreen.this, errorCode);

                    if (progressbarLayout != null) {
                        progressbarLayout.setVisibility(View.GONE);
                    }
                }
			}
		};
		CreatorOAuthUtil.INSTANCE.presentAccountChooser(this, oAuthTokenCallback, authTokenToConvertForOAuth);
	}

	/**
	 * The first call only records the time. Later, when notifyIfNeeded is true or 21 days have
	 * passed (1000*60*60*24*7*3 = 1,814,400,000 ms, which still fits in an int), the time is
	 * reset, the access count is removed, and a count above 0 is sent as an analytics event.
	 */
	static void checkAndNotifyMultiWindowModePref(Context context,boolean notifyIfNeeded)
	{
		SharedPreferences preferences = context.getSharedPreferences("Login",Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long multiWindowModeLastNotifiedTime = preferences.getLong("Multi_Window_Mode_Last_Notified_Time",-1);
		long multiWindowModAccessCount = preferences.getInt("Multi_Window_Mode_Access_Count",0);
		if(multiWindowModeLastNotifiedTime == -1)
		{
			preferences.edit().putLong("Multi_Window_Mode_Last_Notified_Time",now).apply();
			return;
		}
		long mili_seconds_week =1000*60*60*24*7*3;
		if(notifyIfNeeded||(now - multiWindowModeLastNotifiedTime) >= mili_seconds_week)
		{
			SharedPreferences.Editor mEditor = preferences.edit();
			mEditor.putLong("Multi_Window_Mode_Last_Notified_Time",now);
			mEditor.remove("Multi_Window_Mode_Access_Count");
			if(multiWindowModAccessCount > 0)
			{
				HashMap<String,String> analyticsMap = new HashMap<>();
				analyticsMap.put("Count",multiWindowModAccessCount+"");
				CreatorJAnalyticsUtil.addEvent("Common - Creator Data","Multi window mode usage count",analyticsMap);
			}
			mEditor.apply();
			return;
		}
	}

}
