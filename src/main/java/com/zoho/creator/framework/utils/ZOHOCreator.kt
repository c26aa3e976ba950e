/*
 * Holds the client framework's process-wide state in one singleton: configured domains and service
 * names, device and user-agent details, portal settings, and the currently selected application,
 * component, form and report. initialize(context) must run first, because it records the files
 * directory that every cache path uses and builds the user agent; it may also load domains, an
 * application and portal details from a bundled raw resource. The section, notification and
 * application lists share one cache policy, with the network chosen through ZCURL and NetworkUtil,
 * a fallback to the cached file under filesDir only when the network is unavailable, and a cache
 * rewrite after each successful network parse. Setting currentApplication clears currentComponent,
 * which in turn clears the form, report and HTML view, and setting currentView clears the
 * bulk-edit records. The currency helpers convert between a raw dotted decimal and the grouped
 * formats numbered 1 to 5.
 */
package com.zoho.creator.framework.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.WindowManager
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCNotification
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.PrintWriter
import java.io.StringReader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.net.URL
import java.net.URLDecoder
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Properties
import java.util.ResourceBundle
import javax.net.ssl.HttpsURLConnection
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

object ZOHOCreator {

	var portalDomain: String = "creator.zoho.com"
	@JvmStatic var portalUrl: String? = ""
	@JvmStatic var portalSharedBy: String? = ""
	@JvmStatic var portalAppLinkName: String? = ""
	@JvmStatic var portalAppDisplayName: String? = ""
	@JvmStatic var portalApplicationId: String = ""
	@JvmStatic var portalSubDomian: String = ""
	/**
	 * Starts as a single space so that it never equals the empty initial messageString;
	 * isPortalDown compares the two, and setCustomerPortalDownMsg is the only writer.
	 */
	var portalDownMsg: String = " "
		private set
	/**
	 * Read and written only through getZCOAuthHelper and setOAuthHelper; it stays null until the
	 * host app sets it.
	 */
	private var zcoAuthHelper: ZCOauthHelper? = null
	@JvmStatic var prefix = "https"
	var oAuthImplementationEnabled: Boolean = false
	/**
	 * getFormOfflinedRecords and loadRecordsFromOfflineSubmissions dereference this with !!, so
	 * they require it to be set. getSelectedApplicationDetails skips all database writes while it
	 * is null.
	 */
	var recordDBHelper: ZCRecordsDBHelper? = null
		private set

	/**
	 * Loaded once with the default locale when the object is first touched;
	 * setResourceStringBundle reloads it, and every error message built here looks up its keys.
	 */
	@JvmStatic var resourceString: ResourceBundle = ResourceBundle.getBundle("ResourceString", Locale.getDefault())
		private set

	var isBookingsService: Boolean = false
	var isBookingsServiceApi: Boolean = false

	var isAppMemoryNotCleared = false
		private set

	internal var applicationPackageName: String? = null
		private set
	/**
	 * isPortalDown reports the portal as down only when this equals portalDownMsg exactly.
	 */
	var messageString: String = ""

    internal var appVersion: String? = null
		private set
	/**
	 * Holds 2 by default; initialize stores 3 when isTablet reports a tablet, and isTabletUser
	 * checks for 3.
	 */
	var deviceType: Int = 2
		private set
	@JvmStatic var deviceLocale: Locale = Locale("en")

	@JvmStatic var appDisplayName: String? = null
	@JvmStatic var appLinkName: String? = null
	@JvmStatic var appOwner: String? = null

	/**
	 * setDefaultCreatorDomain replaces this when the domain begins with one of its listed
	 * prefixes; when none matches, the previous value is kept rather than reset to this default.
	 */
	internal var creatorServiceNameInUrl = "creator"
		private set
	internal var crmServiceNameInUrl = "crm"
		private set
	internal var contactsServiceNameInUrl = "contacts"
		private set
	internal var creatorExportServiceNameInUrl = "creatorexport"
		private set
	/**
	 * setDefaultAccountsDomain treats this as a regex and replaces its first match with
	 * contactsServiceNameInUrl to derive contactsURL.
	 */
	internal var accountsServiceNameInUrl = "accounts"
		private set
	internal var mapsAPIServiceNameInUrl = "mapsapi"
		private set
	internal var deviceName: String? = null
		private set

	internal var defaultCreatorDomain: String = "creator.zoho.com"
		private set

	var defaultAccountsDomain: String = "accounts.zoho.com"
		private set

	internal var contactsURL: String = "contacts.zoho.com"
		private set
	internal var crmURL: String = "crm.zoho.com"
		private set
	internal var creatorExportURL: String = "creatorexport.zoho.com"
		private set
	internal var mapsAPIURL: String = "mapsapi.zoho.com"
		private set

	/**
	 * initialize stores the text "true" or "false" here; before that it is null, which
	 * isCodeSignedApp() reads as false.
	 */
	private var isCodeSignedApp: String? = null

	/**
	 * Assigning an application drops the selected component, and through that setter also the
	 * form, report and HTML view, so no stale component survives an app switch.
	 */
	var currentApplication: ZCApplication? = null
		set(zcApp) {
            field = zcApp
			currentComponent = null
		}

	/**
	 * Clearing these three keeps them from pointing into a component other than the one just
	 * selected.
	 */
	var currentComponent: ZCComponent? = null
		set(component) {
			field = component
			currentForm = null
			currentView = null
			currentHtmlView = null
		}

	var currentForm: ZCForm? = null
	/**
	 * Every assignment, including the offline reports built below, resets the bulk-edit selection
	 * held by ZOHOCreatorReportUtil.
	 */
	var currentView: ZCReport? = null
		set(view) {
			field = view
			ZOHOCreatorReportUtil.setCurrentBulkEditRecords(null)
		}
	var currentSectionList: List<ZCSection>? = null
	var currentHtmlView: ZCHtmlView? = null
	var mobileInterface: MobileInterface? = null
	var serviceName = "ZohoCreator"
	var scope = "creatorapi"
	internal var authDescription: String = "ZohoCreator Android"
		private set

	/**
	 * Zero means no customer portal is configured; isPortalDown, isCreatorLiveUrl and both
	 * isCreatorExportUrl overloads branch on it.
	 */
	@JvmStatic var portalID: Long = 0
		private set
	/**
	 * initialize replaces this with the full user agent that includes the app version, OS release
	 * and device name.
	 */
	var userAgentString = "ZohoCreator/"
		private set
	@JvmStatic var portalselfSignUp: Boolean = false
	private var zcPortal: ZCPortal? = null
	/**
	 * Keys have the form appLinkName + "_" + appOwner, so app "inv" owned by "ann" is stored under
	 * "inv_ann".
	 */
	internal val userSelectedLanguageForApplicationHashMap: HashMap<String, String> = HashMap()
	/**
	 * Backs getProperty, setProperty and filesDir; initialize writes FILES_DIR_PATH into it.
	 */
	private val props: Properties = Properties()

	var accessedComponents: Boolean? = false
	/**
	 * Starts as a ZCAPI built with all six arguments null rather than as null itself.
	 */
	var lastAccessedZCAPI: ZCAPI? = ZCAPI(null, null, null, null, null, null)
		internal set

	fun getZCOAuthHelper(): ZCOauthHelper? {
		return zcoAuthHelper
	}

	fun setOAuthHelper(zcoAuthHelper: ZCOauthHelper?) {
		this.zcoAuthHelper = zcoAuthHelper
	}

	fun setRecordsDBHelper(recordDBHelper: ZCRecordsDBHelper?) {
		this.recordDBHelper = recordDBHelper
	}

	fun setIsAppMemoryNotCleared(isAppMemoryNotCleared: Boolean) {
		this.isAppMemoryNotCleared = isAppMemoryNotCleared
	}

	@JvmStatic
	fun setPortalId(portalID: Long) {
		this.portalID = portalID
	}

	fun getZCPortal(): ZCPortal? {
		return zcPortal
	}

	fun setZCPortal(zcPortal: ZCPortal?) {
		this.zcPortal = zcPortal
	}

	@JvmStatic
	internal fun isPortalDown(): Boolean {
		// Both conditions are needed: outside a portal (portalID 0) the result is false whatever
		// the messages hold.
		return if (portalID != 0L) messageString == portalDownMsg else false
	}

	fun setDefaultAccountsDomain(defaultAccountsDomain: String) {
		this.defaultAccountsDomain = defaultAccountsDomain
		// Only the first match is swapped, so with the default service names a domain "accounts.X"
		// yields "contacts.X".
		contactsURL = Regex(accountsServiceNameInUrl).replaceFirst(defaultAccountsDomain, contactsServiceNameInUrl)
	}

	fun setDefaultCreatorDomain(defaultCreatorDomain: String) {
		this.defaultCreatorDomain = defaultCreatorDomain
		// Prefixes are tested in this order and the first match wins; "bookingslab" must stay
		// above "bookings" because every "bookingslab…" domain also starts with "bookings".
		when {
			defaultCreatorDomain.startsWith("precreator") -> creatorServiceNameInUrl = "precreator"
			defaultCreatorDomain.startsWith("creatorlab") -> creatorServiceNameInUrl = "creatorlab"
			defaultCreatorDomain.startsWith("icreator") -> creatorServiceNameInUrl = "icreator"
			defaultCreatorDomain.startsWith("creatorinteg") -> creatorServiceNameInUrl = "creatorinteg"
			defaultCreatorDomain.startsWith("creatorqa") -> creatorServiceNameInUrl = "creatorqa"
			defaultCreatorDomain.startsWith("creatorperformance") -> creatorServiceNameInUrl = "creatorperformance"
			defaultCreatorDomain.startsWith("creatordebug") -> creatorServiceNameInUrl = "creatordebug"
			defaultCreatorDomain.startsWith("migcreator") -> creatorServiceNameInUrl = "migcreator"
			defaultCreatorDomain.startsWith("bookingslab") -> creatorServiceNameInUrl = "bookingslab"
			defaultCreatorDomain.startsWith("bookings") -> creatorServiceNameInUrl = "bookings"
		}
		// crmURL changes only in this direction, and a later call with a domain lacking this
		// suffix leaves it as set.
		if (defaultCreatorDomain.contains(".localzoho.com")) {
			crmURL = "crm.localzoho.com"
		}
	}

	/**
	 * Before initialize stores FILES_DIR_PATH this falls back to "/", so every cache path would
	 * resolve under the root directory.
	 */
	val filesDir: String
		get() = props.getProperty("FILES_DIR_PATH") ?: "/"

	fun isTabletUser(): Boolean {
		return deviceType == 3
	}

	fun isApplicationListFileExists() : Boolean {
		// Same file that getApplicationList reads and rewrites as its cache.
		val applicationListFilePath = filesDir + "/allAppsList.json"
		val applicationListFile = File(applicationListFilePath)
		return applicationListFile.exists()
	}

	@JvmStatic
	val creatorServerDomain: String
		get() = ZCURL.getCreatorServerURLWithoutPrefix()

	@JvmStatic
	val creatorExportServerDomain: String
		get() = ZCURL.getCreatorExportServerURLWithoutPrefix()

	@JvmStatic
	val accountsServerDomain: String
		get() = ZCURL.getAccountsServerURLWithoutPrefix()

	val portalLoginURL: String
		get() = ZCURL.getURLString(ZCURL.portalLoginUrl)

	@JvmStatic
	val creatorUpgradeURL: String
		get() = ZCURL.getURLString(ZCURL.creatorUpgradeUrl)

	private fun capitalize(str: String?): String {
		// Null or empty input gives ""; otherwise only the first character is upper-cased, so
		// "acme" becomes "Acme" and "ACME" stays unchanged.
		if (str.isNullOrEmpty()) return ""
		var returnStr: String = str!!
		val firstChar = str[0]
		if (!Character.isUpperCase(firstChar)) {
			returnStr = Character.toUpperCase(firstChar).toString() + str.substring(1)
		}
		return returnStr
	}

	@JvmStatic
	fun initialize(context: Context) {

		var deviceName: String
		try {
			// The package name and files directory are stored before anything that can throw, so
			// filesDir works even if getPackageInfo fails below.
			applicationPackageName = context.packageName
			val filesDir = context.filesDir
			setProperty("FILES_DIR_PATH", filesDir.path)

			val manager = context.packageManager
			val packageName = context.packageName
			val packageInfo = manager.getPackageInfo(packageName, 0)

			val manufacturer = Build.MANUFACTURER
			val model = Build.MODEL
			// With manufacturer "acme" and model "acme X1" the name is "Acme X1"; with model "X1"
			// it is "Acme" + " " + "X1", so the manufacturer is never repeated.
			deviceName = if (model.startsWith(manufacturer)) {
				capitalize(model)
			} else {
				capitalize(manufacturer) + " " + model
			}

			appVersion = packageInfo.versionName
			// The field keeps the name without the " Tablet" suffix, while the user agent built
			// below includes it.
			this.deviceName = deviceName
			// isTablet is called twice, here and on the next line; both calls read the same
			// display metrics.
			deviceType = if (isTablet(context)) 3 else 2

			deviceName = if (isTablet(context)) deviceName + " Tablet" else deviceName

			// The shape is the fixed prefix + version + "(Android " + release + ";" + device name
			// + ")", and app-kind suffixes are appended to it below.
			var userAgent = "ZohoCreator/" + packageInfo.versionName + "(Android " + Build.VERSION.RELEASE + ";" + deviceName + ")"
			// These three flags decide the user-agent suffix and the code-signed state; each
			// defaults to false when the preference is absent.
			val isIndividualAppCreatorApp = context.getSharedPreferences("APP_PREFERENCE", Context.MODE_APPEND).getBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", false) //No I18N
			val isCustomerPortal = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).getBoolean("ISCUSTOMERPORTAL", false) //No I18N
			val isCustomerPortalFile = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).getBoolean("ISCUSTOMERPORTAL_FILE", false) //No I18N
			val isBookingsApp = context.packageName == "com.zoho.bookings.a" //No I18N

			// An individual app takes precedence over the customer-portal flags, and the package
			// name "com.zoho.bookings.a" picks the BookingsApp suffix instead of
			// ZohoStandaloneApp.
			if (isIndividualAppCreatorApp) {
				if (isBookingsApp) {
					userAgent += "/BookingsApp/" + context.packageName + "/"
				} else {
					userAgent += "/ZohoStandaloneApp/" + context.packageName + "/"
				}
			} else if (isCustomerPortal) {
				userAgent = if (isCustomerPortalFile) {
					userAgent + "/PortalStandaloneApp/" + context.packageName + "/"
				} else {
					userAgent + "/ZohoPortalApp/"
				}
			}
			// The Bookings package is never code-signed; any other package is code-signed when it
			// is an individual app or a portal built from a file.
			isCodeSignedApp = if (!isBookingsApp && (isIndividualAppCreatorApp || isCustomerPortalFile)) "true" else "false"//No I18N
			userAgentString = userAgent
			// Looks up the raw resource "zcapp_info" first and "creator_app_info" second;
			// getIdentifier returns 0 when a name is absent.
			var creatorAppInfo = context.resources.getIdentifier("zcapp_info", "raw", context.packageName) //No I18N
			if (creatorAppInfo == 0) {
				creatorAppInfo = context.resources.getIdentifier("creator_app_info", "raw", context.packageName) //No I18N
			}

			// Without either resource, initialization ends here, so domains, current application
			// and portal details keep their defaults.
			if (creatorAppInfo == 0) {
				return
			}

			val creatorAppInfoIs = context.resources.openRawResource(creatorAppInfo)
			val appInfoProp = Properties()
			try {
				// use closes the stream; a load failure is only logged and leaves the properties
				// empty, which makes every check below skip.
				creatorAppInfoIs.use { appInfoProp.load(it) }
			} catch (e: IOException) {
				e.printStackTrace()
			}
			val appOwnerName = appInfoProp.getProperty("AppOwnerName", null) //No I18N
			val appLinkName = appInfoProp.getProperty("AppLinkName", null) //No I18N
			val customerPortalUrl = appInfoProp.getProperty("PortalURL", null) //No I18N
			val accountsDomain = appInfoProp.getProperty("AccountsDomain", null) //No I18N
			val creatorDomain = appInfoProp.getProperty("CreatorDomain", null) //No I18N

			// Both domains are required together. They are assigned directly rather than through
			// setDefaultAccountsDomain and setDefaultCreatorDomain, so contactsURL,
			// creatorServiceNameInUrl and crmURL keep their previous values here.
			if (accountsDomain != null && creatorDomain != null && !accountsDomain.isEmpty() && !creatorDomain.isEmpty()) {
				defaultAccountsDomain = accountsDomain
				defaultCreatorDomain = creatorDomain
			}

			// Uses the link name as display name as well; through the setter, this also clears any
			// selected component.
			if (appOwnerName != null && appLinkName != null && !appOwnerName.isEmpty() && !appLinkName.isEmpty()) {
				currentApplication = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
			}
			// A "c_portal" string resource marks a portal build. Its text must parse as a Long,
			// and the PortalURL, owner and link-name properties must be present, or the !! and
			// parse failures are caught and only logged.
			val portalID = context.resources.getIdentifier("c_portal", "string", context.packageName) //No I18N
			if (portalID != 0) {
				try {
					val cPortal = java.lang.Long.parseLong(context.resources.getString(portalID))
					val builder = ZCConfigBuilder.getZCConfigBuilder()
					builder.setPortalDetails(cPortal, customerPortalUrl!!, appOwnerName!!, appLinkName!!)
					builder.build()
				} catch (pidExc: Exception) {
					pidExc.printStackTrace()
				}

			}

		} catch (e1: PackageManager.NameNotFoundException) {
			e1.printStackTrace()
		}

	}

	@JvmStatic
	fun getSelectedLanguageForApplication(appLinkName: String, appOwner: String): String? {
		// Same key scheme as setSelectedLanguageForApplication below; an unknown pair returns
		// null.
		return userSelectedLanguageForApplicationHashMap[appLinkName + "_$appOwner"] //No I18N
	}

	@JvmStatic
	fun setSelectedLanguageForApplication(appLinkName: String, appOwner: String, language: String) {
		userSelectedLanguageForApplicationHashMap[appLinkName + "_$appOwner"] = language //No I18N
	}

	fun getLoginURL(encode: Boolean): String {
		return ZCURL.getURLString(ZCURL.getLoginUrl(encode))
	}

	@JvmStatic
	fun setResourceStringBundle() {
		resourceString = ResourceBundle.getBundle("ResourceString", Locale.getDefault())
	}

	@JvmStatic
	val userProfileImageURL: String
		get() = ZCURL.getURLString(ZCURL.urlForPersonalPhoto)

	fun getUserProfileImageURL(Zuid: Long): String {
		return ZCURL.getURLString(ZCURL.getURLForProfileImage(Zuid.toString()))
	}

	@JvmStatic
	fun getFileDownloadURL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, isPublish: Boolean, formUniqueId: String?, imageName: String?, encryptedFieldValue: String?): String {
		// isBookingsServiceApi selects the V2 download endpoint; both branches pass the same
		// arguments.
		return if (isBookingsServiceApi) {
			ZCURL.getURLString(ZCURL.getFileDownloadV2URL(filepath, appOwner, appLinkName, viewLinkName, isPublish, formUniqueId, imageName, encryptedFieldValue))
		} else {
			ZCURL.getURLString(ZCURL.getFileDownloadURL(filepath, appOwner, appLinkName, viewLinkName, isPublish, formUniqueId, imageName, encryptedFieldValue))
		}
	}

	fun getCurrencyGroupingFormat(type: Int): String {
		// Type 2 uses the "##,##,###" pattern and every other type uses "#,###,###".
		if (type == 2) {
			return "##,##,###"
		}
		return "#,###,###"
	}

	fun getRegexForCurrencyFormat(type: Int): String {
		var returnStr = ""
		// Type 0 is a plain dotted decimal; 1 and 2 allow comma groups before a dotted fraction; 3
		// allows whitespace groups before a comma fraction; 4 allows dot groups before a comma
		// fraction; 5 allows apostrophe groups. Any other type returns "", and a regex built from
		// that matches only the empty string.
		when (type) {
			0 -> returnStr = "^(\\+|-)?[0-9]*(\\.?[0-9]*)?$"
			1, 2 -> returnStr = "^(\\+|-)?[0-9]*(,?[0-9]*)*(\\.?[0-9]*)?$" //No I18N
			3 -> returnStr = "^(\\+|-)?[0-9]*(\\s?[0-9]*)*(,?[0-9]*)?$" //No I18N
			4 -> returnStr = "^(\\+|-)?[0-9]*(\\.?[0-9]*)*(,?[0-9]*)?$" //No I18N
			5 -> returnStr = "^(\\+|-)?[0-9]*('?[0-9]*)*(\\.?[0-9]*)?$" //No I18N
		}
		return returnStr
	}

	@JvmStatic
	fun getProperty(key: String): String {
		// Returns whatever props holds for the key; nothing in this object writes a default for
		// keys other than FILES_DIR_PATH.
		return props.getProperty(key)
	}

	@JvmStatic
	fun setProperty(key: String, value: String?) {
		props.setProperty(key, value)
	}

	@JvmStatic
	fun setCurrentApplication(appOwner: String, appFriendlyName: String?, appLinkName: String) {
		currentApplication = ZCApplication(appOwner, appFriendlyName, appLinkName, false, null)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getSelectedApplicationDetails(zcApp: ZCApplication, isPullToRefresh: Boolean): List<ZCSection> {
		val sectionListFile = File(this.filesDir + "/sections_" + zcApp.appOwner + "_" + zcApp.appLinkName + "List.xml")
		// -1 marks "no cache file before the fetch" so the check below can tell whether
		// getSectionList wrote a new one.
		val sectionListFileLastModified = if (sectionListFile.exists()) sectionListFile.lastModified() else -1L
		// The app's theme is handed to ZCTheme before section parsing and read back afterwards, so
		// values the parse puts into ZCTheme are copied onto zcApp.
		ZCTheme.appTheme = zcApp.themeColor
		val list = getSectionList(zcApp, isPullToRefresh)
		currentSectionList = list
		zcApp.themeColor = ZCTheme.appTheme
		zcApp.actualThemeColor = ZCTheme.appTheme
		zcApp.sectionListLayoutType = ZCTheme.sectionListingType
		if (recordDBHelper != null) {
			recordDBHelper!!.insertIntoZCAppTable(zcApp)
			val sectionListFileToDB = File(this.filesDir + "/sections_" + zcApp.appOwner + "_" + zcApp.appLinkName + "List.xml")
			// Components are stored in the database only when the section file now exists and is
			// newer than before, or did not exist before; a pure cache read leaves the table
			// untouched.
			if (sectionListFileToDB.exists() && (sectionListFileToDB.lastModified() > sectionListFileLastModified || sectionListFileLastModified == -1L)) {
				recordDBHelper!!.storeComponentsInfoInTable(zcApp, list)
			}
		}
		return list
	}

	fun getQueryStringParams(queryString: String?, isDecoding: Boolean = true): MutableList<BasicNameValuePair> {
		val nameValueParisList = ArrayList<BasicNameValuePair>()
		if (queryString != null) {
			// Trailing empty pieces are dropped, so "a=1&" yields one pair.
			val params = queryString.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
			for (i in params.indices) {
				val indexOfEq = params[i].indexOf("=") //No I18N
				var key: String
				var value: String
				// Only the first "=" splits, so "a=b=c" gives key "a" and value "b=c"; a piece
				// without "=" such as "flag" gives value "".
				if (indexOfEq >= 0) {
					key = params[i].substring(0, indexOfEq)
					value = params[i].substring(indexOfEq + 1)
				} else {
					key = params[i]
					value = ""
				}
				// Keys are never decoded; with decoding on, "c=x%20y" yields value "x y".
				if (isDecoding) {
					value = decodeValue(value)
				}
				nameValueParisList.add(BasicNameValuePair(key, value))
			}
		}
		return nameValueParisList
	}

	/**
	 * Null gives ""; otherwise the UTF-8 URL-decoded text, for example "a+b%21" becomes "a b!".
	 */
	internal fun decodeValue(value: String?): String {
		if (value != null) {
			try {
				return URLDecoder.decode(value, "UTF-8") //No I18N
			} catch (e: UnsupportedEncodingException) {
				e.printStackTrace()
			} catch (e: IllegalArgumentException) {
				e.printStackTrace()
			}

		} else {
			return ""
		}
		return value
	}

	fun getFormOfflinedRecords(zcForm: ZCForm, shouldLoadOnlySuccessEntries: Boolean): List<ZCRecord> {
		val offlinedRecordsInAForm: MutableList<ZCRecord> = ArrayList()
		val offlineRecIDListInAForm: List<String>
		// The key joins app link name, owner and form link name with "_", the same key
		// loadRecordsFromOfflineSubmissions builds.
		val compColumnKey = zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
		// Requires recordDBHelper to be set; the flag narrows the IDs to successful offline
		// entries.
		offlineRecIDListInAForm = recordDBHelper!!.getOfflineEntriesRecIdList(compColumnKey, shouldLoadOnlySuccessEntries)
		val masterColumns = zcForm.fields
		val columns: MutableList<ZCColumn> = ArrayList()
		var index = 0
		// Builds one report column per form field in the same order; index tracks the position so
		// the matching form field can be changed too.
		for (field in masterColumns) {
			val col = ZCColumn(field.fieldName, field.type, field.displayName!!)
			if (field.type == ZCFieldType.SUB_FORM) {
				col.subForm = field.subForm
				// Also links the subform back to its parent field, which mutates the form's own
				// field.
				field.subForm!!.baseSubFormField = field
			} else if (field.type == ZCFieldType.AUTO_NUMBER) {
				col.isHidden = true
				// Auto-number fields are hidden on the form field as well as on the column, while
				// section fields are hidden only on the column.
				masterColumns[index].isHidden = true
			} else if (field.type == ZCFieldType.SECTION) {
				col.isHidden = true
			}
			columns.add(col)
			index++
		}
		// The synthetic report reuses the form's owner and app and appends "_Offline" to both the
		// name and the link name.
		val offlineView = ZCReport(zcForm.appOwner, zcForm.appLinkName, ZCComponentType.REPORT, zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline")
		offlineView.addColumns(columns)
		val records = ZCOfflineUtil.getAllOfflinedRecords(offlineRecIDListInAForm, compColumnKey, masterColumns, zcForm)
		for (rec in records) {
			rec.filterZCRecordValuesForOfflineSummary()
		}
		offlinedRecordsInAForm.addAll(records)

		offlineView.addRecords(offlinedRecordsInAForm)
		offlineView.totalNoOfRecords = offlinedRecordsInAForm.size
		// Record actions and tabs are set on the report before action display criteria are
		// attached to its records; a CloneNotSupportedException there is only logged.
		ZOHOCreatorReportUtil.setRecordActionAndTabsInView(offlineView, false, true)
		try {
			JSONParserKt.setActionDisplayCriteriaToRecords(offlineView, offlineView.records)
		} catch (e: CloneNotSupportedException) {
			e.printStackTrace()
		}

		// lastReached marks that no further pages exist; assigning currentView also clears
		// bulk-edit records.
		offlineView.lastReached = true
		currentView = offlineView
		return offlinedRecordsInAForm
	}

	@Throws(ZCException::class)
	fun login(authToken: String, refreshTriggered: Boolean, authDomain: String?, username: String?, password: String?): ZOHOUser? {
		return ZOHOUser.getUserObject(authToken, refreshTriggered, authDomain, username, password)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getZohoUser(neededToCreateLoginUserObjectEvenIfNotPresent: Boolean): ZOHOUser? {
		return ZOHOUser.getUserObject(neededToCreateLoginUserObjectEvenIfNotPresent)
	}

	/**
	 * A failure to get the user is logged and leaves loggedInUser null, so nothing else happens.
	 */
	fun logout(usingAuthInfo: Boolean) {
		var loggedInUser: ZOHOUser? = null
		try {
			loggedInUser = ZOHOCreator.getZohoUser(usingAuthInfo)
		} catch (e: ZCException) {
			e.printStackTrace()
		}

		if (loggedInUser != null) {
			// The user is expected to hold an auth token; the server-side token deletion is
			// attempted first.
			val authToken = loggedInUser.authToken!!
			val urlPair = ZCURL.deleteAuthToken(authToken)
			try {
				// A failed deletion request is only logged, and the local logout on the next lines
				// runs regardless.
				NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
			} catch (e: ZCException) {
				e.printStackTrace()
			}

			loggedInUser.logout()
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getSectionList(zcApp: ZCApplication, refreshTriggered: Boolean): List<ZCSection> {
		// The Bookings API path never reads or writes the section cache file.
		if (isBookingsServiceApi) {
			return getSectionListBookings(zcApp, refreshTriggered)
		}
		val appLinkName = zcApp.appLinkName!!
		val appOwnerName = zcApp.appOwner!!
		val sectionListFilePath = this.filesDir + "/sections_" + appOwnerName + "_" + appLinkName + "List.xml"
		val sectionsListFile = File(sectionListFilePath)
		var fromNetwork = true
		var doc: Document? = null

		val sectionMetaURLPair = ZCURL.sectionMetaURL(appLinkName, appOwnerName)
		// The network is used on refresh or when no cache exists; otherwise the cached file is
		// read directly.
		if (refreshTriggered || !sectionsListFile.exists()) {
			try {
				doc = NetworkUtil.postURLXML(sectionMetaURLPair.url, sectionMetaURLPair.nvPair)
				// A null document becomes a ZCException that the catch below handles by the same
				// network-unavailable rule as a request failure.
				if (doc == null) {
					val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
					exception.setApiDetails("Fetch section list", sectionMetaURLPair.zcApi)
					throw exception
				}
			} catch (e: ZCException) {
				// falls back to the cached file only when the network is unavailable
				if (!e.isNetworkUnAvailableException) {
					throw e
				} else if (!sectionsListFile.exists()) {
					throw e
				}
			}

		}

		// Reached either from the cache-first path or after a network-unavailable failure with an
		// existing file.
		if (doc == null) {
			doc = ZOHOCreator.convertXMLStringToDocument(readResponseFromFile(sectionsListFile))
			fromNetwork = false
		}
		if (doc != null) {
			val sectionList = XMLParserKt.parseForSectionList(doc, zcApp)
			// The cache is replaced only with a document that came from the network and parsed
			// without throwing; a parse exception propagates and leaves the old file in place.
			if (fromNetwork) {
				if (sectionsListFile.exists()) {
					sectionsListFile.delete()
				}
				this.writeResponseToFile(this.convertDocumentToString(doc), sectionsListFile)
			}
			return sectionList
		} else {
			val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
			exception.setApiDetails("Fetch section list", sectionMetaURLPair.zcApi)
			throw exception
		}
	}

	@Throws(ZCException::class)
	fun getSectionListBookings(zcApp: ZCApplication, refreshTriggered: Boolean): List<ZCSection> {
		val appLinkName = zcApp.appLinkName!!
		val appOwnerName = zcApp.appOwner!!
		val sectionMetaURLPair = ZCURL.sectionMetaBookingsURL(appLinkName, appOwnerName)
		// Bookings sections come as a JSON response over GET and are parsed with the JSON parser,
		// not the XML one.
		val response = NetworkUtil.postURLUsingGETMethod(sectionMetaURLPair, "SectionsMetaApi")
		if (response == null) {
			val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
			exception.setApiDetails("Fetch section list", sectionMetaURLPair.zcApi)
			throw exception
		}
		val sectionList = JSONParserKt.parseForSections(response, zcApp)
		return sectionList
	}

	@Throws(ZCException::class)
	fun enableEditAccessToTheApplication(appOwner: String, appLinkName: String) {
		val urlPair = ZCURL.editAccessURL(appOwner, appLinkName)
		NetworkUtil.postURLXML(urlPair.url, urlPair.nvPair)
	}

	/**
	 * Decodes each entry in place with decodeValue and returns the same list object.
	 */
	internal fun decodeValueList(values: MutableList<String>): List<String> {
		for (i in values.indices) {
			val value = values[i]
			val valueToBeReplaced = decodeValue(value)
			values[i] = valueToBeReplaced
		}
		return values
	}

	@Throws(ZCException::class)
	fun getUserDetailsDocument(refreshTriggered: Boolean): Document? {
		// The Bookings service has no user-details document, and null is returned without touching
		// the cache.
		if(isBookingsService) {
			return null
		}
		val userDetailsFile = File(this.filesDir + "/userInfo.xml")
		var userDetails: Document? = null
		// Without a refresh a readable cache is returned at once; a cache that fails to parse
		// falls through to the network.
		if (!refreshTriggered && userDetailsFile.exists()) {
			userDetails = ZOHOCreator.convertXMLStringToDocument(
					readResponseFromFile(userDetailsFile))
			if (userDetails != null) {
				return userDetails
			}
		}

		val urlPair = ZCURL.userPersonalInfoURL()
		try {
			userDetails = NetworkUtil.postURLXML(urlPair.url, urlPair.nvPair)
			if (userDetails != null) {
				val list = userDetails.childNodes
				for (i in 0 until list.length) {
					val node = list.item(i)
					// The response is cached and returned only if a top-level node is named
					// "response"; otherwise the uncached document is returned at the end.
					if (node.nodeName == "response") {
						writeResponseToFile(
								this.convertDocumentToString(userDetails),
								userDetailsFile)
						return userDetails
					}
				}
			} else {
				// Turns a null network result into an exception so that the catch below handles it
				// like a request failure.
				throw NullPointerException()
			}
		} catch (e: Exception) {
			// The cached file is consulted only when a refresh was requested; on a non-refresh
			// call the cache was already tried above.
			if (refreshTriggered)
				userDetails = ZOHOCreator.convertXMLStringToDocument(
						readResponseFromFile(userDetailsFile))
			e.printStackTrace()
		}

		return userDetails
	}

	fun getURLStringForException(url: String, nvPairs: List<BasicNameValuePair>?): String {
		// Drops every pair whose name equals "authtoken" ignoring case, so the token never appears
		// in error text.
		val nvPairsWithoutAuthToken = ArrayList<BasicNameValuePair>()
		nvPairs?.forEach {
			if(!it.name.equals("authtoken", true)) {
				nvPairsWithoutAuthToken.add(it)
			}
		}
		return getURLString(url, nvPairsWithoutAuthToken)
	}

	fun getURLString(url: String, nvPairs: List<BasicNameValuePair>?): String {
		// "x/y" with pairs a=1 and b=2 gives "x/y?a=1&b=2"; "x/" gives "x/a=1&b=2" because no "?"
		// is added after a trailing slash. Values are appended as-is, without encoding.
		val urlWithParam = StringBuffer(url)
		if (!url.endsWith("/")) {
			urlWithParam.append("?")//No I18N
		}
		if (nvPairs != null) {
			for (i in nvPairs.indices) {
				val pair = nvPairs[i]
				urlWithParam.append(pair.name).append("=").append(pair.value) //No I18N
				if (i != nvPairs.size - 1) {
					urlWithParam.append("&") //No I18N
				}
			}
		}
		return urlWithParam.toString()
	}

	@JvmStatic
	fun convertDocumentToString(doc: Document?): String? {
		try {
			// An identity transform serializes the DOM to text; a TransformerException returns
			// null.
			val domSource = DOMSource(doc)
			val writer = StringWriter()
			val result = StreamResult(writer)
			val tf = TransformerFactory.newInstance()
			val transformer = tf.newTransformer()
			transformer.transform(domSource, result)
			return writer.toString()
		} catch (e: TransformerException) {
			e.printStackTrace()
		}

		return null
	}

	@JvmStatic
	fun convertXMLStringToDocument(xmlString: String?): Document? {
		if (xmlString != null) {
			val factory = DocumentBuilderFactory.newInstance()
			try {
				// Turning off external general and parameter entities stops the parser from
				// loading content referenced outside the string.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
			} catch (e: ParserConfigurationException) {
				// the platform parser does not support these features and resolves no external entities
			}
			try {
				val builder = factory.newDocumentBuilder()
				val doc = builder.parse(InputSource(StringReader(xmlString)))
				return doc
			} catch (e: ParserConfigurationException) {
				e.printStackTrace()
			} catch (e: SAXException) {
				e.printStackTrace()
			} catch (e: IOException) {
				e.printStackTrace()
			}

		}
		// Null input and any parse or configuration failure both give null.
		return null
	}

	/**
	 * Each line is re-terminated with '\n', so the result always ends with a newline and any CRLF
	 * endings become LF.
	 */
	fun readResponseFromFile(file: File): String? {
		var br: BufferedReader? = null
		try {
			br = BufferedReader(FileReader(file))
			val sb = StringBuilder()
			var line = br.readLine()
			while (line != null) {
				sb.append(line)
				sb.append('\n')
				line = br.readLine()
			}
			return sb.toString()
		} catch (e: FileNotFoundException) {
			e.printStackTrace()
		} catch (e: IOException) {
			e.printStackTrace()
		} finally {
			try {
				br?.close()
			} catch (e: IOException) {
				e.printStackTrace()
			}

		}
		return null
	}

	internal fun writeResponseToFile(str: String?, file: File) {
		try {
			// The file is created before the content check, so a null or empty string leaves an
			// empty file behind.
			if (!file.exists()) {
				file.createNewFile()
			}
			if (str == null || str.isEmpty()) {
				return
			}
			// PrintWriter with UTF-8 truncates the file; println adds a line separator after the
			// content.
			val file_writer = PrintWriter(file, "UTF-8")
			file_writer.println(str)
			file_writer.close()
		} catch (e: IOException) {
			e.printStackTrace()
		}

	}

	@JvmStatic
	@Throws(ZCException::class)
	fun registerPushNotification(insId: String, nfId: String, action: String, appOs: String, appId: String, sinfo: String, nfChannel: String, dInfo: String, encode: Boolean): String {
		val pairVal = ZCURL.getregisterNotificationURL(insId, nfId, action, appId, appOs, sinfo, nfChannel, dInfo, encode)
		var retVal = ""
		var resultStr: String? = null
		resultStr = NetworkUtil.postURL(pairVal.url, pairVal.nvPair)

		// Returns the "status" field; a missing field or a response that is not JSON yields "".
		try {
			val json = JSONObject(resultStr)
			if (json.has("status")) { //No I18N
				retVal = json.getString("status") //No I18N
			}
		} catch (e: JSONException) {
			e.printStackTrace()
		}

		return retVal
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun enablePushNotificationForReport(zcComponents: List<ZCComponent>, appLinkName: String, appOwner: String, action: String): HashMap<String, Boolean> {
		val pairVal = ZCURL.getenablePushNotificationForCompURLPair(zcComponents, appLinkName, appOwner, action)
		val response = NetworkUtil.postURL(pairVal.url, pairVal.nvPair)
		return JSONParserKt.parseForPushNotificationForComp(response, zcComponents, action)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getNotificationList(loginUserId: String, encode: Boolean): List<ZCNotification> {
		val notificationListFilePath = this.filesDir + "/notificationList.json"
		val notificationListFile = File(notificationListFilePath)
		val urlPair = ZCURL.getNotificationsListURLPair(loginUserId)
		var response: String? = null
		var fromNetwork = true
		// Here encode works as the cache switch: with encode true and a cache present, the network
		// is skipped.
		if (!encode || !notificationListFile.exists()) {
			try {
				response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
			} catch (ze: ZCException) {
				// falls back to the cached file only when the network is unavailable
				if (!ze.isNetworkUnAvailableException) {
					throw ze
				} else if (!notificationListFile.exists()) {
					throw ze
				}
			}

		}

		// A null response means the network was skipped or unavailable, so the cache is read and
		// not rewritten later.
		if (response == null) {
			response = readResponseFromFile(notificationListFile)
			fromNetwork = false
		}
		// A null parse result, from malformed or empty content, leads to the generic error below.
		val notificationList = JSONParserKt.parseForNotificationsList(response!!)

		if (notificationList != null) {
			if (fromNetwork) {
				if (notificationListFile.exists()) {
					notificationListFile.delete()
				}
				this.writeResponseToFile(response, notificationListFile)
			}
			return notificationList
		}
		val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
		exception.setApiDetails("Get Notification list", urlPair.zcApi)
		throw exception
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getRecordInfoFromRefId(refId: String): ZCNotification? {
		val pairVal = ZCURL.getRecordInfoFromRefIdURLPair(refId)
		val response = NetworkUtil.postURL(pairVal.url, pairVal.nvPair)
		// Only the part before the first comma is passed as the reference number, so "12,34" uses
		// "12".
		val splittedRefNo = refId.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
		return JSONParserKt.parseForNotification(splittedRefNo[0], response)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getPushNotificationInstallIdForRegistration(): String {
		val pairVal = ZCURL.getInsIdURL("install") //No I18N
		val response = NetworkUtil.postURL(pairVal.url, pairVal.nvPair)
		try {
			val json = JSONObject(response)
			// A missing "installId" or a response that is not JSON both give "".
			if (json.has("installId")) { //No I18N
				return json.getString("installId") //No I18N
			}
		} catch (e: JSONException) {
			e.printStackTrace()
		}

		return ""
	}

	fun isTablet(context: Context): Boolean {
		val size = Point()
		val display = (context
				.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
				.defaultDisplay
		// From API 17 the real size includes system decorations; older versions report the usable
		// size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(size)
		} else {
			display.getSize(size)
		}
		val pixel = Math.min(size.x, size.y).toFloat()
		val density = context.resources.displayMetrics.density
		// The shorter side is converted to density-independent units; 1200 px at density 2.0 gives
		// 600, which meets the 590 threshold.
		return pixel / density >= 590
	}

	@Throws(ZCException::class)
	fun signUpOnPortal(name: String, email: String): HashMap<String, String> {
		val pairVal = ZCURL.getSignUpPortalUrl(name, email) //No I18N
		val responseStr = NetworkUtil.postURL(pairVal.url, pairVal.nvPair)
		return JSONParserKt.parsePortalSignUp(responseStr)
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getApplicationList(encode: Boolean): List<ZCApplication> {

		val applicationListFilePath = this.filesDir + "/allAppsList.json"
		val appListFile = File(applicationListFilePath)
		val appMetaURLPair = ZCURL.appListURL()
		var fromNetwork = true
		var responseStr: String? = null

		// Same cache policy as getNotificationList, with encode true and an existing file meaning
		// cache first.
		if (!encode || !appListFile.exists()) {
			try {
				responseStr = NetworkUtil.postURL(appMetaURLPair.url, appMetaURLPair.nvPair)
			} catch (e: ZCException) {
				// falls back to the cached file only when the network is unavailable
				if (e.isNetworkUnAvailableException && appListFile.exists())
					Unit
				else {
					throw e
				}
			}

		}

		if (responseStr == null) {
			responseStr = readResponseFromFile(appListFile)
			fromNetwork = false
		}
		// A null parse result from the cache or the network falls through to the generic error
		// below.
		val parsedList = JSONParserKt.parseAllApplicationList(responseStr!!)
		if (parsedList != null) {
			if (fromNetwork) {
				if (appListFile.exists()) {
					appListFile.delete()
				}
				this.writeResponseToFile(responseStr, appListFile)
			}
			return parsedList
		}
		val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
		exception.setApiDetails("Fetch application list", appMetaURLPair.zcApi)
		throw exception
	}

	@Throws(ZCException::class)
	private fun getPortalDetailsResponse(portalDomainOrUrl: String): String? {
		var portalURL = portalDomainOrUrl
		var portalDomain = ""
		var appLinkName: String? = null

		if (portalURL.startsWith("https://") || portalURL.startsWith("http://")) { //No I18N
			if (portalURL.startsWith("https://") && portalURL.length > 8) { //No I18N
				portalURL = portalURL.substring(8)
			} else if (portalURL.startsWith("http://") && portalURL.length > 7) { //No I18N
				portalURL = portalURL.substring(7)
			} else {
				return null
			}
		}

		val portalStr = "/portal/"
		// "host/portal/app/x" gives domain "host" and app link name "app"; "host/portal/" gives an
		// empty link name.
		if (portalURL.contains(portalStr)) {
			val index = portalURL.indexOf(portalStr)
			if (index != -1) {
				val beginIndex = index + portalStr.length
				if (beginIndex < portalURL.length) {
					appLinkName = portalURL.substring(beginIndex)
				} else {
					appLinkName = ""
				}
			}

			// Only the first path segment after "/portal/" is kept as the link name.
			if (appLinkName!!.contains("/")) {
				appLinkName = appLinkName!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] //No I18N
			}
			portalDomain = portalURL.substring(0, index)
		} else if (portalURL == "/") {
			portalDomain = portalURL
		} else {
			portalDomain = portalURL.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
		}

		val pairVal = ZCURL.getNewPortalDetailsUrl(portalDomain, appLinkName)

		val responseInStr = NetworkUtil.postURL(pairVal.url, pairVal.nvPair, true)
		return responseInStr
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getPortalDetails(portalAppIdOrPortalDomainName: String): HashMap<String, String> {
		val responseInStr = getPortalDetailsResponse(portalAppIdOrPortalDomainName)
		// Requires a non-null response from getPortalDetailsResponse before parsing.
		return JSONParserKt.parseCustomerPortalDetailsParsing(responseInStr!!)
	}

	fun setCustomerPortalDownMsg(portalDownMsg: String) {
		this.portalDownMsg = portalDownMsg
	}

	fun rewriteSectionListFileAfterNotification(appOwnerName: String?, appLinkName: String?, componentLinkNameAndValues: HashMap<String, Boolean>?, sections: List<ZCSection>?, changeToEnable: Boolean): Boolean {
		// Any null among the owner, link name or map returns false without touching the file.
		if (appOwnerName == null || appLinkName == null || componentLinkNameAndValues == null)
			return false

		var saved = false
		try {
			val file = File(this.filesDir + "/sections_" + appOwnerName + "_" + appLinkName + "List.xml") //No I18N
			val doc = convertXMLStringToDocument(readResponseFromFile(file))
			val xpath = XPathFactory.newInstance().newXPath()
			var linkNameToFind = ""
			// the link name is bound as an XPath variable instead of being concatenated into the expression
			xpath.setXPathVariableResolver { variableName -> if (variableName.localPart == "linkName") linkNameToFind else null }
			for (componentLinkName in componentLinkNameAndValues.keys) {
				linkNameToFind = componentLinkName
				// Selects every Component whose Link_Name child equals the bound name, under
				// Response/Sections/Section/Components.
				val exprCmp = xpath.compile("/Response/Sections/Section/Components/Component[Link_Name=\$linkName]") //No I18N
				val componentNodeList = exprCmp.evaluate(doc, XPathConstants.NODESET) as NodeList
				val componentNodeListLen = componentNodeList.length
				for (i in 0 until componentNodeListLen) {
					val componentElement = componentNodeList.item(i)
					val componentTagNodes = componentElement.childNodes
					val componentTagLength = componentTagNodes.length
					for (j in 0 until componentTagLength) {
						val componentTag = componentTagNodes.item(j)
						if (componentTag.nodeName == "notification") { //No I18N
							// Only map entries set to true are rewritten; the key comes from the
							// map's own keys, so the lookup always finds a value.
							if (componentLinkNameAndValues[componentLinkName]!!) {
								val notificationFirstChild = componentTag.firstChild
								if (notificationFirstChild != null) {
									// The notification element's first text child becomes "true"
									// or "false" depending on changeToEnable.
									notificationFirstChild.nodeValue = changeToEnable.toString() //No I18N
								}
							}
						}
					}
				}

			}
			// The old file is deleted and rewritten from the modified DOM.
			file.delete()
			val secFile = File(this.filesDir + "/sections_" + appOwnerName + "_" + appLinkName + "List.xml") //No I18N
			this.writeResponseToFile(
					convertDocumentToString(doc),
					secFile)
			// An empty result file, for example from a failed serialization, counts as not saved
			// and skips the in-memory update.
			if (secFile.length() > 0) saved = true
			if(saved && sections != null) {
				// For each link name only the first matching component is updated, visible
				// components before hidden ones, and the search then moves to the next link name.
				linkNameLoop@ for (compLinkName in componentLinkNameAndValues.keys) {
					for (zcSection in sections) {
						for (component in zcSection.components) {
							if (component.componentLinkName == compLinkName) {
								component.notificationEnabled = changeToEnable
								continue@linkNameLoop
							}
						}
						for (component in zcSection.hiddenComponents) {
							if (component.componentLinkName == compLinkName) {
								component.notificationEnabled = changeToEnable
								continue@linkNameLoop
							}
						}
					}
				}
			}

		} catch (e: Exception) {
			e.printStackTrace()
		}

		return saved
	}

	fun addJAnalyticsEvent(eventGroup: String, eventName: String) {
		// Forwards to mobileInterface; does nothing while it is null.
		mobileInterface?.addJAnalyticsEvent(eventGroup, eventName)
	}

	fun addJAnalyticsEvent(eventGroup: String, eventName: String, eventAttribute: HashMap<String, String>?) {
		mobileInterface?.addJAnalyticsEvent(eventGroup, eventName, eventAttribute)
	}

	fun addJAnalyticsNonFatelException(customMsgToAppend: String, exception: Throwable) {
		mobileInterface?.addJAnalyticsNonFatelException(customMsgToAppend, exception)
	}

	/**
	 * Accepts the value and does nothing.
	 */
	@JvmStatic
	fun setPortalStatus(status: String) {
		//do Nothing
	}

	/**
	 * Accepts the value and does nothing.
	 */
	fun setAppThemeColor(themeColor: Int) {
		//do Nothing
	}

	/**
	 * Accepts the value and does nothing.
	 */
	fun setUISDK(fromUISDKSample: Boolean) {
		//do Nothing
	}

	//Gallery App
	@Throws(ZCException::class)
	fun installGalleryApp(loginUserName: String?, installAppLinkName: String): HashMap<String, String> {
		// A null or empty user name is rejected with code 5 before any request is made.
		if (loginUserName == null || loginUserName.length == 0) {
			throw ZCException(resourceString.getString("an_error_has_occured"), 5, "Invalid Login UserName") //No I18N
		}

		val pairVal = ZCURL.getGalleryAppInstallURL(loginUserName, installAppLinkName)

		val resultStr = NetworkUtil.postURL(pairVal.url, pairVal.nvPair)
		val installationDetails = JSONParserKt.parseForGalleryAppInstallation(resultStr)
		// An empty result map is treated as a failure, just like null.
		if (installationDetails != null && installationDetails.isNotEmpty()) {
			return installationDetails
		}
		val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "LoginUserName:$loginUserName, InstallationApp:$installAppLinkName") //No I18N
		exception.setApiDetails("Install Gallery app", pairVal.zcApi)
		throw exception
	}

	@Throws(ZCException::class)
	fun isGalleryAppInstalled(loginUserName: String, taskID: String): Boolean {
		val appList = getGalleryAppInstalledAppLinkName(loginUserName, taskID)
		// A non-empty "ERROR" entry is thrown with its text as detail; an empty one is ignored.
		if (appList["ERROR"] != null) { //No I18N
			if (!appList["ERROR"]!!.isEmpty()) { //No I18N
				throw ZCException(resourceString.getString("an_error_has_occured"), 2, appList["ERROR"]) //No I18N
			}
		}
		// Installed means the result has an "APP_LINK_NAME" entry.
		return appList["APP_LINK_NAME"] != null //No I18N
	}

	@Throws(ZCException::class)
	fun getGalleryAppInstalledAppLinkName(loginUserName: String?, taskID: String): HashMap<String, String> {
		if (loginUserName == null || loginUserName.length == 0) {
			throw ZCException(resourceString.getString("an_error_has_occured"), 5, "Invalid Login UserName") //No I18N
		}

		val pairVal = ZCURL.getGalleryAppInstallationCheckURL(loginUserName, taskID)

		val responseStr = NetworkUtil.postURL(pairVal.url, pairVal.nvPair)
		return JSONParserKt.parseForCheckGalleryAppInstallation(responseStr)
	}

	internal fun getFileToCachePage(pageComponent: ZCComponent): File {
		// Creates the page-cache directory on first use; the returned file itself is not created.
		val dirForPageCache = File(this.filesDir, "page-cache")
		if (!dirForPageCache.exists()) {
			dirForPageCache.mkdir()
		}
		// Owner, app and component link names are joined with "_" and given the "pagezml.xml"
		// ending, so each page gets its own file.
		val fileName = pageComponent.appOwner + "_" + pageComponent.appLinkName + "_" + pageComponent.componentLinkName + "_" + "pagezml.xml" //No I18N
		return File(this.filesDir, "page-cache" + File.separator + fileName) //No I18N
	}

	@JvmStatic
	val portalForgotPasswordPageURL: String
		get() {
			// Builds the URL with query parameters through getURLString.
			val portForgotPwdUrl = ZCURL.portalForgotPasswordURL
			return ZOHOCreator.getURLString(portForgotPwdUrl.url, portForgotPwdUrl.nvPair)
		}

	@JvmStatic
	@Throws(ZCException::class, JSONException::class)
	fun getApprovalTaskList(appLinkName: String, appOwnerName: String, status: String, searchText: String?, page: Int, limit: Int): HashMap<String, Any?> {
		val approvalListPair = ZCURL.getApprovalTasksListURL(appLinkName, appOwnerName, status, searchText, page, limit)
		val response = NetworkUtil.postURLUsingGETMethod(approvalListPair, "approvalAPI")
		return JSONParserKt.parseApprovalListJSON(response, appLinkName, appOwnerName)
	}

	fun isValidOperator(fieldType: ZCFieldType,
						operator: Int): Boolean {
		// Number and auto-number fields accept codes 18, 19, 20 to 23, 29, 30 and 58; any other
		// code returns false.
		if (ZCFieldType.isNumberField(fieldType) || "AUTO NUMBER" == fieldType.toString()) { //No I18N
			when (operator) {
				// The empty branches only mark a code as accepted; control then reaches the final
				// return true.
				18 -> {
				}
				19 -> {
				}
				29 -> {
				}
				30 -> {
				}
				20 -> {
				}
				21 -> {
				}
				22 -> {
				}
				23 -> {
				}
				58 -> {
				}
				else -> return false
			}
		} else if (("DECISION CHECK BOX" == fieldType.toString())) { //No I18N
			when (operator) {
				49 -> {
				}
				50 -> {
				}
				else -> return false
			}
		} else if ("DATE" == fieldType.toString() || "DATE TIME" == fieldType.toString()) { //No I18N
			return ZCCondition.isDateOperator(operator)
		} else {
			// Media fields accept only 29 and 30; every other type accepts 18, 19, 24 to 30 and
			// nothing else.
			if (ZCFieldType.isMediaField(fieldType)) {
				when (operator) {
					29 -> {
					}
					30 -> {
					}
					else -> return false
				}
			} else {
				when (operator) {
					18 -> {
					}
					19 -> {
					}
					29 -> {
					}
					30 -> {
					}
					24 -> {
					}
					25 -> {
					}
					28 -> {
					}
					26 -> {
					}
					27 -> {
					}
					else -> return false
				}
			}
		}
		return true
	}

	@JvmStatic
	fun isCreatorLiveUrl(urlString: String): Boolean {

		// In portal mode only the configured creator server counts.
		return if (portalID != 0L) {
			urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix())
		} else {
			// Outside portal mode the configured server or any listed host counts; each check is a
			// substring test anywhere in the string, including the query.
			urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix())
					|| urlString.contains("creator.zoho.com")
					|| urlString.contains("app.zohocreator.com")
					|| urlString.contains("labapp.zohocreator.com")
					|| urlString.contains("app.localzohocreator.com")
					|| urlString.contains("labapp.localzohocreator.com")
					|| urlString.contains("precreator.zoho.com")
					|| urlString.contains("preapp.zohocreator.com")
					|| urlString.contains("creatorlab.localzoho.com")
					|| urlString.contains("creator.localzoho.com")
					|| urlString.contains("creator.zoho.com.cn")
					|| urlString.contains("app.zohocreator.com.cn")
					|| urlString.contains("creator.zoho.eu")
					|| urlString.contains("app.zohocreator.eu")
					|| urlString.contains("creator.zoho.com.au")
					|| urlString.contains("app.zohocreator.com.au")
					|| urlString.contains("creator.zoho.in")
					|| urlString.contains("app.zohocreator.in")
					|| urlString.contains("creatorplatform.zoho.com")

		}
	}

	@JvmStatic
	fun isCreatorExportUrl(urlString: String): Boolean {

		// In portal mode this compares against the creator server, not a separate export server.
		return if (portalID != 0L) {
			urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix())
		} else {
			urlString.contains("creatorexport.zoho.com")
		}
	}

	@JvmStatic
	fun isCreatorExportUrl(url: URL): Boolean {

		// Unlike the String overload, only the host is tested, so a matching text in the path or
		// query does not count.
		val host = url.host
		return if (portalID != 0L) {
			host.contains(ZCURL.getCreatorServerURLWithoutPrefix())
		} else {
			host.contains("creatorexport.zoho.com")
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun getApprovalDetails(appOwner: String, appLinkName: String, formLinkName: String, recIdToGetRecord: Long, approvalId: String): ZCRecordApprovalElement? {
		val urlPairToGetRecordElement = ZCURL.getApprovalDetailsUrl(appOwner, appLinkName, formLinkName, recIdToGetRecord, approvalId)
		val responseForGetRecordApproval = NetworkUtil.postURLUsingGETMethod(urlPairToGetRecordElement, "approvalDetailsAPI")
		val recordInApproval = JSONParserKt.parseForRecordApprovalElement(responseForGetRecordApproval)

		if (recordInApproval != null) {
			return recordInApproval
		} else {
			//Throw exception here
			val errorMessage = resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(urlPairToGetRecordElement.url, urlPairToGetRecordElement.nvPair) //No I18N
			val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, errorMessage)
			exception.setApiDetails("Get approval details", urlPairToGetRecordElement.zcApi)
			throw exception
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun approvalActionOnRecord(appOwnerName: String, appLinkName: String, formLinkName: String, recIdToGetRecord: Long, action: String, comment: String): ZCActionResult {
		val urlPairToDoActionOfRecord = ZCURL.getApprovalActionUrl(appOwnerName, appLinkName, formLinkName, recIdToGetRecord, action, comment)
		val responseForActionOnRecord = NetworkUtil.postURLUsingGETMethod(urlPairToDoActionOfRecord, "approvalActionAPI")
		return JSONParserKt.parseForApprovalFunctionReturnValues(responseForActionOnRecord)
	}

	fun getAuthtokenForAutomation(urlBase: String, userName: String): String? {
		val urlPairToGetAuthtoken = ZCURL.getAutomationAuthtokenUrl(urlBase, userName)
		var responseInString:String?=null
		try {
			// Returns the raw response text of a GET request.
			responseInString = NetworkUtil.postUrlHttpMethod(urlPairToGetAuthtoken, "automationAuthtokenAPI", "GET", null, true).response
		} catch(exc: ZCException) {
			// A failure is logged and null is returned instead of the exception being thrown.
			Log.e("ZCException", exc.message)
			return null
		}
		return responseInString
	}

	/**
	 * "a/b/c?x=1/2" gives ["a","b","c?x=1/2"]: the split point is the "?", or the first "=" when
	 * there is no "?", and the query part is rejoined onto the last segment so slashes inside it
	 * do not split.
	 */
	fun splitUrl(url: String?): Array<String> {
		if (url != null && url.isNotEmpty()) {
			val questionMarkIndex = url.indexOf("?")
			val equalsIndex = url.indexOf("=")
			if (questionMarkIndex != -1 || equalsIndex != -1) {
				val keyValIndex = if (questionMarkIndex == -1) equalsIndex else questionMarkIndex
				val urlWithoutQueryParam = url.substring(0, keyValIndex + 1)
				val queryParamStr = url.substring(keyValIndex + 1)
				val urlArr = urlWithoutQueryParam.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
				if (urlArr.isNotEmpty()) {
					urlArr[urlArr.size - 1] = urlArr[urlArr.size - 1] + queryParamStr
				}
				return urlArr
			}
		} else {
			// Null or empty input gives a one-element array holding "".
			return arrayOf("")
		}
		// Without "?" or "=" the URL is split on "/" and trailing empty pieces are dropped.
		return url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
	}


	@Throws(ZCException::class)
	fun getZCResponseForAppInvite(zcForm: ZCForm, referralCode: String): ZCActionResult {
		val nvPairs = ArrayList<BasicNameValuePair>()
		nvPairs.add(BasicNameValuePair("Referral_Code", referralCode))//No I18N
		// Requires portalAppLinkName and portalSharedBy to be set; the referral code goes as the
		// only parameter to the invite form's button action.
		return ZOHOCreatorFormUtil.parseResponseDocumentForJSONString(ZCURL.buttonOnClick(
				ZOHOCreator.portalAppLinkName!!, "zc_app_invite_form", "apply_referral_code", ZOHOCreator.portalSharedBy!!, nvPairs), zcForm)
	}

	fun setCustomSocketFactoryIfRequired() {
		try {
			// The factory becomes the default for every HttpsURLConnection in the process; the
			// type check keeps repeated calls from replacing an installed instance.
			if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
				HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
			}
		} catch (e: NoSuchAlgorithmException) {
			e.printStackTrace()
		} catch (e: KeyManagementException) {
			e.printStackTrace()
		}

	}

	@JvmStatic
	fun toggleCreatorDomainForCNServer(isCNServerURL: Boolean) {
		// Creator and accounts domains change together, and through setDefaultAccountsDomain
		// contactsURL is recomputed as well.
		if (isCNServerURL) {
			if (!defaultCreatorDomain.contains(".cn")) { //No I18N
				setDefaultCreatorDomain(defaultCreatorDomain + ".cn")
				setDefaultAccountsDomain(defaultAccountsDomain + ".cn")
			}
		} else {
			if (defaultCreatorDomain.contains(".cn")) { //No I18N
				// Removes the last three characters, the length of ".cn", from both domains.
				setDefaultCreatorDomain(defaultCreatorDomain.substring(0, defaultCreatorDomain.length - 3))
				setDefaultAccountsDomain(defaultAccountsDomain.substring(0, defaultAccountsDomain.length - 3))
			}
		}
	}

	@Throws(ZCException::class)
	fun getAppDetailsForBookingsService(): ZCApplication {
		val appDetailsPair = ZCURL.bookingsServiceAppListUrl
		val appDetails = NetworkUtil.postURLUsingGETMethod(appDetailsPair, "Bookings appdetails api")
		val appMeta = JSONParserKt.parseAppDetailsForBookingsService(appDetails)
		// When parsing fails and the response mentions early access, the account is reported with
		// code 11 instead of the generic error.
		if (appMeta == null && appDetails != null) {
			val responseLower = appDetails.lowercase()
			if (responseLower.contains("request for early access")) {
				throw (ZCException("Account not registered in zoho bookings", 11))
			}
		}
		if (appMeta != null) {
			return appMeta
		} else {
			//Throw exception here
			val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "Error occured while fetching app details for bookings service.")
			exception.setApiDetails("Fetch app details", appDetailsPair.zcApi)
			throw exception
		}
	}

	internal fun getPortalDomainFromPortalURL(portalURL: String): String {
		var portalURL = portalURL
		var portalDomain = ""

		if (portalURL.startsWith("https://") || portalURL.startsWith("http://")) { //No I18N
			if (portalURL.startsWith("https://") && portalURL.length > 8) { //No I18N
				portalURL = portalURL.substring(8)
			} else if (portalURL.startsWith("http://") && portalURL.length > 7) { //No I18N
				portalURL = portalURL.substring(7)
			} else {
				return ""
			}
		}

		val portalStr = "/portal/"
		if (portalURL.contains(portalStr)) {
			val index = portalURL.indexOf(portalStr)
			portalDomain = portalURL.substring(0, index)
		} else if (portalURL == "/") {
			portalDomain = portalURL
		} else {
			portalDomain = portalURL.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
		}

		return portalDomain
	}

	fun anyFormatToRawData(value: String?, givenFormat: Int): String {
		if(value == null || value.length == 0) {
			return ""
		}
		// The raw pattern is tried first, so an ambiguous value such as "1.234" is returned as raw
		// and never read as dot-grouped.
		if(Regex(getRegexForCurrencyFormat(0)).matches(value)) {
			//Raw Data
			return value
		}
		// After raw and the given format, the fallbacks run in the order 1, 3, 5, 4; each strips
		// that format's thousand separator and turns its decimal separator into ".".
		if(givenFormat != 0 && Regex(getRegexForCurrencyFormat(givenFormat)).matches(value)) {
			//GivenFormat
			return value.replace(ZCField.getThousandSeparatorForFormat(givenFormat), "")
					.replace(ZCField.getDecimalSeparatorForFormat(givenFormat), ".")
		}
		if(givenFormat != 1 && Regex(getRegexForCurrencyFormat(1)).matches(value)) {
			//Type1
			return value.replace(ZCField.getThousandSeparatorForFormat(1), "")
					.replace(ZCField.getDecimalSeparatorForFormat(1), ".")
		}
		if(givenFormat != 3 && Regex(getRegexForCurrencyFormat(3)).matches(value)) {
			//Type3
			return value.replace(ZCField.getThousandSeparatorForFormat(3), "")
					.replace(ZCField.getDecimalSeparatorForFormat(3), ".")
		}
		if(givenFormat != 5 && Regex(getRegexForCurrencyFormat(5)).matches(value)) {
			//Type5
			return value.replace(ZCField.getThousandSeparatorForFormat(5), "")
					.replace(ZCField.getDecimalSeparatorForFormat(5), ".")
		}
		if(givenFormat != 4 && Regex(getRegexForCurrencyFormat(4)).matches(value)) {
			//Type4
			return value.replace(ZCField.getThousandSeparatorForFormat(4), "")
					.replace(ZCField.getDecimalSeparatorForFormat(4), ".")
		}
		// A value that matches no format gives "".
		return ""
	}

    fun anyFormatToGivenFormat(value: String?, givenFormat: Int): String {
        if(value == null || value.length == 0) {
            return ""
        }
        // Uses the same detection order as anyFormatToRawData, then re-renders the raw value in
        // givenFormat.
        if(Regex(getRegexForCurrencyFormat(0)).matches(value)) {
            //Raw Data
            return rawDataToGivenFormat(value, givenFormat)
        }
        if(givenFormat != 0 && Regex(getRegexForCurrencyFormat(givenFormat)).matches(value)) {
            //GivenFormat
            val internalRawDataValue = value.replace(ZCField.getThousandSeparatorForFormat(givenFormat), "").replace(ZCField.getDecimalSeparatorForFormat(givenFormat), ".")
            return rawDataToGivenFormat(internalRawDataValue, givenFormat)
        }
        if(givenFormat != 1 && Regex(getRegexForCurrencyFormat(1)).matches(value)) {
            //Type1
            val internalRawDataValue = value.replace(ZCField.getThousandSeparatorForFormat(1), "").replace(ZCField.getDecimalSeparatorForFormat(1), ".")
            return rawDataToGivenFormat(internalRawDataValue, givenFormat)
        }
        if(givenFormat != 3 && Regex(getRegexForCurrencyFormat(3)).matches(value)) {
            //Type3
            val internalRawDataValue = value.replace(ZCField.getThousandSeparatorForFormat(3), "").replace(ZCField.getDecimalSeparatorForFormat(3), ".")
            return rawDataToGivenFormat(internalRawDataValue, givenFormat)
        }
        if(givenFormat != 5 && Regex(getRegexForCurrencyFormat(5)).matches(value)) {
            //Type5
            val internalRawDataValue = value.replace(ZCField.getThousandSeparatorForFormat(5), "").replace(ZCField.getDecimalSeparatorForFormat(5), ".")
            return rawDataToGivenFormat(internalRawDataValue, givenFormat)
        }
        if(givenFormat != 4 && Regex(getRegexForCurrencyFormat(4)).matches(value)) {
            //Type4
            val internalRawDataValue = value.replace(ZCField.getThousandSeparatorForFormat(4), "").replace(ZCField.getDecimalSeparatorForFormat(4), ".")
            return rawDataToGivenFormat(internalRawDataValue, givenFormat)
        }
        return ""
    }

	fun givenFormatToRawData(value: String?, givenFormat: Int): String? {
		var formatToRawData = value
		if(value != null && value.length != 0) {
			// A value that does not match givenFormat is returned unchanged, and format 0 also
			// returns it as-is.
			if(Regex(getRegexForCurrencyFormat(givenFormat)).matches(value)) {
				if(givenFormat != 0) {
					formatToRawData = value.replace(ZCField.getThousandSeparatorForFormat(givenFormat), "")
							.replace(ZCField.getDecimalSeparatorForFormat(givenFormat), ".")
				}
			}
		}
		return formatToRawData
	}

	fun validateCurrencyValue(rawValue: String?, givenFormat: Int): String? {
		var validatedValue = rawValue
		if(rawValue != null && rawValue.length != 0) {
			// A value that does not match is reported as null; a match is normalized to raw and
			// re-rendered, so null or empty input is returned as given.
			if(Regex(getRegexForCurrencyFormat(givenFormat)).matches(rawValue)) {
				var pureNumericValue = rawValue
				if(givenFormat != 0) {
					pureNumericValue = rawValue.replace(ZCField.getThousandSeparatorForFormat(givenFormat), "")
							.replace(ZCField.getDecimalSeparatorForFormat(givenFormat), ".")
				}
				validatedValue = rawDataToGivenFormat(pureNumericValue, givenFormat)
			} else {
				validatedValue = null
			}
		}
		return validatedValue
	}

	fun rawDataToGivenFormat(rawValue: String?, format: Int): String {
        var nonFractionalIntegerData = ""
        if(rawValue == null || rawValue.length == 0) {
            return nonFractionalIntegerData
        }
        // Format 0 is raw already and is returned untouched.
        if(format == 0) {
            return rawValue
        }
        var nonFractionStr = ""
        nonFractionalIntegerData = rawValue
        // Splits at the first ".": "1234567.50" gives integer part "1234567" and fraction "50".
        val decimalIntIndexOf = rawValue.indexOf('.')
        if (decimalIntIndexOf != -1) {
            nonFractionalIntegerData = rawValue.substring(0, decimalIntIndexOf)
            nonFractionStr = rawValue.substring(decimalIntIndexOf + 1)
        }
        var finalizedFormatString = formatIntegerValue(nonFractionalIntegerData, format)
        if(nonFractionStr.isNotEmpty()) {
            // The fraction is appended exactly as given after the format's decimal separator, so
            // trailing zeros like "50" are kept.
            finalizedFormatString += ZCField.getDecimalSeparatorForFormat(format) + nonFractionStr
        }
        return finalizedFormatString
    }

    fun formatIntegerValue(currencyValue: String, format: Int): String {
        try {
            // BigDecimal accepts a leading sign, as in "-1234", and rejects empty or non-numeric
            // text, which the catch returns unchanged.
            val bigDecOfCurrencyValue = BigDecimal(currencyValue)
            val symbols = DecimalFormatSymbols(Locale.US)
            // Only the first character of each separator string from ZCField is used.
            symbols.groupingSeparator = ZCField.getThousandSeparatorForFormat(format)[0]
            symbols.decimalSeparator = ZCField.getDecimalSeparatorForFormat(format)[0]
            // The grouping pattern for the format comes from getCurrencyGroupingFormat, and the
            // integer part has no fraction to print.
            return DecimalFormat(getCurrencyGroupingFormat(format), symbols).format(bigDecOfCurrencyValue)
        }catch (exc: Exception) {
            return currencyValue
        }
    }

	fun getFormattedCurrencyValue(currencyValue: String, format: Int): String {
		var formattedCurrencyValue = currencyValue
		if(currencyValue.isNotEmpty()) {
			try {
				// Text that does not parse as a Double is returned unchanged.
				currencyValue.toDouble()
			} catch(exc: Exception) {
				return currencyValue
			}
			if(format == 0) {
				// Uses the device locale's currency format with no fraction digits by default.
				val zcCurrencyFormat = NumberFormat.getCurrencyInstance(deviceLocale)
				zcCurrencyFormat.maximumFractionDigits = 0
				val decimalSeparatorIndexOf = currencyValue.indexOf('.')
				if(decimalSeparatorIndexOf > -1) {
					val fractionLength = currencyValue.substring(currencyValue.indexOf('.') + 1)
					// Setting the minimum above the maximum also raises the maximum, so "12.345"
					// keeps exactly three fraction digits.
					zcCurrencyFormat.minimumFractionDigits = fractionLength.length
				}
				//To hide the Currency Symbol present at the Device Level
				val zcCurrencyFormatDecimalSymbolFormat = (zcCurrencyFormat as DecimalFormat).decimalFormatSymbols
				// Blanking the currency symbol and then trimming and removing no-break spaces
				// leaves only the locale's digits and separators.
				zcCurrencyFormatDecimalSymbolFormat.currencySymbol = ""
				zcCurrencyFormat.decimalFormatSymbols = zcCurrencyFormatDecimalSymbolFormat

				formattedCurrencyValue = zcCurrencyFormat.format(currencyValue.toDouble()).toString().trim { it <= ' ' }
				val space = "\u00A0" //No I18N
				val space2 = Regex(space)
				formattedCurrencyValue = space2.replace(formattedCurrencyValue, "")
			} else {
				// Non-zero formats skip locale handling and use rawDataToGivenFormat.
				formattedCurrencyValue = rawDataToGivenFormat(currencyValue, format)
			}
		}
		return formattedCurrencyValue
	}

	fun isCodeSignedApp(): Boolean {
		return "true" == isCodeSignedApp
	}

	fun getContactsDomain(): String {
		return contactsURL
	}

	fun loadRecordsFromOfflineSubmissions(zcForm: ZCForm, shouldLoadOnlySuccessEntries: Boolean) {
		// Requires recordDBHelper; each tuple supplies REC_ID and COMP_LINK_NAME.
		val offlineRecordsIdTuplesList = recordDBHelper!!.getActionCompLinkNameFromOfflineTable(shouldLoadOnlySuccessEntries)
		val recIdBasedOnAppCompNames = ArrayList<String>()
		for (index in 0 until offlineRecordsIdTuplesList.size) {
			val tuple = offlineRecordsIdTuplesList[index]!!
			val recId = tuple["REC_ID"] //No I18N
			val compLinkName = tuple["COMP_LINK_NAME"] //No I18N
			// Filters on the component link name only, so same-named forms in other apps also
			// match here.
			if (compLinkName == zcForm.componentLinkName) {
				recIdBasedOnAppCompNames.add(recId!!)
			}
		}
		val masterColumns = zcForm.fields
		val columns: MutableList<ZCColumn> = ArrayList()
		// Unlike getFormOfflinedRecords, no columns are hidden and actions, display criteria and
		// lastReached are not set on this report.
		for (field in masterColumns) {
			val col = ZCColumn(field.fieldName, field.type, field.displayName!!)
			if (field.type == ZCFieldType.SUB_FORM) {
				col.subForm = field.subForm
			}
			columns.add(col)
		}
		// Same key format used when the records were stored offline.
		val compColumnKey = zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
		val records = ZCOfflineUtil.getAllOfflinedRecords(recIdBasedOnAppCompNames, compColumnKey, masterColumns, zcForm)
		val view = ZCReport(zcForm.appOwner, zcForm.appLinkName, ZCComponentType.REPORT, zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline")
		view.addColumns(columns)
		view.addRecords(records)
		// Replaces the current report, which also clears the bulk-edit records.
		currentView = view
	}
}
