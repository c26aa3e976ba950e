package com.zoho.creator.framework.model.components.page

/**
 * How a component embedded in an HTML page or a page snippet is shown: which headers, menus and
 * record actions it offers, the field values it opens with (fieldValueParams, a query string) and
 * the text shown while it loads.
 */
class ZCHtmlTag {

    var hasTitle: Boolean = true
    var isHeaderMenuAllowed: Boolean = true
    var isFooterMenuAllowed: Boolean = true
    var isAddRecordAllowed: Boolean = true
    var isRecordExportAllowed: Boolean = true
    var isBulkEditAllowed: Boolean = true
    var isBulkDuplicateAllowed: Boolean = true
    var isBulkDeleteAllowed: Boolean = true
    var isAutoFilterAllowed: Boolean = true
    var isSearchAllowed: Boolean = true
    var isGroupByAllowed: Boolean = true
    var isCustomFilterAllowed: Boolean = true
    var isSortAllowed: Boolean = true
    var isShowRecordsCount: Boolean = true
    var fieldValueParams: String = ""
    var loadingMessage: String? = null
}
