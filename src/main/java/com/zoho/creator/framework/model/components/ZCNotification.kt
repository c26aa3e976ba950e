package com.zoho.creator.framework.model.components

/**
 * One push notification of the signed-in user. rfID points at the record it is about. Type 3
 * carries urlToLoad, and types 5 and 6 carry customMessage.
 */
class ZCNotification(val rfID: String, val appOwnerName: String, val title: String, val message: String, val time: String, val notificationType: Int) {

    var urlToLoad: String = ""
    var customMessage: String = ""
    /**
     * Where the record is: its application, the report showing it, and its id (-1 when unknown).
     */
    var appLinkName: String = ""
    var componentLinkName: String = ""
    var recordId: Long = -1
}
