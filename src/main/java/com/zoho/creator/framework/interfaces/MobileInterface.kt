package com.zoho.creator.framework.interfaces

import java.util.HashMap

/**
 * What the app tells the framework about itself, and its analytics.
 */
interface MobileInterface {

    fun isIndividualApp(): Boolean

    fun addJAnalyticsEvent(eventGroup: String, eventName: String)

    fun addJAnalyticsEvent(eventGroup: String, eventName: String, eventAttribute: HashMap<String, String>?)

    fun addJAnalyticsNonFatelException(customMsgToAppend: String, exception: Throwable)
}
