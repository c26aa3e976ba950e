/*
 * Configures the shared ZOHOCreator SDK state at startup from the raw properties resource "zc",
 * stored SharedPreferences and an optional portal URL file in the app's files directory.
 * initializeAppConfigurationSettings installs helpers, records display scaling and clears the
 * current app identity. It then calls readAndSetValuesFromFile before ZOHOCreator.initialize.
 * readAndSetValuesFromFile picks the accounts and creator domains, persists the customer-portal
 * and Baihui flags, hands customer portals to readAndSetPortalInfo and ends with
 * readAndSetIndividualAppDetails. Later steps in each method overwrite domains set by earlier
 * ones, so the order of the blocks decides which source wins. The portal URL file is written by
 * saveURLRequirementsForPortal and read back by loadURLRequirementsForPortal.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ZCAppConfiguration {

	/**
	 * Holds the non-empty PortalDomain property from the last readAndSetValuesFromFile run; it
	 * stays null when that property is absent or empty.
	 */
	public static String initialPortalDomainURL = null;
	private static String previousCreatorURL = null;
	private static String previousCreatorServiceNameInURL = null;
	
	/**
	 * Points the creator domain at a precreator host whose suffix follows the current accounts
	 * domain.
	 */
	public static void setAppConfigurationForDebugging()
	{
		// Only an exact "accounts.localzoho.com" selects the local suffix; for example
		// "accounts.zoho.com" gives "precreator.zoho.com".
		String accountDomainName = ZOHOCreator.INSTANCE.getDefaultAccountsDomain().equals("accounts.localzoho.com") ? ".localzoho.com" : ".zoho.com";
		ZOHOCreator.INSTANCE.setDefaultCreatorDomain("precreator"+accountDomainName);
	}
	
	public static void resetAppConfigurationSettings()
	{
		// Restores only when both saved values exist, and clears both afterwards, so a second call
		// changes nothing.
		if(previousCreatorURL!=null && previousCreatorServiceNameInURL!=null)
		{
			ZOHOCreator.INSTANCE.setDefaultCreatorDomain(previousCreatorURL);
			
			previousCreatorURL = null;
			previousCreatorServiceNameInURL = null;
		}
	}
	
	/**
	 * Uppercases only the first character and leaves the rest untouched, for example "abc" becomes
	 * "Abc"; null or empty input returns "" and an already uppercase start returns the same
	 * string.
	 */
	public static String capitalize(String string)
	{
		if(string == null || string.length() == 0)
	        return "";
		char first = string.charAt(0);
	    if (Character.isUpperCase(first))
	        return string;
	    else
	        return Character.toUpperCase(first) + string.substring(1);
	}
	
	public static void initializeAppConfigurationSettings(Context context)
	{
		// These two settings are applied even when context is null; everything below needs a
		// context and is skipped without one.
		ZOHOCreator.INSTANCE.setOAuthHelper(new OAuthHelperImplementation());
		ZOHOCreator.INSTANCE.setUISDK(false);
		if(context != null)
		{
			ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(context));
			
			MobileUtil.deviceScale = context.getResources().getDisplayMetrics().density;
			// Falls back to a font scale of 1 when the system setting cannot be read.
			MobileUtil.fontScale = android.provider.Settings.System.getFloat(context.getContentResolver(), android.provider.Settings.System.FONT_SCALE, 1f);
			
			//Set the necessary configuration values
			ZOHOCreator.setAppLinkName(null);
			ZOHOCreator.setAppOwner(null);
			ZOHOCreator.setAppDisplayName(null);
			
			ZOHOCreator.INSTANCE.setCurrentApplication(null);
			
			ZOHOCreator.setPortalId(0);
			ZOHOCreator.INSTANCE.setCustomerPortalDownMsg(context.getResources().getString(R.string.customerportal_errormessage_portaldown));
			
			// Runs before ZOHOCreator.initialize, so the domains, portal and app details are
			// already set when initialization happens.
			readAndSetValuesFromFile(context);
			
			ZOHOCreator.initialize(context);
			
			// True only when this is not the bookings service and the app is either an individual
			// Creator app or a customized portal app.
			ZCreatorApplication.isCodeSignedApp = (!MobileUtil.isBookingsService()) && (MobileUtil.isIndividualMobileCreatorApp(context) || (ZCreatorApplication.isCustomizedPortalApp)) ? true : false;
		}
	}
	
	private static void readAndSetValuesFromFile(Context context)
	{
		InputStream fStream = context.getResources().openRawResource(R.raw.zc);
		
		Properties p = new Properties();
		try {
			// If loading fails the Properties stay empty, so each getProperty below returns null
			// or its given default.
			p.load(fStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String accountsDomain = p.getProperty("AccountsURL");
		String portalDomain = p.getProperty("CreatorURL");
		String serviceName = p.getProperty("ServiceName");
		String prefix = p.getProperty("prefix");
		// production defaults to "true" and customerportal defaults to false when the keys are
		// missing.
		String production = p.getProperty("production", "true");
		String scope = p.getProperty("scope");
		String portalURL = p.getProperty("PortalDomain");
		boolean isCustomerPortal = Boolean.parseBoolean(p.getProperty("customerportal", "false"));
		boolean isPortalFromFile = Boolean.parseBoolean(p.getProperty("isPortalDetailsFromFile", "false"));
		ZCreatorApplication.isPortalDetailsFromFile = isPortalFromFile;

		String isCustomizedPortalAppStr = p.getProperty("isCustomizedPortalApp", "false");
		// Only the exact text "true" sets the flag, and nothing here ever clears it back to false.
		if("true".equals(isCustomizedPortalAppStr))
			ZCreatorApplication.isCustomizedPortalApp = true;
		
		// getIdentifier returns 0 when no iam_server_url string exists; when it exists and names
		// the local accounts host, both domains are forced to the localzoho pair.
		int resId = context.getResources().getIdentifier("iam_server_url", "string", context.getPackageName());
		if(resId != 0 && context.getResources().getString(resId).contains("accounts.localzoho.com")) {
			portalDomain = "creator.localzoho.com";
			accountsDomain = "accounts.localzoho.com";
		}
		
		boolean isUrlRequirementSourceForPortal = false;
		
		List<String> listForPortalURLRequirements;
		// The saved URL list applies only to non-customer-portal builds and needs at least seven
		// entries, though only the first six are read in the order prefix, creator domain,
		// accounts domain, service name, scope, production.
		if(!isCustomerPortal 
				&& (listForPortalURLRequirements = MobileUtil.loadURLRequirements(context)) != null
				&& listForPortalURLRequirements.size() > 6)
		{
			isUrlRequirementSourceForPortal = true;

			prefix = listForPortalURLRequirements.get(0);
			portalDomain = listForPortalURLRequirements.get(1);
			accountsDomain = listForPortalURLRequirements.get(2);
			serviceName = listForPortalURLRequirements.get(3);
			scope = listForPortalURLRequirements.get(4);
			production = listForPortalURLRequirements.get(5);
		}
		
		// The portal domain is set only for a non-empty PortalDomain value.
		if(portalURL != null && !portalURL.isEmpty())
		{
			ZOHOCreator.INSTANCE.setPortalDomain(portalURL);
			initialPortalDomainURL = portalURL;
		}

		//Setting Accounts and Creator Domain URL
		ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsDomain);
		ZOHOCreator.INSTANCE.setDefaultCreatorDomain(portalDomain);
		ZOHOCreator.INSTANCE.setServiceName(serviceName);
		ZOHOCreator.setPrefix(prefix);
		
		ZOHOCreator.setProperty("production", production);
		ZOHOCreator.setProperty("scope", scope);
		
		// The OAuth helper gets a custom base URL whenever the URL list supplied the values or the
		// accounts domain is anything other than accounts.zoho.com.
		if(isUrlRequirementSourceForPortal || !accountsDomain.equals("accounts.zoho.com"))
			CreatorOAuthUtil.INSTANCE.initWithBaseURL(context);
		
		// Stores the portal flags so later code can read them without the properties file; commit
		// writes them synchronously.
		SharedPreferences preferences = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ISCUSTOMERPORTAL", isCustomerPortal);
        editor.putBoolean("ISCUSTOMERPORTAL_FILE", isPortalFromFile);
        editor.commit();
        
        SharedPreferences baihuiPreference = context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
        
        // For signed-out non-portal users, a Chinese system locale sets the Baihui flag once; other locales clear it
        if (!ZOHOUser.isUserLoggedIn() && !CreatorOAuthUtil.INSTANCE.isUserSignedIn(context) && !isCustomerPortal) {
            if (Resources.getSystem().getConfiguration().locale.toString().startsWith("zh")) {
                // The flag is written only when the key is absent, so an existing stored value is
                // kept.
                if (!baihuiPreference.contains("ISBAIHUI")) {
                    SharedPreferences.Editor baihuiEditor = baihuiPreference.edit();
                    baihuiEditor.putBoolean("ISBAIHUI", true);

                    baihuiEditor.commit();
                }

            } else if (baihuiPreference.getBoolean("ISBAIHUI", false)){
                SharedPreferences.Editor baihuiEditor = baihuiPreference.edit();
                baihuiEditor.remove("ISBAIHUI").commit();
            }
        }

        // A stored true switches the creator domain and OAuth to the CN setup, whether or not the
        // user is signed in.
        if (baihuiPreference.getBoolean("ISBAIHUI", false)) {
            ZOHOCreator.toggleCreatorDomainForCNServer(true);
            CreatorOAuthUtil.INSTANCE.changeToCNSetup(context, true);
        }
        
        if(isCustomerPortal)
        {
        	readAndSetPortalInfo(context, p, isPortalFromFile);
        	
        	// A non-empty portal URL from readAndSetPortalInfo replaces the default creator
        	// domain, and a non-empty sharer makes the portal app the current application.
        	if(ZOHOCreator.getPortalUrl().length() > 0)
    			ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
    		
    		if(ZOHOCreator.getPortalSharedBy().length() > 0)
    			ZOHOCreator.setCurrentApplication(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppDisplayName(), ZOHOCreator.getPortalAppLinkName());
        }
        
		readAndSetIndividualAppDetails(context, p);
		
		// Runs after readAndSetIndividualAppDetails, so the bookings service always ends with the
		// individual-app flag set to true, overwriting the value written there.
		if(MobileUtil.isBookingsService()) {
			ZOHOCreator.setAppDisplayName(context.getResources().getString(R.string.bookingsAppname));
			storeIndividualAppSelection(context, true);
		}
	}
	
	/**
	 * Writes the same APP_PREFERENCE key that readAndSetIndividualAppDetails sets.
	 */
	private static void storeIndividualAppSelection(Context c, boolean isIndividualApp) {
		
		SharedPreferences preferences = c.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", isIndividualApp);
		editor.commit();
		
	}
	
	/**
	 * Builds portal details from defaults, then the properties file, then saved preferences,
	 * applies region domain overrides in a fixed order and publishes the result to ZOHOCreator and
	 * a new ZCPortal.
	 */
	private static void readAndSetPortalInfo(Context c, Properties p, boolean isPortalDetailsFromFile) {
		
		SharedPreferences preferences = c.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
		
		String portalSharedBy = "";
		String portalAppLinkName = "";
		String portalAppDisplayName = "";
		String portalAppId = "";
		String portalApplicationID = "";
		long portalId = 0;
		boolean portalselfSignup = false;
		String portalUrl = "";
		String mobilePortalAppID = "";
		String portalScreenBgColor = "#FFFFFF";
		String textToShownInHeader = "";
		boolean isAppDisplayNameHaveToShowBelowIcon = true;
		boolean isAppIconBgColorSameAsPortalBgColor = false;
		int headerTextSize = 18;
		
		// File values are read only when isPortalDetailsFromFile is set and PortalURL is
		// non-empty; otherwise the defaults above stay.
		if(isPortalDetailsFromFile) {
			
			portalUrl = p.getProperty("PortalURL", "");
			
			if(portalUrl.length() > 0)
			{
				portalSharedBy = p.getProperty("PortalSharedBy", "");
				portalAppLinkName = p.getProperty("PortalAppLinkName", "");
				portalAppDisplayName = p.getProperty("PortalAppDisplayName", "");
				// A non-numeric PortalID or HeaderTextSize makes parseLong or parseInt throw
				// NumberFormatException, which is not caught in this method.
				portalId = Long.parseLong(p.getProperty("PortalID", "0"));
				String selfSignupStr = p.getProperty("PortalSelfSignUp", "false");
				portalselfSignup = Boolean.parseBoolean(selfSignupStr);
				
				portalApplicationID = p.getProperty("PortalApplicationID", "");
				portalAppId = p.getProperty("PortalSubDomain", "");
				mobilePortalAppID = p.getProperty("PortalMobileAppID", "");
				portalScreenBgColor = p.getProperty("PortalScreenBgColor", "#FFFFFF");
				textToShownInHeader = p.getProperty("TextToShownInHeader", "");
				isAppDisplayNameHaveToShowBelowIcon = Boolean.parseBoolean(p.getProperty("isAppDisplayNameHaveToShowBelowIcon", "true"));
				isAppIconBgColorSameAsPortalBgColor = Boolean.parseBoolean(p.getProperty("isAppIconBgColorSameAsPortalBgColor", "false"));
				headerTextSize = Integer.parseInt(p.getProperty("HeaderTextSize", "18"));
				
			}
		}
		
		// Each saved value falls back to the file or default value when its key has never been
		// stored.
		String portalSharedByFromPreference = preferences.getString("PORTALSHAREDBY", portalSharedBy);
		String portalAppLinkNameFromPreference = preferences.getString("PORTALAPPLINKNAME", portalAppLinkName);
		String portalAppDisplayNameFromPreference = preferences.getString("PORTALAPPDISPLAYNAME", portalAppDisplayName);
		long portalIdFromPreference = preferences.getLong("PORTALID", portalId);
		boolean portalselfSignupFromPreference = preferences.getBoolean("PORTALSELFSIGNUP", portalselfSignup);
		String portalUrlFromPreference = preferences.getString("PORTALURL", portalUrl);
		String mobilePortalAppIdFromPreferences = preferences.getString("MOBILEAPPID", mobilePortalAppID);
		String portalApplicationIDFromPreference = preferences.getString("PORTALAPPLICATIONID", portalApplicationID);
		String portalAppIdFromPreference = preferences.getString("PORTALSUBDOMAIN", portalAppId);

        String clientID = null, clientSecret = null, creatorServerDomain = null;
		boolean isCN = false, isEU = false;
		
		// Saved details count only when the sharer, app link name and mobile app id are all
		// non-empty.
		if(!portalSharedByFromPreference.isEmpty() && !portalAppLinkNameFromPreference.isEmpty() && !mobilePortalAppIdFromPreferences.isEmpty())
		{
			// Saved portal details are used unless a signed-out user has a mobile app id from the file
			if(ZOHOUser.isUserLoggedIn() || mobilePortalAppID == null || mobilePortalAppID.isEmpty()) {
				portalAppId = portalAppIdFromPreference;
				portalApplicationID = portalApplicationIDFromPreference;
				portalselfSignup = portalselfSignupFromPreference;
				portalId = portalIdFromPreference;
				portalUrl = portalUrlFromPreference;
				mobilePortalAppID = mobilePortalAppIdFromPreferences;
				portalAppLinkName = portalAppLinkNameFromPreference;
				portalSharedBy = portalSharedByFromPreference;
				portalAppDisplayName = portalAppDisplayNameFromPreference;
			}
			
			// Region flags, server domain and client credentials are loaded only for a logged-in
			// user; otherwise they stay false or null.
			if(ZOHOUser.isUserLoggedIn())
	        {
				creatorServerDomain = preferences.getString("CREATOR_SERVER_DOMAIN", null);
				isEU = preferences.getBoolean("ISEUDOMAIN", false);
				isCN = preferences.getBoolean("ISCNDOMAIN", false);
				clientID = preferences.getString("Client_ID", null);
				clientSecret = preferences.getString("Client_Secret", null);
	        }
		}
		
		// The portal URL file is deleted when no mobile app id is known; otherwise its first three
		// lines set the prefix, accounts domain and portal domain, and the region blocks below can
		// still override them.
		List<String> listForPortalURLRequirements = loadURLRequirementsForPortal(c);
		if(listForPortalURLRequirements != null)
		{
			if(mobilePortalAppID.isEmpty())
			{
				File file = new File(c.getFilesDir(), "urlRequirementsForPortal.txt");
				file.delete();
			}
			else if(listForPortalURLRequirements.size() >= 3)
			{
				ZOHOCreator.setPrefix(listForPortalURLRequirements.get(0));
				ZOHOCreator.INSTANCE.setDefaultAccountsDomain(listForPortalURLRequirements.get(1));
				ZOHOCreator.INSTANCE.setPortalDomain(listForPortalURLRequirements.get(2));
			}
		}
		
		// The EU flag wins over the CN flag when both are stored.
		if(isEU) {
			ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
			ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
		} else if(isCN) {
			ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.cn");
			ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
		}
		// A stored server domain overrides the flag-based choice: for example "creator.zoho.in"
		// sets that portal domain with accounts.zoho.in, while an unlisted value leaves the
		// domains unchanged.
		if(creatorServerDomain != null && !creatorServerDomain.isEmpty()) {
			if(creatorServerDomain.equals("creator.zoho.eu")) {
				ZOHOCreator.INSTANCE.setPortalDomain(creatorServerDomain);
				ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
			} else if(creatorServerDomain.equals("creator.zoho.in")) {
				ZOHOCreator.INSTANCE.setPortalDomain(creatorServerDomain);
				ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.in");
			} else if(creatorServerDomain.equals("creator.zoho.com.cn")) {
				ZOHOCreator.INSTANCE.setPortalDomain(creatorServerDomain);
				ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
			} else if (creatorServerDomain.equals("creator.zoho.com.au")) {
                ZOHOCreator.INSTANCE.setPortalDomain(creatorServerDomain);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.au");
            }
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		// Saves whichever mobile app id was chosen, from preferences or from the file, for the
		// next start.
		editor.putString("MOBILEAPPID", mobilePortalAppID);
        editor.commit();
        
        // Runs after every other domain choice, so a local mobile app id always ends on the
        // localzoho pair.
        if(mobilePortalAppID != null && mobilePortalAppID.startsWith("zohocreator_local:")) {
			ZOHOCreator.INSTANCE.setPortalDomain("creator.localzoho.com");
			ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.localzoho.com");
		}
		
		ZOHOCreator.setPortalSharedBy(portalSharedBy);
		ZOHOCreator.setPortalAppLinkName(portalAppLinkName);
		ZOHOCreator.setPortalAppDisplayName(portalAppDisplayName);
		ZOHOCreator.setPortalId(portalId);
		ZOHOCreator.setPortalUrl(portalUrl);
		ZOHOCreator.setPortalselfSignUp(portalselfSignup);
		ZOHOCreator.setPortalSubDomian(portalAppId);
		ZOHOCreator.setPortalApplicationId(portalApplicationID);
		
		// Screen color, header text, icon options and header size come only from the file or the
		// defaults, never from preferences.
		ZCPortal zcPortal = new ZCPortal(mobilePortalAppID, portalId, portalUrl, portalSharedBy, portalAppLinkName, portalAppId, portalApplicationID, portalselfSignup, portalAppDisplayName);
        zcPortal.setScreenBgColor(portalScreenBgColor);
        zcPortal.setAppDisplayNameHaveToShowBelowIcon(isAppDisplayNameHaveToShowBelowIcon);
        zcPortal.setTextToShownInHeader(textToShownInHeader);
        zcPortal.setAppIconBgColorSameAsPortalBgColor(isAppIconBgColorSameAsPortalBgColor);
        zcPortal.setHeaderTextSize(headerTextSize);
        zcPortal.setCNDomain(isCN);
        zcPortal.setEUDomain(isEU);
        zcPortal.setCreatorServerDomain(creatorServerDomain);
        zcPortal.setClientIDAndClientSecret(clientID, clientSecret);
		ZOHOCreator.INSTANCE.setZCPortal(zcPortal);
	}
	
	/**
	 * Uses the app identity already in ZOHOCreator, or reads it from the properties file when none
	 * is set, and records whether a full identity was found.
	 */
	private static void readAndSetIndividualAppDetails(Context context, Properties p)
	{
		int themeColor = 1;
		String applicationlinkName = ZOHOCreator.getAppLinkName(), owner = ZOHOCreator.getAppOwner(), displayName = ZOHOCreator.getAppDisplayName();
		
		// The file is consulted only when all three values are null; a partly set identity is kept
		// as is.
		if(applicationlinkName == null && owner == null && displayName == null)
		{
			applicationlinkName = p.getProperty("ApplicationName");
			owner = p.getProperty("ApplicationOwner");
			displayName = p.getProperty("ApplicationDisplayName");
			// A non-numeric ApplicationThemeColor is logged and replaced by 1.
			try {
				String themeColorString = p.getProperty("ApplicationThemeColor", String.valueOf(1));
				themeColor = Integer.parseInt(themeColorString);
			} catch (NumberFormatException e) {
				Log.e("ZCAppConfig", e.getMessage());
				themeColor = 1;
			}
			
			ZOHOCreator.setAppDisplayName(displayName);
			ZOHOCreator.setAppLinkName(applicationlinkName);
			ZOHOCreator.setAppOwner(owner);
			
			ZOHOCreator.INSTANCE.setAppThemeColor(themeColor);
		}
		
		boolean isBrandingCreatorApp = false;
		ZCApplication zcApplication = null;
		
		// The current application is set only when link name, owner and display name are all
		// present.
		if (applicationlinkName != null && owner != null && displayName != null)
		{
			ZOHOCreator.setCurrentApplication(owner,displayName, applicationlinkName);
			isBrandingCreatorApp = true;
			zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
		}
		
		if(zcApplication != null)
		{
			// Theme colors outside 1..9 fall back to 1
			if(themeColor < 1 || themeColor > 9)
    			themeColor = 1;
			// The same checked color is stored in all three theme fields of the application.
			zcApplication.setThemeColor(themeColor);
			zcApplication.setActualThemeColor(themeColor);
			zcApplication.setThemeColorFromResponse(themeColor);
		}
		
		SharedPreferences preferences = context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Written on every call, so the flag is false whenever any of the three identity values is
		// missing.
		editor.putBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", isBrandingCreatorApp);
        editor.commit();
	}
	
	public static boolean isPortalURLRequirementsFileExists(Context c)
	{
		File file = new File(c.getFilesDir(), "urlRequirementsForPortal.txt");
		return file.exists();
	}
	
	/**
	 * Stores three lines in the order prefix, accounts domain, portal URL, which is the order
	 * readAndSetPortalInfo reads back at indices 0, 1 and 2.
	 */
	public static void saveURLRequirementsForPortal(Context c, String prefix, String accountsDomain, String portalURL)
	{
		File file = c.getFilesDir();
		File file1 = new File(file, "urlRequirementsForPortal.txt");
		if (file1.exists())
		{
			// Any earlier file is removed before writing, so the result holds only these three
			// values.
			file1.delete();
			//To refresh the file.
			file1 = new File(file, "urlRequirementsForPortal.txt");
		}
		
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(file1));
			bw.write(prefix);
			bw.newLine();
			bw.write(accountsDomain);
			bw.newLine();
			bw.write(portalURL);
			bw.close();
		}
		catch(IOException e)
		{
			// A write failure is only printed, and the file may then be incomplete.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns one entry per line with line endings removed, an empty list for an empty file, and
	 * null when the file is missing or cannot be read.
	 */
	public static List<String> loadURLRequirementsForPortal(Context c)
	{
		File file = new File(c.getFilesDir() + File.separator +"urlRequirementsForPortal.txt");
		
		if (!file.exists())
			return null;
		
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(file));
			List<String> list = new ArrayList<String>();
			String keyLine;
			while((keyLine = br.readLine()) != null)
			{
				list.add(keyLine);
			}
			
			br.close();
			
			return list;
		}
		catch(FileNotFoundException e)
		{
			Log.e("ZC App Configuration", "Load Url Requirement Failed - Portal: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
}
