package com.zoho.creator.framework.model.components

import android.os.Parcel
import android.os.Parcelable
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import java.util.ArrayList
import java.util.Date

/**
 * A form, report, page or other component of an application. type is null when the caller does
 * not know it yet. queryString holds the parameters the component was opened with, such as field
 * values for a form.
 */
open class ZCComponent(val appOwner: String, val appLinkName: String, val type: ZCComponentType?, val componentName: String, val componentLinkName: String, val sequenceNumber: Int, val queryString: String?) : Parcelable {

    constructor(appOwner: String, appLinkName: String, type: ZCComponentType?, componentName: String, componentLinkName: String, sequenceNumber: Int) : this(appOwner, appLinkName, type, componentName, componentLinkName, sequenceNumber, null)

    var appDisplayName: String? = null
    @get:JvmName("isNotificationEnabled")
    var notificationEnabled: Boolean = false
    var isStoredInOffline: Boolean = false
    var shouldStoredInOffline: Boolean = false
    var offlineStoredTableName: String? = null
    var offlineFormLinkName: String? = null
    var offlineEntriesCount: Int = 0
    var defaultDate: Date? = null
    var zcHtmlTag: ZCHtmlTag? = null
    private val openUrlList: MutableList<ZCOpenUrl> = ArrayList()

    /**
     * Grid, spreadsheet and summary reports count as reports. Calendars, timelines, kanban, map
     * and pivot views do not.
     */
    fun isReportComponent(): Boolean {
        return type == ZCComponentType.REPORT || type == ZCComponentType.GRID || type == ZCComponentType.SPREADSHEET
                || type == ZCComponentType.SUMMARY || type == ZCComponentType.RECORD_SUMMARY
    }

    fun getOpenUrlList(): List<ZCOpenUrl> {
        return openUrlList
    }

    fun addOpenUrl(openUrl: ZCOpenUrl) {
        openUrlList.add(openUrl)
    }

    fun addOpenUrlList(openUrls: List<ZCOpenUrl>) {
        openUrlList.addAll(openUrls)
    }

    protected constructor(parcelIn: Parcel) : this(parcelIn.readString() ?: "", parcelIn.readString() ?: "", parcelIn.readString()?.let { ZCComponentType.valueOf(it) },
            parcelIn.readString() ?: "", parcelIn.readString() ?: "", parcelIn.readInt(), parcelIn.readString()) {
        appDisplayName = parcelIn.readString()
        notificationEnabled = parcelIn.readByte() != 0.toByte()
        isStoredInOffline = parcelIn.readByte() != 0.toByte()
        shouldStoredInOffline = parcelIn.readByte() != 0.toByte()
        offlineStoredTableName = parcelIn.readString()
        offlineFormLinkName = parcelIn.readString()
        offlineEntriesCount = parcelIn.readInt()
        val defaultDateMillis = parcelIn.readLong()
        defaultDate = if (defaultDateMillis == -1L) null else Date(defaultDateMillis)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the plain values travel. The HTML tag and the open URLs stay with the original object.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Keep this order the same as the read order in the parcel constructor.
        dest.writeString(appOwner)
        dest.writeString(appLinkName)
        dest.writeString(type?.name)
        dest.writeString(componentName)
        dest.writeString(componentLinkName)
        dest.writeInt(sequenceNumber)
        dest.writeString(queryString)
        dest.writeString(appDisplayName)
        dest.writeByte(if (notificationEnabled) 1 else 0)
        dest.writeByte(if (isStoredInOffline) 1 else 0)
        dest.writeByte(if (shouldStoredInOffline) 1 else 0)
        dest.writeString(offlineStoredTableName)
        dest.writeString(offlineFormLinkName)
        dest.writeInt(offlineEntriesCount)
        dest.writeLong(defaultDate?.time ?: -1L)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {
            override fun createFromParcel(parcel: Parcel): ZCComponent {
                return ZCComponent(parcel)
            }

            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
