package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm

/**
 * A column of a report. condition is the search set on it, if any. sortValue is the sort picked
 * for it: 1 ascending, 2 descending, anything else none. searchFieldType is the type its search
 * is offered as, the column's type unless changed.
 */
class ZCColumn(val fieldName: String, val type: ZCFieldType, val displayName: String) {

    var subForm: ZCForm? = null
    var isHidden: Boolean = false
    var condition: ZCCondition? = null
    var searchFieldType: ZCFieldType = type
    var sortValue: Int = 0
    var isSortOrderForSortByAscending: Boolean = true
    var isSortOrderForGroupByAscending: Boolean = true
}
