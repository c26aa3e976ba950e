package com.zoho.creator.framework.model

/**
 * The customer portal the app signs in to. portalURL is the address or id the user gave, and
 * portalDomain the portal's own domain as the server returned it.
 */
class ZCPortal(val portalURL: String, val portalID: Long, val portalDomain: String?, val sharedBy: String?, val appLinkName: String?, val subDomain: String, val applicationID: String, val isSelfSignUp: Boolean, val appDisplayName: String?) {

    var screenBgColor: String? = null
    var isAppDisplayNameHaveToShowBelowIcon: Boolean = false
    var textToShownInHeader: String? = null
    var isAppIconBgColorSameAsPortalBgColor: Boolean = false
    var headerTextSize: Int = 18
    var isCNDomain: Boolean = false
    var isEUDomain: Boolean = false
    var creatorServerDomain: String? = null
    var clientID: String? = null
        private set
    var clientSecret: String? = null
        private set

    fun setClientIDAndClientSecret(clientID: String?, clientSecret: String?) {
        this.clientID = clientID
        this.clientSecret = clientSecret
    }

    /**
     * "https://shop.example.com/" gives "shop.example.com". A missing domain gives "".
     */
    fun getPortalDomainWithoutPrefix(): String {
        var domain = portalDomain ?: return ""
        if (domain.startsWith("https://")) {
            domain = domain.substring(8)
        } else if (domain.startsWith("http://")) {
            domain = domain.substring(7)
        }
        return domain.trimEnd('/')
    }
}
