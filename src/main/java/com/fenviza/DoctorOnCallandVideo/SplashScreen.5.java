package com.fenviza.DoctorOnCallandVideo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.List;
import java.util.Locale;

public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker
{
	private WebView wvLoginPage;
	private RelativeLayout splashWebViewLayout;
	private ProximaNovaTextView portalErrorTextView;
	private boolean isCustomizedPortalApp;
	private String signInUrl;
	private CustomProgressBar portalProgressBar;
	private ProximaNovaTextView loginTextView;
	private String portalScreenBgColorCode = "#FFFFFF";
	private String authtoken;
	private boolean opened;
	private List<String> portalURLSuggestions = null;
	private boolean selfSignUp = false;

	/**
	 * Produces the same end state as onAnimationEnd in changeLayoutForPortalTextLayout. Keep the
	 * two in step when either one changes.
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
		// API 21+ gets a shadow from elevation. Older versions use a drawable instead, because
		// View.setBackground exists only from API 16.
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
		// 60dp converted to pixels, for example 120px at density 2.0.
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

		// During the animation the side padding only reaches 10dp. onAnimationEnd then sets it
		// straight to 20dp. At density 3.0 that is 0 to 30px, then 60px.
		ValueAnimator paddingAnimator = ValueAnimator.ofInt(0, (int) (10 * deviceDensity));
		paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) 
			{
				editText.setPadding((Integer) arg0.getAnimatedValue(), 0, (Integer) arg0.getAnimatedValue(), 0);
			}
		});


		// One value drives both left and right margins, so the layout shrinks toward the centre
		// evenly until it spans the full width.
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

		// Starts from the measured height. If the view has not been laid out yet, getHeight() is 0
		// and the row grows from nothing up to 60dp.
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

		// Moves the whole portal layout up by its own top plus the text layout's top, so the input
		// row slides to the top of the screen. Once margins and gravity are reset at the end, the
		// translation goes back to 0 and the layout itself holds the row at the top.
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(portalIdLayout, "translationY", new float[] {0f, -portalIdLayout.getTop() - portalAppIdTextlayout.getTop()});

		AnimatorSet animationSet = new AnimatorSet();
		// All four animators share the 300 ms duration. Margins, height, padding and position
		// therefore reach their end values together before onAnimationEnd applies the final
		// layout.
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

		// Caching is switched on only for the animation and switched off again in onAnimationEnd.
		// Animator.cancel() also calls onAnimationEnd, so the final layout and cache reset still
		// happen when the set is cancelled.
		portalIdLayout.setDrawingCacheEnabled(true);
		editText.setDrawingCacheEnabled(true);
		portalAppIdTextlayout.setDrawingCacheEnabled(true);

		animationSet.start();
	}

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
			// A null or empty colour code is skipped. An unparseable one throws, the exception is
			// swallowed, and the current background stays.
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
			// Same LayoutParams object as above. This cast holds only while the WebView's parent
			// is a RelativeLayout.
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)wvLoginPage.getLayoutParams();
			rlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}

	private void changeLoginLayoutForIndividualPortalApp()
	{
		// Customized portal apps skip the logo animation and go straight to the final layout.
		if(isCustomizedPortalApp)
		{
			changeLoginLayoutForIndividualPortalAppWithoutAnimation();
			return;
		}
		final ScrollView individualCustomerPortalScrollView = (ScrollView)findViewById(R.id.individualCustomerPortalScrollView);
		final LinearLayout customerPortalScrollViewTopChildLayout = (LinearLayout)findViewById(R.id.customerPortalScrollViewTopChildLayout);
		final LinearLayout customerPortalLayout = (LinearLayout)findViewById(R.id.customerportallayout);
		final LinearLayout logoLayout = (LinearLayout)findViewById(R.id.portallogolayout);
		// Target offset leaves the logo 10dp below the top of its parent. With top = 400px and
		// density 2.0, it moves by -400 + 20 = -380px.
		ObjectAnimator animator = ObjectAnimator.ofFloat(logoLayout, "translationY", new float[]{0f, -logoLayout.getTop() +  (10 * getResources().getDisplayMetrics().density)});
		animator.setDuration(700);
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator arg0) { }

			@Override
			public void onAnimationRepeat(Animator arg0) { }

			@Override
			public void onAnimationEnd(Animator arg0)
			{
				logoLayout.setDrawingCacheEnabled(false);
				// The translation is cleared once gravity becomes NO_GRAVITY, which lets the
				// layout place the logo at the top rather than the animation offset.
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
			public void onAnimationCancel(Animator arg0) { }
		});
		logoLayout.setDrawingCacheEnabled(true);
		animator.start();
	}

	/**
	 * Clears both the stored portal preferences and the in-memory ZOHOCreator portal state so they
	 * stay consistent. Some keys are overwritten with ""/0/false and others removed. commit()
	 * writes synchronously before returning.
	 */
	private void clearCustomerPortalStoredData()
	{
		SharedPreferences customerPortalSharedPreferences = getSharedPreferences("CUSTOMERPORTAL", 0);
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
	 * portalURLSuggestions must already be non-null before this is called, since the field starts
	 * as null. The network country is preferred, with the SIM country as fallback. Nothing is
	 * added when neither is known.
	 */
	public void addLocalDomainToPortalSuggestions()
	{
		String localDomainCountryCode2 = null;
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String localDomainCountryCode = telephonyManager.getNetworkCountryIso();
		String simCountryIso = telephonyManager.getSimCountryIso();

		if(localDomainCountryCode != null && localDomainCountryCode.length() > 0)
		{
			// Locale.US keeps lowercasing independent of the device locale, so for example "IN"
			// becomes ".in". The contains check stops duplicates from being added.
			localDomainCountryCode2 = localDomainCountryCode.toLowerCase(Locale.US);
		}
		else if(simCountryIso != null && simCountryIso.length() > 0)
		{
			localDomainCountryCode2 = simCountryIso.toLowerCase(Locale.US);
		}

		if(localDomainCountryCode2 != null)
		{
			if(!portalURLSuggestions.contains("."+localDomainCountryCode2))
			{		
				portalURLSuggestions.add("."+localDomainCountryCode2);
			}
		}
	}

	private void hideKeyboard()
	{
		// Does nothing when no view has focus.
		View view = getCurrentFocus();
		if (view != null) 
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void clearWebViewCookies()
	{
		// CookieSyncManager must be created before CookieManager is used on older API levels.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeExpiredCookie();
	}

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
			// The opened flag makes the post-login flow run at most once per activity, even if
			// onSuccess is called again.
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
				// The login success flag is stored synchronously before cookies are flushed and
				// the task is started.
				getSharedPreferences("CUSTOMERPORTAL", 0).edit().putBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", true).commit();
				// Persists the WebView session cookies to storage. flush() exists from API 21, and
				// older versions sync through CookieSyncManager.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					CookieManager.getInstance().flush();
				}
				else 
				{
					CookieSyncManager.createInstance(this).sync();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
				{
					// On API 23+ the task starts here only when this call returns true. Otherwise
					// it is not started from this method.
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

	private void startAsyncTaskAfterPortalLogin()
	{
		portalErrorTextView.setVisibility(View.GONE);
		ZCAsyncTask splashScreenAsyncTask = new ZCAsyncTask(this);
		// Errors from the task are shown in an alert dialog, and croutons are enabled for this
		// screen before it runs.
		splashScreenAsyncTask.setShowAlertDialogForErrorOccurredCase(true);
		setShowCrouton(true);
		splashScreenAsyncTask.execute();
	}

}
