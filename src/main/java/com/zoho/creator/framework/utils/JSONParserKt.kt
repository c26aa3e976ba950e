package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCNotification
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.page.ZCClientTask
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentMention
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Reads the JSON answers of the server into the model. Each format is written down in the
 * stubs/server/API.md. Parsers whose callers test for null return null for an answer they
 * cannot read; the others raise a ZCException.
 */
object JSONParserKt {

	// Applications and sections

	@JvmStatic
	fun parseAllApplicationList(response: String): List<ZCApplication>? {
		try {
			val appsArray = JSONObject(response).getJSONArray("applications") //No I18N
			val applications = ArrayList<ZCApplication>()
			for (i in 0 until appsArray.length()) {
				applications.add(parseApplication(appsArray.getJSONObject(i)))
			}
			return applications
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return null
	}

	@JvmStatic
	fun parseAppDetailsForBookingsService(response: String?): ZCApplication? {
		if (response == null) {
			return null
		}
		try {
			return parseApplication(JSONObject(response).getJSONObject("application")) //No I18N
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return null
	}

	private fun parseApplication(appObject: JSONObject): ZCApplication {
		val application = ZCApplication(appObject.getString("appOwner"), appObject.optString("appName", appObject.getString("appLinkName")), //No I18N
				appObject.getString("appLinkName"), appObject.optBoolean("isPublic", false), appObject.optString("createdTime", "")) //No I18N
		if (appObject.has("themeColor")) { //No I18N
			application.themeColor = appObject.getInt("themeColor") //No I18N
			application.actualThemeColor = application.themeColor
			application.themeColorFromResponse = application.themeColor
		}
		application.appCategory = appObject.optInt("category", 0) //No I18N
		application.isOfflineSupported = appObject.optBoolean("isOfflineSupported", false) //No I18N
		return application
	}

	/**
	 * The JSON form of the section list; theme and sectionLayout go to ZCTheme as the XML form's
	 * do.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForSections(response: String, zcApp: ZCApplication): List<ZCSection> {
		try {
			val responseObject = JSONObject(response)
			if (responseObject.has("theme")) { //No I18N
				ZCTheme.appTheme = responseObject.getInt("theme") //No I18N
				zcApp.themeColorFromResponse = ZCTheme.appTheme
			}
			if (responseObject.has("sectionLayout")) { //No I18N
				ZCTheme.sectionListingType = responseObject.getInt("sectionLayout") //No I18N
			}
			val sectionsArray = responseObject.getJSONArray("sections") //No I18N
			val sections = ArrayList<ZCSection>()
			var sequenceNumber = 0
			for (i in 0 until sectionsArray.length()) {
				val sectionObject = sectionsArray.getJSONObject(i)
				val section = ZCSection(zcApp.appOwner, zcApp.appLinkName, sectionObject.optString("displayName"), sectionObject.optString("linkName")) //No I18N
				val componentsArray = sectionObject.optJSONArray("components") ?: JSONArray() //No I18N
				for (j in 0 until componentsArray.length()) {
					val componentObject = componentsArray.getJSONObject(j)
					sequenceNumber++
					val component = ZCComponent(zcApp.appOwner, zcApp.appLinkName, XMLParserKt.getComponentType(componentObject.optString("type")), //No I18N
							componentObject.optString("displayName"), componentObject.getString("linkName"), componentObject.optInt("sequence", sequenceNumber)) //No I18N
					component.appDisplayName = zcApp.appName
					component.notificationEnabled = componentObject.optBoolean("notification", false) //No I18N
					if (componentObject.optBoolean("isHidden", false)) { //No I18N
						section.hiddenComponents.add(component)
					} else {
						section.components.add(component)
					}
				}
				sections.add(section)
			}
			return sections
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	// Notifications

	@JvmStatic
	fun parseForNotificationsList(response: String): List<ZCNotification>? {
		try {
			val notificationsArray = JSONObject(response).getJSONArray("notifications") //No I18N
			val notifications = ArrayList<ZCNotification>()
			for (i in 0 until notificationsArray.length()) {
				notifications.add(parseNotification(notificationsArray.getJSONObject(i), ""))
			}
			return notifications
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return null
	}

	/**
	 * rfID is used when the notification in the answer does not name its own.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForNotification(rfID: String, response: String): ZCNotification? {
		try {
			val responseObject = JSONObject(response)
			if (!responseObject.has("notification")) { //No I18N
				return null
			}
			return parseNotification(responseObject.getJSONObject("notification"), rfID) //No I18N
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	private fun parseNotification(notificationObject: JSONObject, rfID: String): ZCNotification {
		val notification = ZCNotification(notificationObject.optString("rfid", rfID), notificationObject.optString("appOwner"), notificationObject.optString("title"), //No I18N
				notificationObject.optString("message"), notificationObject.optString("time"), notificationObject.optInt("type", 1)) //No I18N
		notification.urlToLoad = notificationObject.optString("urlToLoad") //No I18N
		notification.customMessage = notificationObject.optString("customMessage") //No I18N
		notification.appLinkName = notificationObject.optString("appLinkName") //No I18N
		notification.componentLinkName = notificationObject.optString("componentLinkName") //No I18N
		notification.recordId = notificationObject.optLong("recordId", -1) //No I18N
		return notification
	}

	/**
	 * Each component maps to whether the server applied the action to it.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForPushNotificationForComp(response: String, zcComponents: List<ZCComponent>, action: String): HashMap<String, Boolean> {
		try {
			val resultObject = JSONObject(response).getJSONObject("components") //No I18N
			val result = HashMap<String, Boolean>()
			for (component in zcComponents) {
				result[component.componentLinkName] = resultObject.optBoolean(component.componentLinkName, false)
			}
			return result
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	// Customer portal

	/**
	 * Keeps "status" and "message" in the returned map and, on success, stores the portal's
	 * details in ZOHOCreator.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseCustomerPortalDetailsParsing(response: String): HashMap<String, String> {
		try {
			val responseObject = JSONObject(response)
			val result = getStatusAndMessage(responseObject)
			val portalObject = responseObject.optJSONObject("portal") //No I18N
			if (portalObject != null) {
				ZOHOCreator.setPortalId(portalObject.optLong("portalId", 0)) //No I18N
				ZOHOCreator.portalUrl = portalObject.optString("portalUrl") //No I18N
				ZOHOCreator.portalSharedBy = portalObject.optString("appOwner") //No I18N
				ZOHOCreator.portalAppLinkName = portalObject.optString("appLinkName") //No I18N
				ZOHOCreator.portalAppDisplayName = portalObject.optString("appDisplayName") //No I18N
				ZOHOCreator.portalApplicationId = portalObject.optString("applicationId") //No I18N
				ZOHOCreator.portalSubDomian = portalObject.optString("subDomain") //No I18N
				ZOHOCreator.portalselfSignUp = portalObject.optBoolean("selfSignUp", false) //No I18N
			}
			return result
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun parsePortalSignUp(response: String): HashMap<String, String> {
		try {
			return getStatusAndMessage(JSONObject(response))
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	private fun getStatusAndMessage(responseObject: JSONObject): HashMap<String, String> {
		val result = HashMap<String, String>()
		result["status"] = responseObject.optString("status") //No I18N
		result["message"] = responseObject.optString("message") //No I18N
		return result
	}

	// Gallery

	/**
	 * The map holds TASK_ID once the server has started the installation; it is empty otherwise.
	 */
	@JvmStatic
	fun parseForGalleryAppInstallation(response: String): HashMap<String, String>? {
		try {
			val responseObject = JSONObject(response)
			val result = HashMap<String, String>()
			if (responseObject.has("taskId")) { //No I18N
				result["TASK_ID"] = responseObject.getString("taskId") //No I18N
			}
			return result
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return null
	}

	/**
	 * APP_LINK_NAME once the application is installed, ERROR when the installation failed, and
	 * neither while it is still running.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForCheckGalleryAppInstallation(response: String): HashMap<String, String> {
		try {
			val responseObject = JSONObject(response)
			val result = HashMap<String, String>()
			if (responseObject.has("appLinkName")) { //No I18N
				result["APP_LINK_NAME"] = responseObject.getString("appLinkName") //No I18N
			}
			if (responseObject.has("error")) { //No I18N
				result["ERROR"] = responseObject.getString("error") //No I18N
			}
			return result
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	fun parseGalleryApplicationListNew(response: String): List<ZCGalleryApplication> {
		val galleryApps = ArrayList<ZCGalleryApplication>()
		try {
			val appsArray = JSONObject(response).getJSONArray("galleryApps") //No I18N
			for (i in 0 until appsArray.length()) {
				val appObject = appsArray.getJSONObject(i)
				galleryApps.add(ZCGalleryApplication(appObject.getString("appName"), appObject.getString("appLinkName"), getStringList(appObject.optJSONArray("categories")))) //No I18N
			}
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return galleryApps
	}

	// Approvals

	/**
	 * TASKS holds one map per task (RECORD_ID, FORM_LINK_NAME, APPROVAL_ID, TITLE, STATUS,
	 * APP_LINK_NAME, APP_OWNER) and HAS_MORE whether another page exists.
	 */
	@JvmStatic
	@Throws(JSONException::class)
	fun parseApprovalListJSON(response: String, appLinkName: String, appOwner: String): HashMap<String, Any?> {
		val responseObject = JSONObject(response)
		val tasksArray = responseObject.getJSONArray("tasks") //No I18N
		val tasks = ArrayList<HashMap<String, String>>()
		for (i in 0 until tasksArray.length()) {
			val taskObject = tasksArray.getJSONObject(i)
			val task = HashMap<String, String>()
			task["RECORD_ID"] = taskObject.getLong("recordId").toString() //No I18N
			task["FORM_LINK_NAME"] = taskObject.optString("formLinkName") //No I18N
			task["APPROVAL_ID"] = taskObject.optString("approvalId") //No I18N
			task["TITLE"] = taskObject.optString("title") //No I18N
			task["STATUS"] = taskObject.optString("status") //No I18N
			task["APP_LINK_NAME"] = appLinkName
			task["APP_OWNER"] = appOwner
			tasks.add(task)
		}
		val result = HashMap<String, Any?>()
		result["TASKS"] = tasks //No I18N
		result["HAS_MORE"] = responseObject.optBoolean("hasMore", false) //No I18N
		return result
	}

	@JvmStatic
	fun parseForRecordApprovalElement(response: String): ZCRecordApprovalElement? {
		try {
			val responseObject = JSONObject(response)
			val fields = parseFields(responseObject.getJSONArray("fields"), null) //No I18N
			return ZCRecordApprovalElement(parseRecord(responseObject.getJSONObject("record"), fields)) //No I18N
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return null
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun parseForApprovalFunctionReturnValues(response: String): ZCActionResult {
		return parseForActionResult(response)
	}

	// Forms

	/**
	 * A failed action carries status "error", a message and, per refused field, its message in
	 * fieldErrors.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForActionResult(response: String): ZCActionResult {
		try {
			val responseObject = JSONObject(response)
			val actionResult = ZCActionResult()
			actionResult.isError = responseObject.optString("status") != "success" //No I18N
			if (actionResult.isError) {
				actionResult.errorMessage = responseObject.optString("message") //No I18N
				val fieldErrors = responseObject.optJSONObject("fieldErrors") //No I18N
				if (fieldErrors != null) {
					for (fieldLinkName in fieldErrors.keys()) {
						actionResult.fieldErrorMessages[fieldLinkName] = fieldErrors.getString(fieldLinkName)
					}
				}
			} else {
				actionResult.successMessage = responseObject.optString("message") //No I18N
			}
			return actionResult
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun parseForForm(response: String, appOwner: String, appLinkName: String): ZCForm {
		try {
			return parseFormObject(JSONObject(response).getJSONObject("form"), appOwner, appLinkName) //No I18N
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	private fun parseFormObject(formObject: JSONObject, appOwner: String, appLinkName: String): ZCForm {
		val form = ZCForm(appOwner, appLinkName, formObject.optString("displayName"), formObject.getString("linkName")) //No I18N
		form.dateFormat = formObject.optString("dateFormat", form.dateFormat) //No I18N
		form.fields.addAll(parseFields(formObject.getJSONArray("fields"), form)) //No I18N
		// Each rule runs when one of its condition fields changes: those fields hold it.
		val rulesArray = formObject.optJSONArray("rules") ?: JSONArray() //No I18N
		for (i in 0 until rulesArray.length()) {
			val ruleObject = rulesArray.getJSONObject(i)
			val conditionFields = getStringList(ruleObject.optJSONArray("conditionFields")) //No I18N
			val criteria = TaskCriteria(ruleObject.getString("condition"), conditionFields, ruleObject.optInt("executeOn", 3)) //No I18N
			val setValues = ruleObject.optJSONObject("setValues") ?: JSONObject() //No I18N
			for (targetLinkName in setValues.keys()) {
				criteria.setValuesHashMap[targetLinkName] = setValues.getString(targetLinkName)
			}
			for (conditionFieldLinkName in conditionFields) {
				val conditionField = form.getField(conditionFieldLinkName.substringBefore(".")) ?: continue
				conditionField.fieldActions.add(criteria)
				conditionField.isConditionField = true
			}
		}
		val buttonsArray = formObject.optJSONArray("buttons") ?: JSONArray() //No I18N
		for (i in 0 until buttonsArray.length()) {
			val buttonObject = buttonsArray.getJSONObject(i)
			val buttonType = ZCButtonType.values().firstOrNull { it.name == buttonObject.optString("type") } ?: ZCButtonType.BUTTON //No I18N
			val button = ZCButton(buttonObject.optString("displayName"), buttonObject.getString("linkName"), buttonType) //No I18N
			button.isHidden = buttonObject.optBoolean("hidden", false) //No I18N
			button.isDisabled = buttonObject.optBoolean("disabled", false) //No I18N
			form.buttons.add(button)
		}
		return form
	}

	/**
	 * Fields of a form (baseForm set) or the columns of a report (baseForm null). Each field gets
	 * a record value holding its initial value.
	 */
	private fun parseFields(fieldsArray: JSONArray, baseForm: ZCForm?): List<ZCField> {
		val fields = ArrayList<ZCField>()
		for (i in 0 until fieldsArray.length()) {
			val fieldObject = fieldsArray.getJSONObject(i)
			val field = ZCField(fieldObject.getString("linkName"), getFieldType(fieldObject.optString("type")), fieldObject.optString("displayName")) //No I18N
			field.isMandatory = fieldObject.optBoolean("mandatory", false) //No I18N
			field.isHidden = fieldObject.optBoolean("hidden", false) //No I18N
			field.isDisabled = fieldObject.optBoolean("disabled", false) //No I18N
			field.isLookup = fieldObject.optBoolean("lookup", false) //No I18N
			field.descriptionMessage = fieldObject.optString("description") //No I18N
			field.choices.addAll(parseChoices(fieldObject.optJSONArray("choices"))) //No I18N
			field.baseForm = baseForm
			if (baseForm?.baseSubFormField != null) {
				field.isSubformField = true
			}
			val subFormObject = fieldObject.optJSONObject("subForm") //No I18N
			if (subFormObject != null && baseForm != null) {
				val subForm = ZCForm(baseForm.appOwner, baseForm.appLinkName, subFormObject.optString("displayName"), subFormObject.getString("linkName")) //No I18N
				subForm.baseSubFormField = field
				subForm.dateFormat = baseForm.dateFormat
				subForm.fields.addAll(parseFields(subFormObject.getJSONArray("fields"), subForm)) //No I18N
				field.subForm = subForm
			}
			field.recordValue = getRecordValue(field, fieldObject.opt("initialValue")) //No I18N
			field.previousRecordValue = getRecordValue(field, fieldObject.opt("initialValue")) //No I18N
			fields.add(field)
		}
		return fields
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun parseForChoices(response: String): List<ZCChoice> {
		try {
			return parseChoices(JSONObject(response).getJSONArray("choices")) //No I18N
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	private fun parseChoices(choicesArray: JSONArray?): List<ZCChoice> {
		val choices = ArrayList<ZCChoice>()
		if (choicesArray != null) {
			for (i in 0 until choicesArray.length()) {
				val choiceObject = choicesArray.getJSONObject(i)
				val key = choiceObject.getString("key") //No I18N
				choices.add(ZCChoice(key, choiceObject.optString("value", key))) //No I18N
			}
		}
		return choices
	}

	private fun getFieldType(type: String): ZCFieldType {
		return ZCFieldType.values().firstOrNull { it.name == type } ?: ZCFieldType.UNKNOWN
	}

	/**
	 * A choice field's value is a choice (an array of them for a multi choice field), each either
	 * its key or {"key":..., "value":...}. A key the field lists takes the field's choice.
	 */
	private fun getRecordValue(field: ZCField, value: Any?): ZCRecordValue {
		if (ZCFieldType.isChoiceField(field.type)) {
			val items = ArrayList<Any>()
			if (value is JSONArray) {
				for (i in 0 until value.length()) {
					items.add(value.get(i))
				}
			} else if (value != null && value != JSONObject.NULL && value.toString().isNotEmpty()) {
				items.add(value)
			}
			val selectedChoices = items.map { item ->
				if (item is JSONObject) {
					val key = item.getString("key") //No I18N
					field.choices.firstOrNull { it.key == key } ?: ZCChoice(key, item.optString("value", key)) //No I18N
				} else {
					field.choices.firstOrNull { it.key == item.toString() } ?: ZCChoice(item.toString(), item.toString())
				}
			}
			val recordValue = ZCRecordValue(field, selectedChoices.joinToString(", ") { it.key }) //No I18N
			if (ZCFieldType.isMultiChoiceField(field.type)) {
				recordValue.choiceValues = selectedChoices
			} else {
				recordValue.choiceValue = selectedChoices.firstOrNull()
			}
			return recordValue
		}
		if (field.type == ZCFieldType.ADDRESS && value is JSONObject) {
			// An address with its position: {"value": "<address>", "latitude": "..", "longitude": ".."}
			val recordValue = ZCRecordValue(field, value.optString("value")) //No I18N
			recordValue.latitude = value.optString("latitude") //No I18N
			recordValue.longitude = value.optString("longitude") //No I18N
			return recordValue
		}
		return ZCRecordValue(field, if (value == null || value == JSONObject.NULL) "" else value.toString())
	}

	// Reports

	/**
	 * The report's columns, filters and first records. A calendar report also gets its views.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForReport(response: String, zcComponent: ZCComponent): ZCReport {
		try {
			val reportObject = JSONObject(response).getJSONObject("report") //No I18N
			val report = ZCReport(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.type ?: XMLParserKt.getComponentType(reportObject.optString("type")), //No I18N
					reportObject.optString("displayName", zcComponent.componentName), zcComponent.componentLinkName) //No I18N
			report.appDisplayName = zcComponent.appDisplayName
			report.baseFormLinkName = reportObject.optString("baseForm") //No I18N
			report.isReadOnlyComments = reportObject.optBoolean("readOnlyComments", false) //No I18N
			for (field in parseFields(reportObject.getJSONArray("columns"), null)) { //No I18N
				val column = ZCColumn(field.fieldName, field.type, field.displayName ?: field.fieldName)
				column.isHidden = field.isHidden
				report.columns.add(column)
			}
			val filtersArray = reportObject.optJSONArray("filters") ?: JSONArray() //No I18N
			for (i in 0 until filtersArray.length()) {
				val filterObject = filtersArray.getJSONObject(i)
				report.filters.add(ZCFilter(filterObject.getString("name"), getStringList(filterObject.optJSONArray("values")).map { ZCFilterValue(it) })) //No I18N
			}
			// A custom filter's one value is its id, sent as customFilter while it is picked.
			val customFiltersArray = reportObject.optJSONArray("customFilters") ?: JSONArray() //No I18N
			for (i in 0 until customFiltersArray.length()) {
				val customFilterObject = customFiltersArray.getJSONObject(i)
				report.customFilters.add(ZCFilter(customFilterObject.getString("name"), listOf(ZCFilterValue(customFilterObject.getString("id"))))) //No I18N
			}
			val actionsArray = reportObject.optJSONArray("actions") ?: JSONArray() //No I18N
			for (i in 0 until actionsArray.length()) {
				val actionObject = actionsArray.getJSONObject(i)
				val actionType = ZCActionType.values().firstOrNull { it.name == actionObject.optString("type") } ?: ZCActionType.UNKNOWN //No I18N
				val action = ZCAction(actionType, actionObject.optString("displayName"), actionObject.getString("id")) //No I18N
				val criteria = actionObject.optString("criteria") //No I18N
				if (criteria.isNotEmpty()) {
					action.actionFieldLinkNames = getStringList(actionObject.optJSONArray("criteriaFields")) //No I18N
					action.displayCriteria = TaskCriteria(criteria, action.actionFieldLinkNames)
					action.isCriteriaSet = true
				}
				report.recordActions.add(action)
			}
			val calendarObject = reportObject.optJSONObject("calendar") //No I18N
			if (calendarObject != null) {
				report.defaultViewType = calendarObject.optString("defaultView", report.defaultViewType) //No I18N
				report.allowedCalendarViewsList.addAll(getStringList(calendarObject.optJSONArray("views"))) //No I18N
			}
			val records = parseForRecords(response, report)
			setActionDisplayCriteriaToRecords(report, records)
			report.addRecords(records)
			return report
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	/**
	 * The records of one page of a report; the report's total and lastReached follow the answer.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForRecords(response: String, zcReport: ZCReport): List<ZCRecord> {
		try {
			val reportObject = JSONObject(response).getJSONObject("report") //No I18N
			val fields = zcReport.columns.map { ZCField(it.fieldName, it.type, it.displayName) }
			val recordsArray = reportObject.getJSONArray("records") //No I18N
			val records = ArrayList<ZCRecord>()
			for (i in 0 until recordsArray.length()) {
				records.add(parseRecord(recordsArray.getJSONObject(i), fields))
			}
			zcReport.totalNoOfRecords = reportObject.optInt("totalRecords", records.size) //No I18N
			zcReport.lastReached = reportObject.optBoolean("lastReached", true) //No I18N
			return records
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	private fun parseRecord(recordObject: JSONObject, fields: List<ZCField>): ZCRecord {
		val valuesObject = recordObject.optJSONObject("values") ?: JSONObject() //No I18N
		val values = ArrayList<ZCRecordValue>()
		for (field in fields) {
			values.add(getRecordValue(field, valuesObject.opt(field.fieldName)))
		}
		val record = ZCRecord(recordObject.getLong("id"), values) //No I18N
		record.commentsCount = recordObject.optInt("commentsCount", 0) //No I18N
		return record
	}

	/**
	 * Gives each record its own copy of every report action it may show: an action without
	 * display criteria always, one with criteria when they hold for the record's values.
	 */
	@JvmStatic
	@Throws(CloneNotSupportedException::class)
	fun setActionDisplayCriteriaToRecords(zcReport: ZCReport, records: List<ZCRecord>) {
		for (record in records) {
			val fieldValues = HashMap<String, ZCRecordValue>()
			for (recordValue in record.values) {
				fieldValues[recordValue.field.fieldName] = recordValue
			}
			record.recordActions.clear()
			for (action in zcReport.recordActions) {
				val criteria = action.displayCriteria
				// Record dates come in the default form date format.
				if (action.isCriteriaSet && criteria != null && !criteria.executeRule(fieldValues, "dd-MMM-yyyy")) { //No I18N
					continue
				}
				record.recordActions.add(action.clone() as ZCAction)
			}
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun parseForAggregateSummary(response: String): List<ZCColumnAggregateData> {
		try {
			val aggregatesArray = JSONObject(response).getJSONArray("aggregates") //No I18N
			val aggregates = ArrayList<ZCColumnAggregateData>()
			for (i in 0 until aggregatesArray.length()) {
				val aggregateObject = aggregatesArray.getJSONObject(i)
				aggregates.add(ZCColumnAggregateData(aggregateObject.getString("displayName"), optStringOrNull(aggregateObject, "min"), optStringOrNull(aggregateObject, "max"), //No I18N
						optStringOrNull(aggregateObject, "average"), optStringOrNull(aggregateObject, "sum"))) //No I18N
			}
			return aggregates
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	// Comments

	/**
	 * With a conversation, the comments are added to it (as replies of parentComment when given)
	 * and its counts follow the answer. The parsed comments are returned either way.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForComments(response: String, conversation: ZCConversation?, parentComment: ZCComment?): List<ZCComment> {
		try {
			val responseObject = JSONObject(response)
			val commentsArray = responseObject.getJSONArray("comments") //No I18N
			val comments = ArrayList<ZCComment>()
			for (i in 0 until commentsArray.length()) {
				val commentObject = commentsArray.getJSONObject(i)
				val content = ZCCommentContent(commentObject.getString("content")) //No I18N
				val mentionsArray = commentObject.optJSONArray("mentions") //No I18N
				if (mentionsArray != null) {
					val mentions = ArrayList<ZCCommentMention>()
					for (j in 0 until mentionsArray.length()) {
						val mentionObject = mentionsArray.getJSONObject(j)
						mentions.add(ZCCommentMention(parseUser(mentionObject.getJSONObject("user")), mentionObject.getInt("offset"), mentionObject.getInt("length"))) //No I18N
					}
					content.mentions = mentions
				}
				val comment = ZCComment(commentObject.getLong("id"), content, parseUser(commentObject.getJSONObject("author")), commentObject.optString("createdDate")) //No I18N
				comment.totalRepliesCount = commentObject.optInt("repliesCount", 0) //No I18N
				comment.setHasMoreReplies(comment.totalRepliesCount > 0)
				comment.isDelelteAllowed = commentObject.optBoolean("deleteAllowed", false) //No I18N
				if (conversation?.addComment(comment, parentComment, false) != false) {
					comments.add(comment)
				}
			}
			if (conversation != null) {
				if (parentComment == null) {
					conversation.totalCommentsCount = responseObject.optInt("totalCount", conversation.comments.size) //No I18N
					conversation.setHasMoreComments(responseObject.optBoolean("hasMore", false)) //No I18N
				} else {
					parentComment.totalRepliesCount = responseObject.optInt("totalCount", parentComment.repliesCount) //No I18N
					parentComment.setHasMoreReplies(responseObject.optBoolean("hasMore", false)) //No I18N
				}
			}
			return comments
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun parseForMentionUsers(response: String): List<ZCUser> {
		try {
			val usersArray = JSONObject(response).getJSONArray("users") //No I18N
			val users = ArrayList<ZCUser>()
			for (i in 0 until usersArray.length()) {
				users.add(parseUser(usersArray.getJSONObject(i)))
			}
			return users
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	private fun parseUser(userObject: JSONObject): ZCUser {
		return ZCUser(userObject.getLong("zuid"), userObject.optString("displayName"), userObject.optString("email")) //No I18N
	}

	// Pages and HTML views

	@JvmStatic
	@Throws(ZCException::class)
	fun parseForHtmlView(response: String, zcComponent: ZCComponent): ZCHtmlView {
		try {
			val htmlObject = JSONObject(response).getJSONObject("html") //No I18N
			val htmlView = ZCHtmlView(zcComponent.appOwner, zcComponent.appLinkName, htmlObject.optString("displayName", zcComponent.componentName), //No I18N
					zcComponent.componentLinkName, htmlObject.getString("content")) //No I18N
			htmlView.appDisplayName = zcComponent.appDisplayName
			htmlView.addOpenUrlList(parseOpenUrls(htmlObject.optJSONArray("openUrls"))) //No I18N
			return htmlView
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	@JvmStatic
	@Throws(ZCException::class)
	fun parseForCustomFunctionResponse(response: String): ZCCustomFunctionResponse {
		try {
			val responseObject = JSONObject(response)
			val openUrlObject = responseObject.optJSONObject("openUrl") ?: JSONObject() //No I18N
			return ZCCustomFunctionResponse(responseObject.optJSONArray("infoMessages")?.let { getStringList(it) }, optStringOrNull(responseObject, "successMessage"), //No I18N
					openUrlObject.optString("url"), openUrlObject.optString("windowType"), openUrlObject.optString("iframeName")) //No I18N
		} catch (e: JSONException) {
			throw parseError(response, e)
		}
	}

	/**
	 * The page's client tasks: {"openUrls":[{"url":..., "windowType":...}]}. No tasks gives null.
	 */
	fun parseZMLPageClientTasks(clientTaskString: String?): ZCClientTask? {
		if (clientTaskString.isNullOrEmpty()) {
			return null
		}
		try {
			val openUrls = parseOpenUrls(JSONObject(clientTaskString).optJSONArray("openUrls")) //No I18N
			return ZCClientTask(if (openUrls.isEmpty()) null else openUrls)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return null
	}

	private fun parseOpenUrls(openUrlsArray: JSONArray?): List<ZCOpenUrl> {
		val openUrls = ArrayList<ZCOpenUrl>()
		if (openUrlsArray != null) {
			for (i in 0 until openUrlsArray.length()) {
				val openUrlObject = openUrlsArray.getJSONObject(i)
				openUrls.add(ZCOpenUrl(openUrlObject.getString("url"), openUrlObject.optString("windowType", "same window"))) //No I18N
			}
		}
		return openUrls
	}

	// Creator images in pages

	/**
	 * An image path on the creator server ("/owner/app/...") becomes a full URL on it; a full
	 * URL is kept as it is.
	 */
	fun getUrlForCreatorImage(imageUrl: String): String {
		if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://") || imageUrl.startsWith("data:")) { //No I18N
			return imageUrl
		}
		return ZCURL.creatorServerURL + (if (imageUrl.startsWith("/")) "" else "/") + imageUrl //No I18N
	}

	/**
	 * Rewrites url(...) in the page's styles the same way as getUrlForCreatorImage.
	 */
	fun replaceHtmlBgURLForCreatorImage(htmlContent: String?): String {
		if (htmlContent == null) {
			return ""
		}
		return Regex("url\\((['\"]?)([^'\")]+)\\1\\)").replace(htmlContent) { //No I18N
			"url(" + it.groupValues[1] + getUrlForCreatorImage(it.groupValues[2].trim()) + it.groupValues[1] + ")" //No I18N
		}
	}

	fun findElementAndReplaceUrlForCreatorImage(doc: org.jsoup.nodes.Document) {
		for (imageElement in doc.select("img[src]")) { //No I18N
			imageElement.attr("src", getUrlForCreatorImage(imageElement.attr("src"))) //No I18N
		}
	}

	// Helpers

	private fun getStringList(array: JSONArray?): List<String> {
		val list = ArrayList<String>()
		if (array != null) {
			for (i in 0 until array.length()) {
				list.add(array.getString(i))
			}
		}
		return list
	}

	private fun optStringOrNull(jsonObject: JSONObject, name: String): String? {
		return if (jsonObject.has(name) && !jsonObject.isNull(name)) jsonObject.getString(name) else null
	}

	private fun parseError(response: String, e: JSONException): ZCException {
		e.printStackTrace()
		var message = ZOHOCreator.resourceString.getString("an_error_has_occured") //No I18N
		try {
			// A server error answer carries its own message.
			val responseObject = JSONObject(response)
			if (responseObject.optString("status") == "error" && responseObject.has("message")) { //No I18N
				message = responseObject.getString("message") //No I18N
			}
		} catch (ignored: JSONException) {
		}
		return ZCException(message, 2, response)
	}
}
