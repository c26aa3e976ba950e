/*
 * Kinds of component; ZCComponent.isReportComponent counts REPORT through RECORD_SUMMARY as
 * reports.
 */
package com.zoho.creator.framework.model.components

enum class ZCComponentType {
    FORM,

    REPORT,

    GRID,

    SPREADSHEET,

    SUMMARY,

    RECORD_SUMMARY,

    CALENDAR,

    TIMELINE,

    KANBAN,

    MAP,

    PIVOT_CHART,

    PIVOT_TABLE,

    PAGE,

    ZML_PAGE,

    UNKNOWN
}
