package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import java.util.ArrayList
import java.util.Calendar

/**
 * A report with its columns and the records fetched so far. lastReached is set once every record
 * is fetched. A calendar report also keeps the date it shows (calendarInstance) and its view:
 * calendarReportType 5 month, 6 week, 7 day.
 */
class ZCReport(appOwner: String, appLinkName: String, type: ZCComponentType?, componentName: String, componentLinkName: String) : ZCComponent(appOwner, appLinkName, type, componentName, componentLinkName, -1) {

    val columns: MutableList<ZCColumn> = ArrayList()
    val records: MutableList<ZCRecord> = ArrayList()
    var totalNoOfRecords: Int = 0
    var lastReached: Boolean = false
    var groupByColumns: List<ZCColumn>? = null
    var sortByColumns: List<ZCColumn>? = null
    val filters: MutableList<ZCFilter> = ArrayList()
    val customFilters: MutableList<ZCFilter> = ArrayList()
    var baseFormLinkName: String? = null
    var isGridView: Boolean = type == ZCComponentType.GRID
    var isShowingOfflineView: Boolean = false
    var isReadOnlyComments: Boolean = false
    /**
     * Text searched for in every column (a page's search element opens the report with it), or
     * null.
     */
    var searchText: String? = null
    /**
     * The actions offered on each record; a record shows those whose display criteria hold for it.
     */
    val recordActions: MutableList<ZCAction> = ArrayList()

    var calendarInstance: Calendar? = null
    var calendarReportType: Int = 5
    var defaultViewType: String = "month"
    val allowedCalendarViewsList: MutableList<String> = ArrayList()

    fun addColumns(columnsToAdd: List<ZCColumn>) {
        columns.addAll(columnsToAdd)
    }

    fun addRecords(recordsToAdd: List<ZCRecord>) {
        records.addAll(recordsToAdd)
    }

    /**
     * Copies of the filters, each with its own value lists, so the copies can be pruned without
     * touching the report.
     */
    fun getCopiedFiltersList(): MutableList<ZCFilter> {
        val copiedFilters = ArrayList<ZCFilter>()
        for (filter in filters) {
            val copiedFilter = ZCFilter(filter.filterName, filter.getValues())
            copiedFilter.tempFilterValues.addAll(filter.tempFilterValues)
            copiedFilters.add(copiedFilter)
        }
        return copiedFilters
    }
}
