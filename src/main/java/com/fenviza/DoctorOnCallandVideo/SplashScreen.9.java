package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SplashScreen extends ZCBaseActivity implements ZCTaskInvoker {
	private int progressBarId;
	private LinearLayout signIncontainer;
	private ProximaNovaTextView forgotPasswordTextView;
	private ProximaNovaTextView signUpTextView;
	private WebView wvLoginPage;
	private CustomProgressBar portalProgressBar;
	private RelativeLayout progressbarLayout;
	private ZCAsyncTask navTask;
	private ZOHOUser zohoUser;
	private String authtoken;

	private boolean isCustomizedPortalApp;
	private boolean isCustomerPortal = false;
	private boolean selfSignUp = false;
	private ProximaNovaTextView loginTextView;

	/**
	 * Mirrors page load progress onto the portal progress bar.
	 */
	final class SignInWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			portalProgressBar.setProgress(progress);

		}

	}

	/**
	 * Refreshes portal details at most once per calendar day, and only for a logged-in user with a
	 * portal.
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
		// One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
		long millInSecond = 24 * 60 * 60 * 1000;
		// Truncating to midnight makes the stored stamp a calendar day. Two stamps from the same
		// day differ by 0, so the range check below means "already fetched today".
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		todayCalendar.set(Calendar.MILLISECOND, 0);
		// Because the login stamp is written before the check, a login call never fetches here.
		// The next fetch happens on a later day.
		if (isLogin) {
			preferences
					.edit()
					.putLong("PORTAL_DETAILS_FETCHED_TIME",
							todayCalendar.getTimeInMillis()).apply();
		}

		// Portal details are fetched again only if the last fetch was not within a day
		boolean isFetched = true;
		// -1 means no stamp has been stored yet, so the details are fetched.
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
		// On failure it returns before stamping, so the next call retries.
		try {
			ZOHOCreator.getPortalDetails(zcPortal.getPortalURL());
		} catch (ZCException e) {
			e.printStackTrace();
			return;
		}
		// Server-returned portal values win only when both the sharer and the app link name are
		// non-empty. Otherwise the cached ZCPortal values are applied.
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
		// isFetched is always true here. The stamp is written only when the network is available,
		// so an offline run retries next time.
		if (MobileUtil.isNetworkAvailable(getContext()) && isFetched) {
			preferences
					.edit()
					.putLong("PORTAL_DETAILS_FETCHED_TIME",
							todayCalendar.getTimeInMillis()).apply();
		}
	}

	/**
	 * Drives sign-in by inspecting each URL the login WebView loads.
	 */
	private class SignInWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {

				if (url.startsWith("mailto:")) {
					view.stopLoading();
					openEmailIntent(url.substring(url.indexOf("mailto:")
							+ "mailto:".length()));
					return;
				}

				SharedPreferences pref = getSharedPreferences("CUSTOMERPORTAL",
						Context.MODE_PRIVATE);
				// Cookies are read on customer-portal pages other than the accounts sign-in page,
				// always for non-portal logins, and once after a flagged portal login. The flag is
				// removed with commit() so it fires only once.
				if (!url.contains(ZOHOCreator.INSTANCE.getDefaultAccountsDomain() + "/accounts/signin")
						&& isCustomerPortal) {
					getCookie(url);
				} else if (pref.getBoolean("IS_LOGIN_SUCCESS_IN_PORTAL", false)) {
					pref.edit().remove("IS_LOGIN_SUCCESS_IN_PORTAL").commit();
					getCookie(url);
				} else if (!isCustomerPortal) {
					getCookie(url);
				}
				// Once authtoken is non-empty, loading stops and onSuccess takes over instead of
				// showing the page.
				if (authtoken != null && authtoken.length() > 0) {
					wvLoginPage.stopLoading();
					onSuccess(url);
				} else {
					String errorCode;
					if (url.contains("error")) {
						// The code is the text between the first and second '='. For example,
						// "...?error=USER_NOT_CONFIRMED" gives "USER_NOT_CONFIRMED". A URL with no
						// '=' throws here and is swallowed by the catch below.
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

			if (url.startsWith("data:text/html")) {

				// GONE collapses the label's space for customized portal apps. INVISIBLE keeps the
				// layout in place.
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
				// Scroll bars are re-enabled after 1500 ms, and only if they are currently off.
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
			portalProgressBar.setProgress(0);
			MobileUtil.dismissProgressBar((RelativeLayout) findViewById(progressBarId));
		}

	}

	/**
	 * The first resolved app that has a launch intent becomes the chooser's main intent. If none
	 * has one, the first entry is used. All remaining entries are offered as extra initial
	 * intents. With no apps at all, an empty intent is used, and emailId appears only in the
	 * chooser title.
	 */
	private void openEmailIntent(final String emailId){
		final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));

		List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
		List<Intent> emailIntents = new ArrayList<Intent>();
		int gmailIntentIndex = -1;
		for (int index = 0; index < resolveInfos.size(); index++){
			ResolveInfo resolveInfo = resolveInfos.get(index);
			String packageName = resolveInfo.activityInfo.packageName;
			Intent emailIntent1 = getPackageManager().getLaunchIntentForPackage(packageName);
			if (emailIntent1 != null) {
				if (gmailIntentIndex == -1)
					gmailIntentIndex = index;
				emailIntents.add(new LabeledIntent(emailIntent1, packageName, resolveInfo.loadLabel(getPackageManager()), resolveInfo.icon));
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
	 * Only zohocreator domains get the portal path. For example, "x.zohocreator.com" with app
	 * "crm" gives "x.zohocreator.com/portal/crm". Other domains are returned unchanged.
	 */
	private String getMobilePortalURL() {
		String mobile_portal_url = ZOHOCreator.getPortalUrl();
		if (mobile_portal_url.contains(".zohocreator.") || mobile_portal_url.contains(".localzohocreator.")) {
			mobile_portal_url += "/portal/" + ZOHOCreator.getPortalAppLinkName();
		}
		return mobile_portal_url;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean notify) {
	}

	private void showAccountChooserForCreatorApp() {
		// A non-null token means an authtoken-to-OAuth migration. It is captured once, before the
		// chooser opens.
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
						// These entries go to "LoginPreferences", which is separate from "Login".
						// "Login" is cleared below, so these survive the logout.
						lastUsedUserEditor.putBoolean("IS_INVALID_TICKET_LOGOUT",true);

						if (zohoUser != null && zohoUser.getEmailAddresses() != null && zohoUser.getEmailAddresses().size() != 0) {
							lastUsedUserEditor.putString("PREVIOUS_LOGIN_USER_NAME", (String) zohoUser.getEmailAddresses().get(0));
						}
						lastUsedUserEditor.commit();

						LockManager.getInstance().getAppLock().setPasscode(null);
						MobileUtil.logOut();
						SharedPreferences preferences = context.getSharedPreferences("Login", MODE_PRIVATE);
						ZCreatorApplication.delegate.setInsId(null);

						// A manually entered authtoken is dropped locally. Otherwise the full
						// creator logout runs.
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
							// Cached profile pictures are deleted. Any failure is only logged and
							// does not stop the logout.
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
						// The listener is called on the main thread after all cleanup, even when
						// the background step returned early.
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
                if (CreatorOAuthInterface.OAuthErrorCode.USER_CANCELLED.equals(errorCode)) {
                    //As of now, Don't make any extra callback
                    return;
                }
				// A migration that failed for any reason but network loss is logged, the user is
				// logged out while keeping the last email, and the chooser is shown again with no
				// token.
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
					// This is kept because "this" inside the listener below refers to the
					// listener, not the callback.
					final CreatorOAuthInterface.OAuthTokenCallback oAuthTokenCallback = this;
					logoutAndRetainUser(SplashScreen.this,zohoUser, new CreatorOAuthInterface.OAuthLogoutListener() {
						@Override
						public void onLogoutSuccess() {
							handleLogoutSuccess();
						}

						// A failed logout follows the same path as success, so the chooser always
						// reappears.
						@Override
						public void onLogoutFailed() {
							handleLogoutSuccess();
						}

						private void handleLogoutSuccess() {
							ZCAPI.writeOAuthLogMessage("Migration", oauthErrorMessage);
							// The UI is not touched once the activity is finishing.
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

	static void checkAndNotifyMultiWindowModePref(Context context,boolean notifyIfNeeded)
	{
		SharedPreferences preferences = context.getSharedPreferences("Login",Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long multiWindowModeLastNotifiedTime = preferences.getLong("Multi_Window_Mode_Last_Notified_Time",-1);
		long multiWindowModAccessCount = preferences.getInt("Multi_Window_Mode_Access_Count",0);
		// The first call only records the time, without reporting, even if notifyIfNeeded is true.
		if(multiWindowModeLastNotifiedTime == -1)
		{
			preferences.edit().putLong("Multi_Window_Mode_Last_Notified_Time",now).apply();
			return;
		}
		// Despite the name, this is three weeks: 1000*60*60*24*7*3 = 1,814,400,000 ms. It is
		// computed in int arithmetic and still fits below Integer.MAX_VALUE (2,147,483,647).
		// Adding another factor would overflow before widening to long.
		long mili_seconds_week =1000*60*60*24*7*3;
		if(notifyIfNeeded||(now - multiWindowModeLastNotifiedTime) >= mili_seconds_week)
		{
			SharedPreferences.Editor mEditor = preferences.edit();
			mEditor.putLong("Multi_Window_Mode_Last_Notified_Time",now);
			mEditor.remove("Multi_Window_Mode_Access_Count");
			// A zero count sends no event, but the timestamp is still reset.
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
