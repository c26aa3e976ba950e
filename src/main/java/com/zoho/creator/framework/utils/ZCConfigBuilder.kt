package com.zoho.creator.framework.utils

/**
 * Collects the configuration of a customer-portal build and applies it to ZOHOCreator on build().
 */
class ZCConfigBuilder private constructor() {

    private var portalID: Long = 0
    private var portalUrl: String = ""
    private var appOwner: String = ""
    private var appLinkName: String = ""

    fun setPortalDetails(portalID: Long, portalUrl: String, appOwner: String, appLinkName: String): ZCConfigBuilder {
        this.portalID = portalID
        this.portalUrl = portalUrl
        this.appOwner = appOwner
        this.appLinkName = appLinkName
        return this
    }

    /**
     * Requests then go to the portal's domain, as the portal's own application.
     */
    fun build() {
        ZOHOCreator.setPortalId(portalID)
        ZOHOCreator.portalUrl = portalUrl
        ZOHOCreator.portalSharedBy = appOwner
        ZOHOCreator.portalAppLinkName = appLinkName
        ZOHOCreator.setDefaultCreatorDomain(portalUrl)
        ZOHOCreator.setCurrentApplication(appOwner, appLinkName, appLinkName)
    }

    companion object {

        @JvmStatic
        fun getZCConfigBuilder(): ZCConfigBuilder {
            return ZCConfigBuilder()
        }
    }
}
