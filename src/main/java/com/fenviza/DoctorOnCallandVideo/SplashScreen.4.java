package com.fenviza.DoctorOnCallandVideo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker
{
	private ZCAsyncTask navTask;

	private boolean hideCroutonIfCroutonEnabledInPortal = false;

	private boolean isPortalLoginFirstLayoutLayoutChanged = false;
	
	private WebView wvLoginPage;
	

	private String signInUrl;

	private List<String> portalURLSuggestions = null;

	private List<String> tempPortalURLSuggestions = null;

	private CustomProgressBar portalProgressBar;

	private String portalAppId;

	private String portalAppDisplayName;

	private String portalScreenBgColorCode = "#FFFFFF";

	private ProximaNovaTextView loginTextView;

	private RelativeLayout splashWebViewLayout;

	private ProximaNovaTextView signUpTextView;

	private ProximaNovaTextView forgotPasswordTextView;

	private ProximaNovaTextView portalErrorTextView;

	private HashMap<String,String> portalOAuthDetails;

	private boolean selfSignUp=false;


	/**
	 * Passes page-load progress to the portal progress bar; alerts keep the default handling.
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


	/**
	 * Sets up the portal entry screen: the app URL field with domain suggestions, the login web
	 * view, and the start of navigation. When both the link name and the owner are known, or an
	 * app ID is present, navigation starts after a short delay; otherwise the method returns early
	 * and only deep-link handling runs.
	 */
	public void doCustomerPortalWork(final boolean isPortalDetailsFromFile,final boolean isCustomizedPortalApp)
	{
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

		portalProgressBar = (CustomProgressBar)findViewById(R.id.portalProgressBar);		
		wvLoginPage = (WebView)findViewById(R.id.splash_login_view);
		CookieManager cookieManager = CookieManager.getInstance();
		// setAcceptThirdPartyCookies exists only from API 21, so older devices keep the default
		// cookie policy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			cookieManager.setAcceptThirdPartyCookies(wvLoginPage,true);
		}
		splashWebViewLayout = (RelativeLayout) findViewById(R.id.splash_webview);
		portalErrorTextView=(ProximaNovaTextView) findViewById(R.id.customerPortalErrorTextView);
		float density = getResources().getDisplayMetrics().density;
		addLocalDomainToPortalSuggestions();


		setProgressBarId(R.id.relativelayout_progressbar);

		final LinearLayout portalIdLayout = (LinearLayout) findViewById(R.id.portalidlayout);
		final LinearLayout portalLogoLayout=logoLayout;
		portalIdLayout.setFocusable(true);
		portalIdLayout.setFocusableInTouchMode(true);

		ScrollView  mainScrollView=(ScrollView) findViewById(R.id.individualCustomerPortalScrollView);
		if(isCustomizedPortalApp)
		{
			mainScrollView.setVisibility(View.VISIBLE);
			portalErrorTextView=(ProximaNovaTextView) findViewById(R.id.individualCustomerPortalErrorTextView);
		}
		// The layout must be detached from its current parent before addView, or Android throws
		// IllegalStateException for a child that already has a parent.
		layout.removeView(splashWebViewLayout);
		tempPortalLayout.addView(splashWebViewLayout);
		final SharedPreferences customerportalPref = getSharedPreferences("CUSTOMERPORTAL", MODE_PRIVATE);
		// A stored AUTHGEN flag shows the splash layout instead of the app URL entry layout.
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



		// An app ID passed in the intent replaces any stored portal data, unless the portal
		// details come from a file.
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
		// A name that comes from a file is shown read-only, so the user cannot edit, focus or
		// long-press it.
		if(isPortalDetailsFromFile)
		{
			appIdEditText.setText(portalAppDisplayName);
			appIdEditText.setFocusable(false);
			appIdEditText.setFocusableInTouchMode(false);
			appIdEditText.setLongClickable(false);


		}
		else
		{
			appIdEditText.setText(customerportalPref.getString("MOBILEAPPID", ""));
			// A non-empty portalAppId (from the portal or the intent) overrides the value stored
			// in preferences.
			if(portalAppId!=null && portalAppId.length()>0)
			{
				appIdEditText.setText(portalAppId);
			}
		}

		// OAuth details are loaded only when a client ID was stored; otherwise portalOAuthDetails
		// keeps its previous value.
		if(customerportalPref.getString("Client_ID", null) !=null)
		{
			portalOAuthDetails=new HashMap<String, String>(2);
			portalOAuthDetails.put("Client_ID", customerportalPref.getString("Client_ID", null));
			portalOAuthDetails.put("Client_Secret", customerportalPref.getString("Client_Secret", null));

		}


		signUpTextView=(ProximaNovaTextView)findViewById(R.id.portal_sign_up);
		forgotPasswordTextView=(ProximaNovaTextView)findViewById(R.id.portal_forgot_password);
		loginTextView=(ProximaNovaTextView)findViewById(R.id.login_text);

		forgotPasswordTextView.setText(Html.fromHtml("<a href=\"forgotpassword\">"+
				getResources().getString(R.string.customerportal_label_forgotpassword)+"</a>"));

		signUpTextView.setText(Html.fromHtml("<a href = \"google\">"+ getResources().getString(R.string.customerportal_label_signup)+ "</a>"));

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
				 // Color.parseColor throws IllegalArgumentException on a malformed colour string,
				 // and this call is not inside a try block.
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
			 // Any background colour other than white gets white header text. The comparison
			 // ignores case, but "#FFF" still counts as non-white.
			 if(portalScreenBgColorCode!=null && portalScreenBgColorCode.length()>0 && !portalScreenBgColorCode.equalsIgnoreCase("#FFFFFF"))
			 {
				 loginHeaderTextView.setTextColor(Color.WHITE);
			 }

			 loginHeaderTextView.setVisibility(View.GONE);


			 // Converts dp to pixels. For example, 10 dp at density 2.0 gives 20 px; the cast
			 // truncates any fraction.
			 int paddingForHeaderText=(int) (10*density);
			 loginHeaderTextView.setPadding(paddingForHeaderText, 0, paddingForHeaderText, (int) (5*density));
			 tempPortalLayout.setPadding(0, paddingForHeaderText, 0,(int) (20*density));
			 portalIdLayout.setVisibility(View.GONE);
			 ViewGroup.MarginLayoutParams webViewLayoutparam=(ViewGroup.MarginLayoutParams) splashWebViewLayout.getLayoutParams();
			 webViewLayoutparam.rightMargin=(int) (15*density);
			 webViewLayoutparam.leftMargin=(int) (15*density);
			 splashWebViewLayout.setVisibility(View.GONE);


			 tempPortalLayout.setGravity(Gravity.CENTER);
			 try {
				 if(portalScreenBgColorCode!=null && portalScreenBgColorCode.length()>0)
				 {
					 loginHeaderTextView.setBackgroundColor(Color.parseColor(portalScreenBgColorCode));
				 }
			 }
			 catch(Exception e){}



			 // View.setBackground was added in API 16; older versions need setBackgroundDrawable.
			 if(Build.VERSION.SDK_INT >= 16)
			 {
				 splashWebViewLayout.setBackground(getResources().getDrawable(R.drawable.bg_for_bottombar_popup));
			 }
			 else
			 {
				 splashWebViewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_for_bottombar_popup));
			 }



		}



		Button doneButton = (ProximaNovaButton)findViewById(R.id.donebtn);

		doneButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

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

						// The domains are global on ZOHOCreator.INSTANCE and must be set before
						// the navigation task runs.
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
						// Cancels the previous task so two navigations cannot run at once. An
						// AsyncTask runs only once, so a new instance is created each time.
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



		// The done button is wired up but hidden; entry is submitted through the keyboard action
		// instead.
		doneButton.setVisibility(View.GONE);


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
				// With the secondary progress at 100 and tinted white, the whole track stays white
				// behind the blue progress.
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



		WebSettings webSettings = wvLoginPage.getSettings();
		// Appends a marker to the web view's user agent string so the server can recognise
		// requests from this app.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " -- CREATORMOBILEANDROID");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);  
		wvLoginPage.requestFocus(8);
		wvLoginPage.setWebChromeClient(new SignInWebChromeClient());
		// The web view client and sign-in URL are set only when OAuth is disabled. The value from
		// the first assignment is always overwritten below.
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
		customerPortalLoginPageCloseImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appIdEditText.setText("");

				// Clearing the field also resets a local portal domain back to creator.zoho.com.
				if(ZOHOCreator.INSTANCE.getPortalDomain() != null && ZOHOCreator.INSTANCE.getPortalDomain().equals("creator.localzoho.com"))
				{
					ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com");
					ZOHOCreator.INSTANCE.setDefaultAccountsDomain("creator.zoho.com");
				}
			}
		}
				);


		final ListView lstView = (ListView)findViewById(R.id.customerPortalDomainListView);
		final ArrayAdapter<String> portalCloseLayoutList = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, tempPortalURLSuggestions);

		// ArrayAdapter uses tempPortalURLSuggestions directly, so clearing or adding to that list
		// followed by notifyDataSetChanged refreshes the rows.
		lstView.setAdapter(portalCloseLayoutList);
		lstView.setPadding((int)(5*density), 0, 0, 0);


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

				// Moves the cursor to the end after the text is replaced.
				appIdEditText.setSelection(appIdEditText.getText().toString().length());
			}
		});


		appIdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


				// Customized portal apps never show domain suggestions.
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

				// Text that starts with a dot gets no suggestions, so the list is hidden.
				if(!content.startsWith("."))
				{
					boolean isDotPresent = false;
					int deafaultIndex = 0;

					String textBetwwenDots = null;

					// Walk the dot segments until one of them matches some suggestion
					while(!(isDotPresent))
					{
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

		appIdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the IME done action or the Enter key submits. Returning false lets the
				// default editor handling continue.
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
					// Stored portal data is cleared before the new ID is saved. The ID is saved
					// even when it is empty, but a task starts only for a non-empty ID.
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

		appIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					if(!isPortalDetailsFromFile)
					{
						// The layout change for the first focus runs only once per screen and
						// never for app names that come from a file.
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
					// Setting the same text again fires the TextWatcher, which rebuilds the
					// suggestion list for the current content.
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

		// && binds tighter than ||, so this reads as (link name and owner both set) or a non-empty
		// portalAppId.
		if(appLinkName.length()>0 && appOwner.length()>0 || (portalAppId != null && portalAppId.length() > 0))
		{

			if(appOwner.length()>0)
			{
				ZOHOCreator.setCurrentApplication(appOwner,
						portalAppDisplayName, appLinkName);
			}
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

		// Cancels any task started from the entry field before the delayed start below creates a
		// new one.
		if(navTask != null)
		{
			navTask.cancel(true);
		}
		
		
			
		Handler loginHandler = new Handler();
		// The Handler is created on the UI thread, so this runnable runs there after 300 ms. A
		// deep link in the intent takes the place of navTask.execute.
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

				// A stored AUTHGEN flag or a logged-in user shows the loading state; customized
				// apps also show the portal logo.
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
}
