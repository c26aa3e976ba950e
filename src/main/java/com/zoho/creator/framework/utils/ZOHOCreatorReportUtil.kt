package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ZOHOCreatorReportUtil {

    /**
     * The records of the current view picked for a bulk edit.
     */
    private var currentBulkEditRecords: List<ZCRecord>? = null

    fun setCurrentBulkEditRecords(records: List<ZCRecord>?) {
        currentBulkEditRecords = records
    }

    /**
     * Sets how a view built on this device shows its records: as a grid or as a list, and whether
     * they are kept on this device (their files are then read from the device first).
     */
    fun setRecordActionAndTabsInView(zcReport: ZCReport, isGridView: Boolean, isOfflineView: Boolean) {
        zcReport.isGridView = isGridView
        zcReport.isShowingOfflineView = isOfflineView
    }

    /**
     * Number of records asked for with the first page of a report.
     */
    private const val RECORDS_PER_PAGE = 50

    /**
     * Fetches the report of the component with its first page of records and makes it the current
     * view. Each answer is kept in a file; without network the kept answer is read instead (then
     * the report shows as an offline view), and with no kept answer the request is made anyway.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun getReport(isNetworkAvailable: Boolean, zcComponent: ZCComponent): ZCReport {
        val reportFile = File(ZOHOCreator.filesDir + "/report_" + zcComponent.appOwner + "_" + zcComponent.appLinkName + "_" + zcComponent.componentLinkName + ".json")
        val response: String?
        var fromNetwork = true
        val searchText = getPageSearchText(zcComponent.queryString)
        if (isNetworkAvailable || !reportFile.exists()) {
            val urlPair = ZCURL.reportURL(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.componentLinkName, 0, RECORDS_PER_PAGE, searchText?.let { listOf(BasicNameValuePair("search", it)) }) //No I18N
            response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        } else {
            response = ZOHOCreator.readResponseFromFile(reportFile)
            fromNetwork = false
        }
        val zcReport = JSONParserKt.parseForReport(response ?: "", zcComponent)
        if (fromNetwork) {
            ZOHOCreator.writeResponseToFile(response, reportFile)
        }
        setRecordActionAndTabsInView(zcReport, zcReport.isGridView, !fromNetwork)
        zcReport.searchText = searchText
        ZOHOCreator.currentView = zcReport
        return zcReport
    }

    /**
     * The text of "ZCPageSearchText" in a component's query string ("a=1&ZCPageSearchText=Asha"),
     * or null.
     */
    private fun getPageSearchText(queryString: String?): String? {
        for (param in queryString?.split("&") ?: emptyList()) {
            if (param.startsWith("ZCPageSearchText=")) { //No I18N
                return URLDecoder.decode(param.substring("ZCPageSearchText=".length), "UTF-8").takeIf { it.isNotEmpty() } //No I18N
            }
        }
        return null
    }

    /**
     * The search, filter and sort applied to the report, as the parameters of its requests:
     * search for its searchText, search_<column> and searchOperator_<column> for each column
     * with a condition (one search_ per value for "in"), filter_<filter> for each picked filter
     * value, customFilter for the picked custom filter's id, and sortBy / sortOrder for the first
     * sort column.
     */
    fun getCriteriaParams(zcReport: ZCReport): List<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        zcReport.searchText?.let { params.add(BasicNameValuePair("search", it)) } //No I18N
        for (column in zcReport.columns) {
            val condition = column.condition ?: continue
            params.add(BasicNameValuePair("searchOperator_" + column.fieldName, condition.operator.toString())) //No I18N
            if (ZCCondition.isMultipleValueSupportedOperator(condition.operator)) {
                for (value in condition.values) {
                    params.add(BasicNameValuePair("search_" + column.fieldName, value)) //No I18N
                }
            } else {
                params.add(BasicNameValuePair("search_" + column.fieldName, condition.value)) //No I18N
            }
        }
        for (filter in zcReport.filters) {
            for (filterValue in filter.getValues()) {
                if (filterValue.isSelected) {
                    params.add(BasicNameValuePair("filter_" + filter.filterName, filterValue.value)) //No I18N
                }
            }
        }
        for (customFilter in zcReport.customFilters) {
            for (filterValue in customFilter.tempFilterValues) {
                params.add(BasicNameValuePair("customFilter", filterValue.value)) //No I18N
            }
        }
        val sortColumn = zcReport.sortByColumns?.firstOrNull()
        if (sortColumn != null) {
            params.add(BasicNameValuePair("sortBy", sortColumn.fieldName)) //No I18N
            params.add(BasicNameValuePair("sortOrder", if (sortColumn.isSortOrderForSortByAscending) "asc" else "desc")) //No I18N
        }
        return params
    }

    /**
     * Fetches the first page of the report again with its search, filter and sort; the records
     * fetched replace the report's records.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun refreshRecords(zcReport: ZCReport) {
        val urlPair = ZCURL.reportURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, 0, RECORDS_PER_PAGE, getCriteriaParams(zcReport))
        val records = JSONParserKt.parseForRecords(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), zcReport)
        JSONParserKt.setActionDisplayCriteriaToRecords(zcReport, records)
        zcReport.records.clear()
        zcReport.addRecords(records)
    }

    /**
     * Fetches the page of records after those the report holds and adds them to it.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun loadMoreRecords(zcReport: ZCReport): List<ZCRecord> {
        val urlPair = ZCURL.reportURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, zcReport.records.size + 1, RECORDS_PER_PAGE, getCriteriaParams(zcReport))
        val records = JSONParserKt.parseForRecords(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), zcReport)
        JSONParserKt.setActionDisplayCriteriaToRecords(zcReport, records)
        zcReport.addRecords(records)
        return records
    }

    /**
     * The report of the component holding only the record with this id (a notification's
     * record), made the current view.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun getReportForRecord(zcComponent: ZCComponent, recordId: Long): ZCReport {
        val urlPair = ZCURL.reportURL(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.componentLinkName, 0, 1, listOf(BasicNameValuePair("recordId", recordId.toString()))) //No I18N
        val zcReport = JSONParserKt.parseForReport(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), zcComponent)
        ZOHOCreator.currentView = zcReport
        return zcReport
    }

    /**
     * Deletes the records on the server; once deleted they are taken out of the report.
     */
    @Throws(ZCException::class)
    fun deleteRecords(zcReport: ZCReport, recordIds: List<Long>): ZCActionResult {
        val urlPair = ZCURL.deleteRecordsURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, recordIds)
        val actionResult = JSONParserKt.parseForActionResult(NetworkUtil.postURL(urlPair.url, urlPair.nvPair))
        if (!actionResult.isError) {
            zcReport.records.removeAll { recordIds.contains(it.recordId) }
        }
        return actionResult
    }

    /**
     * Saves the report with its search, filter and sort on the server: as a new report named
     * displayName, or over the report itself when displayName is null.
     */
    @Throws(ZCException::class)
    fun saveReport(zcReport: ZCReport, displayName: String?): ZCActionResult {
        val urlPair = ZCURL.saveReportURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, displayName, getCriteriaParams(zcReport))
        return JSONParserKt.parseForActionResult(NetworkUtil.postURL(urlPair.url, urlPair.nvPair))
    }

    /**
     * The aggregates (min, max, average, sum) of the report's columns, over the records its
     * search and filter keep. baseComponent is the component the report was opened from; the
     * report itself names the request.
     */
    @Throws(ZCException::class)
    fun getAggregateSummaryForReport(zcReport: ZCReport, baseComponent: ZCComponent?): List<ZCColumnAggregateData> {
        val urlPair = ZCURL.aggregateSummaryURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName)
        val response = NetworkUtil.postURL(urlPair.url, (urlPair.nvPair ?: emptyList()) + getCriteriaParams(zcReport))
        return JSONParserKt.parseForAggregateSummary(response)
    }

    /**
     * The address of the pivot report's web page.
     */
    @Throws(ZCException::class)
    fun getPivotReportURL(zcComponent: ZCComponent): String {
        return ZCURL.getURLString(ZCURL.pivotReportURL(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.componentLinkName))
    }

    /**
     * The next comments of the record, or the next replies of parentComment when it is given.
     * They are added to the record's conversation, whose counts follow the answer.
     */
    @Throws(ZCException::class)
    fun getCommentsForRecord(zcReport: ZCReport, zcRecord: ZCRecord, parentComment: ZCComment?): List<ZCComment> {
        val conversation = zcRecord.conversation
        val fromIndex = (conversation?.serverCommentsCount(parentComment) ?: 0) + 1
        val urlPair = ZCURL.recordCommentsURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, zcRecord.recordId, parentComment?.commentId ?: -1L, fromIndex)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return JSONParserKt.parseForComments(response, conversation, parentComment)
    }

    /**
     * Adds a comment to the record, as a reply when parentCommentId is not -1. Returns the new
     * comment, or null when the answer holds none; the caller adds it to the conversation.
     */
    @Throws(ZCException::class)
    fun addCommentToRecord(zcReport: ZCReport, zcRecord: ZCRecord, content: ZCCommentContent, parentCommentId: Long): ZCComment? {
        val urlPair = ZCURL.addCommentURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, zcRecord.recordId, content.value, parentCommentId)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return JSONParserKt.parseForComments(response, null, null).firstOrNull()
    }

    /**
     * true when the server deleted the comment; the caller takes it out of the conversation.
     */
    @Throws(ZCException::class)
    fun deleteCommentFromRecord(zcReport: ZCReport, zcRecord: ZCRecord, zcComment: ZCComment): Boolean {
        val urlPair = ZCURL.deleteCommentURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, zcRecord.recordId, zcComment.commentId)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return !JSONParserKt.parseForActionResult(response).isError
    }

    /**
     * The users whose name matches searchString, to be mentioned in a comment.
     */
    @Throws(ZCException::class)
    fun getUsersForCommentMention(zcReport: ZCReport, searchString: String): List<ZCUser> {
        val urlPair = ZCURL.commentMentionUsersURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, searchString)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return JSONParserKt.parseForMentionUsers(response)
    }

    /**
     * Replaces the calendar report's records with those whose date falls from fromDate to toDate
     * (both days included) and that its search, filters and custom filter keep, as the server
     * answers.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun fetchRecordsForCalendar(zcReport: ZCReport, fromDate: Date, toDate: Date) {
        val rangeFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH) //No I18N
        val range = listOf(BasicNameValuePair("fromDate", rangeFormat.format(fromDate)), BasicNameValuePair("toDate", rangeFormat.format(toDate))) //No I18N
        val urlPair = ZCURL.reportURL(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName, 0, RECORDS_PER_PAGE, range + getCriteriaParams(zcReport))
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        val records = JSONParserKt.parseForRecords(response, zcReport)
        JSONParserKt.setActionDisplayCriteriaToRecords(zcReport, records)
        zcReport.records.clear()
        zcReport.addRecords(records)
    }
}
