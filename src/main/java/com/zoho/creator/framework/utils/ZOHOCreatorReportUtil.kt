package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCReport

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
}
