package com.zoho.creator.framework.interfaces

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import java.util.HashMap

/**
 * The app's local database: applications and their components, favorites, app shortcuts,
 * unread notifications, reports saved for offline use and form entries kept offline.
 */
interface ZCRecordsDBHelper {

    /**
     * Link names of the forms that have an offline table ("zc_" + the link name with "_split_"
     * read as "_").
     */
    val offlinedFormsList: List<String>

    fun getRowsCount(tableName: String): Int

    fun isAllTablesDeleted(): Boolean

    fun insertIntoZCAppTable(zcApp: ZCApplication)

    fun storeComponentsInfoInTable(zcApp: ZCApplication, sections: List<ZCSection>)

    fun setApplicationSpecificPropertiesFromZCAppTable(zcApps: List<ZCApplication>)

    fun getFavoriteComponentsList(): List<ZCComponent>

    fun addComponentToFavorites(component: ZCComponent)

    fun removeComponentFromFavorites(component: ZCComponent)

    fun getAppShortcutInfo(shortcutId: String): HashMap<String, String>?

    fun getAllUnreadNotificationList(): List<String>

    fun clearUnreadNotificationList()

    /**
     * The name of the table that holds the report saved offline, or null when it is not saved.
     */
    fun getSavedViewTableName(appLinkName: String?, appOwner: String?, componentLinkName: String?): String?

    fun isDownloadCompletedForView(tableName: String): Boolean

    fun getIsUserViewingOfflineView(tableName: String): Boolean

    /**
     * Components stored offline, keyed by application.
     */
    fun getOfflinedComponentList(isNetworkAvailable: Boolean): HashMap<String, List<ZCComponent>>

    /**
     * The ids of the offline entries of the form whose key is appLinkName_appOwner_componentLinkName.
     */
    fun getOfflineEntriesRecIdList(compColumnKey: String, shouldLoadOnlySuccessEntries: Boolean): List<String>

    /**
     * The stored values of one offline entry (REC_ID, a number), keyed by field link name, or null
     * when the table has no such entry.
     */
    fun getOfflineRecordValues(tableName: String, recId: String): HashMap<String, String>?

    /**
     * One map per offline entry, with REC_ID and COMP_LINK_NAME.
     */
    fun getActionCompLinkNameFromOfflineTable(shouldLoadOnlySuccessEntries: Boolean): List<HashMap<String, String>?>
}
