package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.user.ZOHOUser
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.util.ArrayList

/**
 * Reads the XML answers: the section list of an application and the signed-in user's details.
 * The formats are written down in stubs/server/API.md.
 */
object XMLParserKt {

	/**
	 * Reads /Response/Sections/Section/Components/Component, the same paths that
	 * ZOHOCreator.rewriteSectionListFileAfterNotification edits in the cached file. Theme and
	 * Section_Layout, when present, go to ZCTheme, from where getSelectedApplicationDetails copies
	 * them into the application.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun parseForSectionList(doc: Document, zcApp: ZCApplication): List<ZCSection> {
		val root = doc.documentElement
		if (root == null || root.nodeName != "Response") { //No I18N
			throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, getErrorMessage(doc)) //No I18N
		}
		val theme = getChildText(root, "Theme")?.trim()?.toIntOrNull() //No I18N
		if (theme != null) {
			ZCTheme.appTheme = theme
			zcApp.themeColorFromResponse = theme
		}
		val sectionLayout = getChildText(root, "Section_Layout")?.trim()?.toIntOrNull() //No I18N
		if (sectionLayout != null) {
			ZCTheme.sectionListingType = sectionLayout
		}
		val sectionList = ArrayList<ZCSection>()
		var sequenceNumber = 0
		for (sectionElement in getChildElements(getChildElement(root, "Sections"), "Section")) { //No I18N
			val section = ZCSection(zcApp.appOwner, zcApp.appLinkName, getChildText(sectionElement, "Display_Name") ?: "", getChildText(sectionElement, "Link_Name") ?: "") //No I18N
			for (componentElement in getChildElements(getChildElement(sectionElement, "Components"), "Component")) { //No I18N
				sequenceNumber++
				val component = ZCComponent(zcApp.appOwner, zcApp.appLinkName, getComponentType(getChildText(componentElement, "Type")), //No I18N
						getChildText(componentElement, "Display_Name") ?: "", getChildText(componentElement, "Link_Name") ?: "", //No I18N
						getChildText(componentElement, "Sequence")?.trim()?.toIntOrNull() ?: sequenceNumber) //No I18N
				component.appDisplayName = zcApp.appName
				component.notificationEnabled = getChildText(componentElement, "notification")?.trim() == "true" //No I18N
				if (getChildText(componentElement, "Is_Hidden")?.trim() == "true") { //No I18N
					section.hiddenComponents.add(component)
				} else {
					section.components.add(component)
				}
			}
			sectionList.add(section)
		}
		return sectionList
	}

	/**
	 * Fills the user from /response/result of the user details document. refreshTriggered asks
	 * for a fresh copy from the server instead of the cached one.
	 */
	@JvmStatic
	@Throws(ZCException::class)
	fun setZohoUserDetails(zohoUser: ZOHOUser, refreshTriggered: Boolean, isOAuthUser: Boolean) {
		val userDetails = ZOHOCreator.getUserDetailsDocument(refreshTriggered)
		val result = userDetails?.documentElement?.let { getChildElement(it, "result") } //No I18N
		if (result == null) {
			val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, if (userDetails != null) getErrorMessage(userDetails) else null) //No I18N
			exception.setApiDetails(if (isOAuthUser) "User details for OAuth user" else "User details", ZCURL.userPersonalInfoURL().zcApi) //No I18N
			throw exception
		}
		getChildText(result, "zuid")?.let { zohoUser.zuId = it.trim() } //No I18N
		getChildText(result, "loginname")?.let { zohoUser.loginName = it.trim() } //No I18N
		getChildText(result, "displayname")?.let { zohoUser.displayName = it } //No I18N
		zohoUser.setFullName(getChildText(result, "fullname")) //No I18N
		zohoUser.setCountry(getChildText(result, "country")) //No I18N
		zohoUser.setLanguage(getChildText(result, "language")) //No I18N
		zohoUser.setTimeZone(getChildText(result, "timezone")) //No I18N
		zohoUser.isUserHaveInstallGalleryAppPermission = getChildText(result, "gallerypermission")?.trim() == "true" //No I18N
		// The list starts as an ArrayList in every constructor; it is refilled in place.
		val emailAddresses = zohoUser.emailAddresses as MutableList<String>
		emailAddresses.clear()
		for (emailElement in getChildElements(getChildElement(result, "emails"), "email")) { //No I18N
			emailAddresses.add(emailElement.textContent.trim())
		}
	}

	internal fun getComponentType(type: String?): ZCComponentType {
		return ZCComponentType.values().firstOrNull { it.name.equals(type?.trim(), true) } ?: ZCComponentType.UNKNOWN
	}

	private fun getErrorMessage(doc: Document): String? {
		val messages = doc.getElementsByTagName("message") //No I18N
		return if (messages.length > 0) messages.item(0).textContent else null
	}

	private fun getChildElement(parent: Element?, name: String): Element? {
		return getChildElements(parent, name).firstOrNull()
	}

	private fun getChildElements(parent: Element?, name: String): List<Element> {
		val elements = ArrayList<Element>()
		if (parent == null) {
			return elements
		}
		val children = parent.childNodes
		for (i in 0 until children.length) {
			val child = children.item(i)
			if (child.nodeType == Node.ELEMENT_NODE && child.nodeName == name) {
				elements.add(child as Element)
			}
		}
		return elements
	}

	private fun getChildText(parent: Element, name: String): String? {
		return getChildElement(parent, name)?.textContent
	}
}
