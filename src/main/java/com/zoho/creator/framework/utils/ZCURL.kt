/*
 * Produces URLPair values: a URL string, an ordered list of name-value pairs and a ZCAPI record
 * whose first argument is a label, followed by app link name, owner, component type, component
 * link name and one extra value. The base addresses are getters rather than stored fields, so each
 * call reads ZOHOCreator's prefix, domains and portal fields as they are at that moment. Most
 * app-scoped paths hang off appURL under mobileapi/v2, while a few use the api/xml, api/v2 or bare
 * creator paths. A pair list becomes a query string only through getURLString or
 * getEncodedURLString.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import java.net.URLEncoder
import java.util.ArrayList

/**
 * Builds every server URL from ZOHOCreator.prefix and the configured domains, so that changing the
 * prefix and the domains moves every request to another server. The paths are listed, with their
 * parameters and answers, in stubs/server/API.md.
 */
object ZCURL {

	/**
	 * Gives a host with no scheme (it may carry a port). creatorServerURL is built on it, and
	 * through that so are mobileApiURL, appURL and nearly every URL below.
	 */
	@JvmStatic
	fun getCreatorServerURLWithoutPrefix(): String {
		// A customer portal session sets the creator domain to the portal's own address.
		return ZOHOCreator.defaultCreatorDomain
	}

	/**
	 * The service name is used as a regular expression pattern, so any regex metacharacters in it
	 * keep their special meaning, and replaceFirst changes only the first match in the domain.
	 */
	@JvmStatic
	fun getCreatorExportServerURLWithoutPrefix(): String {
		// ZCConfigBuilder.build sets a portal id together with the portal URL as the default
		// creator domain. So in a portal session, export requests stay on that exact domain
		// instead of having the service name swapped.
		if (ZOHOCreator.portalID != 0L) {
			return ZOHOCreator.defaultCreatorDomain
		}
		// "creator.example.com" gives "creatorexport.example.com"; a domain without the service
		// name, such as "127.0.0.1:8080", is used as it is.
		return Regex(ZOHOCreator.creatorServiceNameInUrl).replaceFirst(ZOHOCreator.defaultCreatorDomain, ZOHOCreator.creatorExportServiceNameInUrl)
	}

	/**
	 * Used only through accountsServerURL. ZCConfigBuilder.build does not change this domain, so
	 * sign-in and token deletion keep going to it in a portal session too.
	 */
	@JvmStatic
	fun getAccountsServerURLWithoutPrefix(): String {
		return ZOHOCreator.defaultAccountsDomain
	}

	@JvmStatic
	val creatorServerURL: String
		get() = ZOHOCreator.prefix + "://" + getCreatorServerURLWithoutPrefix()

	/**
	 * Read only by getLoginUrl and deleteAuthToken.
	 */
	private val accountsServerURL: String
		get() = ZOHOCreator.prefix + "://" + getAccountsServerURLWithoutPrefix()

	private val mobileApiURL: String
		get() = "$creatorServerURL/mobileapi/v2"

	/**
	 * The owner and link name are inserted unencoded, so they must already be valid path segments.
	 * For example, ("owner1", "crm") gives ".../mobileapi/v2/owner1/crm".
	 */
	private fun appURL(appOwner: String, appLinkName: String): String {
		return "$mobileApiURL/$appOwner/$appLinkName"
	}

	/**
	 * Keeps the argument order and keeps null values as they are. It returns a mutable list so
	 * callers can append optional pairs afterwards. Called with no arguments it gives an empty
	 * list, which both renderers treat like a missing list.
	 */
	private fun pairs(vararg nameValues: Pair<String, String?>): MutableList<BasicNameValuePair> {
		val list = ArrayList<BasicNameValuePair>()
		for ((name, value) in nameValues) {
			list.add(BasicNameValuePair(name, value))
		}
		return list
	}

	/**
	 * Form encoding, in which a null value becomes "". For example, "a b/c" becomes "a+b%2Fc".
	 */
	private fun encode(value: String?): String {
		return URLEncoder.encode(value ?: "", "UTF-8") //No I18N
	}

	/**
	 * The URL with its parameters appended as a query, values as they are.
	 */
	@JvmStatic
	fun getURLString(urlPair: URLPair): String {
		// Reads the list once, so the null check and the join see the same list.
		val nvPairs = urlPair.nvPair
		// A null or empty list returns the bare URL with no trailing "?".
		if (nvPairs == null || nvPairs.isEmpty()) {
			return urlPair.url
		}
		// A null value renders as "name=". Nothing is escaped, so with url "u" and pairs (a,"1"),
		// (b,"x&y") the result is "u?a=1&b=x&y", and "y" reads as a parameter of its own.
		return urlPair.url + "?" + nvPairs.joinToString("&") { it.name + "=" + (it.value ?: "") } //No I18N
	}

	/**
	 * The URL with its parameters appended as a URL-encoded query.
	 */
	@JvmStatic
	fun getEncodedURLString(urlPair: URLPair): String {
		val nvPairs = urlPair.nvPair
		if (nvPairs == null || nvPairs.isEmpty()) {
			return urlPair.url
		}
		// Names and values are both encoded. With the same pairs this gives "u?a=1&b=x%26y".
		return urlPair.url + "?" + nvPairs.joinToString("&") { encode(it.name) + "=" + encode(it.value) } //No I18N
	}

	// Sign in, user and web pages

	@JvmStatic
	fun getLoginUrl(encode: Boolean): URLPair {
		val serviceUrl = if (encode) encode(creatorServerURL) else creatorServerURL
		return URLPair("$accountsServerURL/signin", pairs("servicename" to ZOHOCreator.serviceName, "serviceurl" to serviceUrl), ZCAPI("Sign in page", null, null, null, null, null)) //No I18N
	}

	@JvmStatic
	fun deleteAuthToken(authToken: String): URLPair {
		// The token travels as a pair on the accounts server, not the creator server.
		return URLPair("$accountsServerURL/apiauthtoken/delete", pairs("authtoken" to authToken), ZCAPI("Delete auth token", null, null, null, null, null)) //No I18N
	}

	@JvmStatic
	fun userPersonalInfoURL(): URLPair {
		// Uses the api/xml path on the creator server and sends no parameters.
		return URLPair("$creatorServerURL/api/xml/user/details", pairs(), ZCAPI("User details", null, null, null, null, null)) //No I18N
	}

	@JvmStatic
	val urlForPersonalPhoto: URLPair
		get() = URLPair(ZOHOCreator.prefix + "://" + ZOHOCreator.getContactsDomain() + "/file/photo", pairs(), ZCAPI("Profile photo", null, null, null, null, null)) //No I18N

	/**
	 * Like urlForPersonalPhoto, this goes to ZOHOCreator.getContactsDomain() rather than the
	 * creator domain. The zuid goes both into the "ID" pair and into ZCAPI's extra value.
	 */
	@JvmStatic
	fun getURLForProfileImage(zuid: String): URLPair {
		return URLPair(ZOHOCreator.prefix + "://" + ZOHOCreator.getContactsDomain() + "/file/photo", pairs("ID" to zuid), ZCAPI("Profile photo", null, null, null, null, zuid)) //No I18N
	}

	@JvmStatic
	val creatorUpgradeUrl: URLPair
		get() = URLPair("$creatorServerURL/upgrade", pairs(), ZCAPI("Upgrade page", null, null, null, null, null)) //No I18N

	/**
	 * The only base here that comes wholly from the caller. Neither the prefix nor a configured
	 * domain is applied, so urlBase must already carry its scheme.
	 */
	@JvmStatic
	fun getAutomationAuthtokenUrl(urlBase: String, userName: String): URLPair {
		return URLPair("$urlBase/api/automation/authtoken", pairs("username" to userName), ZCAPI("Automation auth token", null, null, null, null, userName)) //No I18N
	}

	// Applications and sections

	@JvmStatic
	fun appListURL(): URLPair {
		return URLPair("$mobileApiURL/apps/list", pairs(), ZCAPI("Fetch application list", null, null, null, null, null)) //No I18N
	}

	/**
	 * Takes appLinkName before appOwner, the reverse of appURL, and uses the api/xml path. The
	 * next method shares its ZCAPI label but uses the mobileapi path.
	 */
	@JvmStatic
	fun sectionMetaURL(appLinkName: String, appOwner: String): URLPair {
		return URLPair("$creatorServerURL/api/xml/$appOwner/$appLinkName/sections", pairs(), ZCAPI("Fetch section list", appLinkName, appOwner, null, null, null)) //No I18N
	}

	@JvmStatic
	fun sectionMetaBookingsURL(appLinkName: String, appOwner: String): URLPair {
		return URLPair(appURL(appOwner, appLinkName) + "/sections", pairs(), ZCAPI("Fetch section list", appLinkName, appOwner, null, null, null)) //No I18N
	}

	/**
	 * Uses the api/xml path, with the owner before the app link name.
	 */
	@JvmStatic
	fun editAccessURL(appOwner: String, appLinkName: String): URLPair {
		return URLPair("$creatorServerURL/api/xml/$appOwner/$appLinkName/editaccess", pairs(), ZCAPI("Enable edit access", appLinkName, appOwner, null, null, null)) //No I18N
	}

	@JvmStatic
	val bookingsServiceAppListUrl: URLPair
		get() = URLPair("$mobileApiURL/bookings/app", pairs(), ZCAPI("Bookings app details", null, null, null, null, null)) //No I18N

	// Push notifications and the notification list

	@JvmStatic
	fun getInsIdURL(action: String): URLPair {
		// Uses the same endpoint as getregisterNotificationURL; the zcaction pair selects the
		// operation.
		return URLPair("$creatorServerURL/pushnotification.do", pairs("zcaction" to action), ZCAPI("Push notification install id", null, null, null, null, null)) //No I18N
	}

	@JvmStatic
	fun getregisterNotificationURL(insId: String, nfId: String, action: String, appId: String, appOs: String, sinfo: String, nfChannel: String, dInfo: String, encode: Boolean): URLPair {
		// Only dinfo is pre-encoded when encode is true, with the same double-encoding caveat as
		// getLoginUrl. The other values go in as they are.
		val deviceInfo = if (encode) encode(dInfo) else dInfo
		return URLPair("$creatorServerURL/pushnotification.do", pairs("zcaction" to action, "insid" to insId, "nfid" to nfId, "appid" to appId, "os" to appOs, "sinfo" to sinfo, "nfchannel" to nfChannel, "dinfo" to deviceInfo), ZCAPI("Register push notification", null, null, null, null, action)) //No I18N
	}

	@JvmStatic
	fun getenablePushNotificationForCompURLPair(zcComponents: List<ZCComponent>, appLinkName: String, appOwner: String, action: String): URLPair {
		// Link names are joined by ",". Two components "a" and "b" give "a,b", and an empty list
		// sends components="".
		val linkNames = zcComponents.joinToString(",") { it.componentLinkName } //No I18N
		return URLPair(appURL(appOwner, appLinkName) + "/notifications/components", pairs("action" to action, "components" to linkNames), ZCAPI("Push notification for components", appLinkName, appOwner, null, null, linkNames)) //No I18N
	}

	@JvmStatic
	fun getNotificationsListURLPair(loginUserId: String): URLPair {
		return URLPair("$mobileApiURL/notifications/list", pairs("zuid" to loginUserId), ZCAPI("Get Notification list", null, null, null, null, null)) //No I18N
	}

	@JvmStatic
	fun getRecordInfoFromRefIdURLPair(refId: String): URLPair {
		return URLPair("$mobileApiURL/notifications/record", pairs("refid" to refId), ZCAPI("Notification record", null, null, null, null, refId)) //No I18N
	}

	/**
	 * The addresses matching the text, at most maxResults of them (the map's address search).
	 */
	@JvmStatic
	fun getGeocodeURLPair(address: String, maxResults: Int): URLPair {
		// maxResults goes out as a decimal string in "limit".
		return URLPair("$mobileApiURL/geocode", pairs("address" to address, "limit" to maxResults.toString()), ZCAPI("Geocode address", null, null, null, null, null)) //No I18N
	}

	// Customer portal

	@JvmStatic
	val portalLoginUrl: URLPair
		get() = URLPair("$creatorServerURL/portal/" + ZOHOCreator.portalAppLinkName + "/login", pairs(), ZCAPI("Portal sign in page", ZOHOCreator.portalAppLinkName, ZOHOCreator.portalSharedBy, null, null, null)) //No I18N

	/**
	 * Reads portalAppLinkName and portalSharedBy at call time; ZCConfigBuilder.build sets them.
	 * The link name is placed in the path unencoded.
	 */
	@JvmStatic
	val portalForgotPasswordURL: URLPair
		get() = URLPair("$creatorServerURL/portal/" + ZOHOCreator.portalAppLinkName + "/forgotpassword", pairs(), ZCAPI("Portal forgot password page", ZOHOCreator.portalAppLinkName, ZOHOCreator.portalSharedBy, null, null, null)) //No I18N

	/**
	 * Uses the given domain instead of defaultCreatorDomain, so it does not depend on
	 * ZCConfigBuilder.build having run. A null appLinkName is sent as "" but passed to ZCAPI as
	 * null.
	 */
	@JvmStatic
	fun getNewPortalDetailsUrl(portalDomain: String, appLinkName: String?): URLPair {
		return URLPair(ZOHOCreator.prefix + "://" + portalDomain + "/mobileapi/v2/portal/details", pairs("appLinkName" to (appLinkName ?: "")), ZCAPI("Portal details", appLinkName, null, null, null, portalDomain)) //No I18N
	}

	@JvmStatic
	fun getSignUpPortalUrl(name: String, email: String): URLPair {
		// Goes to mobileApiURL, which is the portal's own domain once ZCConfigBuilder.build has
		// set it.
		return URLPair("$mobileApiURL/portal/signup", pairs("appLinkName" to ZOHOCreator.portalAppLinkName, "name" to name, "email" to email), ZCAPI("Portal sign up", ZOHOCreator.portalAppLinkName, ZOHOCreator.portalSharedBy, null, null, null)) //No I18N
	}

	// Gallery

	@JvmStatic
	fun getGalleryAppInstallURL(loginUserName: String, installAppLinkName: String): URLPair {
		// The login user name is a path segment, and the app to install goes as a pair.
		return URLPair("$mobileApiURL/platform/$loginUserName/install", pairs("appLinkName" to installAppLinkName), ZCAPI("Install Gallery app", installAppLinkName, loginUserName, null, null, null)) //No I18N
	}

	@JvmStatic
	fun getGalleryAppInstallationCheckURL(loginUserName: String, taskID: String): URLPair {
		// taskID is a path segment and ZCAPI's extra value.
		return URLPair("$mobileApiURL/platform/$loginUserName/$taskID/isinstalled", pairs(), ZCAPI("Gallery app installation check", null, loginUserName, null, null, taskID)) //No I18N
	}

	// Files

	@JvmStatic
	fun getFileDownloadURL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, isPublish: Boolean, formUniqueId: String?, imageName: String?, encryptedFieldValue: String?): URLPair {
		// Same pairs as getFileDownloadV2URL. This one uses
		// ".../mobileapi/v2/<owner>/<app>/report/<view>/download", and the V2 variant uses
		// ".../api/v2/...".
		return URLPair(appURL(appOwner, appLinkName) + "/report/$viewLinkName/download", fileParams(filepath, isPublish, formUniqueId, imageName, encryptedFieldValue), ZCAPI("File download", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, filepath)) //No I18N
	}

	@JvmStatic
	fun getFileDownloadV2URL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, isPublish: Boolean, formUniqueId: String?, imageName: String?, encryptedFieldValue: String?): URLPair {
		return URLPair("$creatorServerURL/api/v2/$appOwner/$appLinkName/report/$viewLinkName/download", fileParams(filepath, isPublish, formUniqueId, imageName, encryptedFieldValue), ZCAPI("File download", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, filepath)) //No I18N
	}

	private fun fileParams(filepath: String, isPublish: Boolean, formUniqueId: String?, imageName: String?, encryptedFieldValue: String?): MutableList<BasicNameValuePair> {
		// These two pairs are always present, with isPublish sent as "true" or "false".
		val params = pairs("filepath" to filepath, "isPublish" to isPublish.toString()) //No I18N
		// Optional pairs are added only when non-null, in this order. Note that formUniqueId is
		// sent under the name "fieldName". With all three null, only filepath and isPublish
		// remain.
		if (formUniqueId != null) params.add(BasicNameValuePair("fieldName", formUniqueId)) //No I18N
		if (imageName != null) params.add(BasicNameValuePair("imageName", imageName)) //No I18N
		if (encryptedFieldValue != null) params.add(BasicNameValuePair("value", encryptedFieldValue)) //No I18N
		return params
	}

	// Approvals

	@JvmStatic
	fun getApprovalTasksListURL(appLinkName: String, appOwner: String, status: String, searchText: String?, page: Int, limit: Int): URLPair {
		// page and limit go out as decimal strings, and only status appears in ZCAPI's extra
		// value.
		val params = pairs("status" to status, "page" to page.toString(), "limit" to limit.toString()) //No I18N
		// Only null omits the pair; an empty searchText still sends search="".
		if (searchText != null) params.add(BasicNameValuePair("search", searchText)) //No I18N
		return URLPair(appURL(appOwner, appLinkName) + "/approvals", params, ZCAPI("Approval list", appLinkName, appOwner, null, null, status)) //No I18N
	}

	@JvmStatic
	fun getApprovalDetailsUrl(appOwner: String, appLinkName: String, formLinkName: String, recordId: Long, approvalId: String): URLPair {
		return URLPair(appURL(appOwner, appLinkName) + "/form/$formLinkName/record/$recordId/approval", pairs("approvalId" to approvalId), ZCAPI("Get approval details", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, approvalId)) //No I18N
	}

	@JvmStatic
	fun getApprovalActionUrl(appOwner: String, appLinkName: String, formLinkName: String, recordId: Long, action: String, comment: String): URLPair {
		// The action is a path segment, not a pair, so it must be valid in a path.
		return URLPair(appURL(appOwner, appLinkName) + "/form/$formLinkName/record/$recordId/approval/$action", pairs("comment" to comment), ZCAPI("Approval action", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, action)) //No I18N
	}

	// Forms

	@JvmStatic
	fun buttonOnClick(appLinkName: String, formLinkName: String, buttonLinkName: String, appOwner: String, params: List<BasicNameValuePair>): URLPair {
		// The argument order is app link name, form, button, then owner, unlike appURL.
		// ZOHOCreatorFormUtil.doButtonAction passes the form's field-value pairs here.
		return URLPair(appURL(appOwner, appLinkName) + "/form/$formLinkName/button/$buttonLinkName", params, ZCAPI("Button on click", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, buttonLinkName)) //No I18N
	}

	/**
	 * The feedback form's values (Email, Message and the optional logs).
	 */
	@JvmStatic
	fun feedbackURL(params: List<BasicNameValuePair>): URLPair {
		// Not tied to an app: the URL sits at the mobileApiURL root, and ZCAPI gets empty owner
		// and app strings with "feedback" as the link name.
		return URLPair("$mobileApiURL/feedback", params, ZCAPI("Feedback", "", "", ZCComponentType.FORM, "feedback", null)) //No I18N
	}

	@JvmStatic
	fun formMetaURL(appOwner: String, appLinkName: String, formLinkName: String): URLPair {
		// ZOHOCreatorFormUtil.getForm posts this and parses the answer into a ZCForm.
		return URLPair(appURL(appOwner, appLinkName) + "/form/$formLinkName/meta", pairs(), ZCAPI("Form meta", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)) //No I18N
	}

	/**
	 * params are the field values: one pair per value, named by the field link name, so a
	 * multi-select field sends one pair for each chosen value.
	 */
	@JvmStatic
	fun addRecordURL(appOwner: String, appLinkName: String, formLinkName: String, params: List<BasicNameValuePair>): URLPair {
		return URLPair(appURL(appOwner, appLinkName) + "/form/$formLinkName/record/add", params, ZCAPI("Add record", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)) //No I18N
	}

	/**
	 * A file picked for a media field: its name and its bytes as Base64 ("content").
	 */
	@JvmStatic
	fun uploadFileURL(appOwner: String, appLinkName: String, formLinkName: String, fieldLinkName: String, fileName: String, content: String): URLPair {
		// The file's Base64 text sits in the pair list, so getURLString would put the whole file
		// into the query. ZOHOCreatorFormUtil.uploadFile instead hands the URL and the pairs to
		// NetworkUtil.postURL.
		return URLPair(appURL(appOwner, appLinkName) + "/form/$formLinkName/field/$fieldLinkName/upload", pairs("fileName" to fileName, "content" to content), ZCAPI("File upload", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, fieldLinkName)) //No I18N
	}

	@JvmStatic
	fun editRecordURL(appOwner: String, appLinkName: String, reportLinkName: String, recordId: Long, params: List<BasicNameValuePair>): URLPair {
		// Edits go under the report path, not the form path. recordId is both a path segment and,
		// as a string, ZCAPI's extra value.
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/record/$recordId/update", params, ZCAPI("Edit record", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, recordId.toString())) //No I18N
	}

	@JvmStatic
	fun deleteRecordsURL(appOwner: String, appLinkName: String, reportLinkName: String, recordIds: List<Long>): URLPair {
		// The ids are joined by ",": listOf(1L, 2L) gives ids="1,2", and an empty list sends
		// ids="".
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/record/delete", pairs("ids" to recordIds.joinToString(",")), ZCAPI("Delete records", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, null)) //No I18N
	}

	@JvmStatic
	fun lookupChoicesURL(appOwner: String, appLinkName: String, formLinkName: String, fieldLinkName: String, searchString: String?, fromIndex: Int): URLPair {
		// ZOHOCreatorFormUtil.getLookupChoices always passes 1 as fromIndex.
		val params = pairs("fromIndex" to fromIndex.toString()) //No I18N
		// As with approvals, only null omits the search pair.
		if (searchString != null) params.add(BasicNameValuePair("search", searchString)) //No I18N
		return URLPair(appURL(appOwner, appLinkName) + "/form/$formLinkName/field/$fieldLinkName/choices", params, ZCAPI("Lookup choices", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, fieldLinkName)) //No I18N
	}

	// Reports

	/**
	 * extraParams carry the search, filter and sort: "search" (text matched against every
	 * column), "search_<field link name>" with "searchOperator_<field link name>" (a ZCCondition
	 * operator; several search_ values for "in"), "filter_<field link name>" (exact value),
	 * "sortBy" / "sortOrder" (asc or desc) and "recordId" (that record only).
	 */
	@JvmStatic
	fun reportURL(appOwner: String, appLinkName: String, reportLinkName: String, fromIndex: Int, limit: Int, extraParams: List<BasicNameValuePair>?): URLPair {
		// Paging pairs come first; extraParams follow in their own order, and a null list adds
		// nothing.
		val params = pairs("fromIndex" to fromIndex.toString(), "limit" to limit.toString()) //No I18N
		if (extraParams != null) params.addAll(extraParams)
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/records", params, ZCAPI("Fetch report", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, null)) //No I18N
	}

	/**
	 * Saves the report with the search, filter and sort in params: as a new report named
	 * displayName when it is given, otherwise over the report itself.
	 */
	@JvmStatic
	fun saveReportURL(appOwner: String, appLinkName: String, reportLinkName: String, displayName: String?, params: List<BasicNameValuePair>): URLPair {
		val saveParams = pairs()
		// displayName, when given, comes before the caller's pairs.
		if (displayName != null) saveParams.add(BasicNameValuePair("displayName", displayName)) //No I18N
		saveParams.addAll(params)
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/save", saveParams, ZCAPI("Save report", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, null)) //No I18N
	}

	@JvmStatic
	fun aggregateSummaryURL(appOwner: String, appLinkName: String, reportLinkName: String): URLPair {
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/aggregate", pairs(), ZCAPI("Aggregate summary", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, null)) //No I18N
	}

	@JvmStatic
	fun pivotReportURL(appOwner: String, appLinkName: String, reportLinkName: String): URLPair {
		// Uses the bare creator path with no mobileapi or api prefix.
		return URLPair("$creatorServerURL/$appOwner/$appLinkName/pivot/$reportLinkName", pairs(), ZCAPI("Pivot report", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, null)) //No I18N
	}

	@JvmStatic
	fun recordCommentsURL(appOwner: String, appLinkName: String, reportLinkName: String, recordId: Long, parentCommentId: Long, fromIndex: Int): URLPair {
		// parentId is sent as a decimal string, and ZCAPI records the record id.
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/record/$recordId/comments", pairs("parentId" to parentCommentId.toString(), "fromIndex" to fromIndex.toString()), ZCAPI("Record - comments api", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, recordId.toString())) //No I18N
	}

	@JvmStatic
	fun addCommentURL(appOwner: String, appLinkName: String, reportLinkName: String, recordId: Long, content: String, parentCommentId: Long): URLPair {
		// Sends the same parentId pair as recordCommentsURL, alongside the comment text.
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/record/$recordId/comments/add", pairs("content" to content, "parentId" to parentCommentId.toString()), ZCAPI("Record - add comment api", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, recordId.toString())) //No I18N
	}

	@JvmStatic
	fun deleteCommentURL(appOwner: String, appLinkName: String, reportLinkName: String, recordId: Long, commentId: Long): URLPair {
		// Here ZCAPI's extra value is the comment id, while the other comment calls record the
		// record id.
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/record/$recordId/comments/$commentId/delete", pairs(), ZCAPI("Record - delete comment api", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, commentId.toString())) //No I18N
	}

	@JvmStatic
	fun commentMentionUsersURL(appOwner: String, appLinkName: String, reportLinkName: String, searchString: String): URLPair {
		// The search text is sent as given, even when empty.
		return URLPair(appURL(appOwner, appLinkName) + "/report/$reportLinkName/mentionusers", pairs("search" to searchString), ZCAPI("Record - mention users api", appLinkName, appOwner, ZCComponentType.REPORT, reportLinkName, null)) //No I18N
	}

	// Pages and HTML views

	@JvmStatic
	fun pageZMLURL(appOwner: String, appLinkName: String, pageLinkName: String): URLPair {
		// Shares its path with pageElementsZMLURL. Only the "elements" pair sets the two apart.
		return URLPair(appURL(appOwner, appLinkName) + "/page/$pageLinkName/zml", pairs(), ZCAPI("Page markup", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, null)) //No I18N
	}

	@JvmStatic
	fun pageElementsZMLURL(appOwner: String, appLinkName: String, pageLinkName: String, elementIds: List<String>): URLPair {
		// Element ids are joined by ","; an empty list still sends elements="" rather than leaving
		// the pair out.
		return URLPair(appURL(appOwner, appLinkName) + "/page/$pageLinkName/zml", pairs("elements" to elementIds.joinToString(",")), ZCAPI("Page markup for elements", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, null)) //No I18N
	}

	@JvmStatic
	fun pageDisplayDataURL(appOwner: String, appLinkName: String, pageLinkName: String, componentIds: List<String>): URLPair {
		// Component ids are joined by "," in the same way, in "ids".
		return URLPair(appURL(appOwner, appLinkName) + "/page/$pageLinkName/data", pairs("ids" to componentIds.joinToString(",")), ZCAPI("Page display data", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, null)) //No I18N
	}

	@JvmStatic
	fun pageFunctionURL(appOwner: String, appLinkName: String, pageLinkName: String, functionId: String, params: List<BasicNameValuePair>): URLPair {
		// The function id is a path segment and the caller's pairs are used as given.
		return URLPair(appURL(appOwner, appLinkName) + "/page/$pageLinkName/function/$functionId", params, ZCAPI("Page function", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, functionId)) //No I18N
	}

	@JvmStatic
	fun pageImageURL(appOwner: String, appLinkName: String, pageLinkName: String, imageSource: String): URLPair {
		// The image source goes in the "src" pair; it is escaped only if the pair is rendered with
		// getEncodedURLString.
		return URLPair(appURL(appOwner, appLinkName) + "/page/$pageLinkName/pageImage", pairs("src" to imageSource), ZCAPI("Page image", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, imageSource)) //No I18N
	}

	@JvmStatic
	fun htmlViewURL(appOwner: String, appLinkName: String, pageLinkName: String): URLPair {
		// Uses the "/html/" path but still records ZCComponentType.PAGE in ZCAPI.
		return URLPair(appURL(appOwner, appLinkName) + "/html/$pageLinkName", pairs(), ZCAPI("HTML view", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, null)) //No I18N
	}
}
