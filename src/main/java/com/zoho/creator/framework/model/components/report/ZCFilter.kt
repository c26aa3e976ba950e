package com.zoho.creator.framework.model.components.report

import java.util.ArrayList

/**
 * A filter of a report: a name and the values it offers. tempFilterValues holds the values picked
 * on the filter screen.
 */
class ZCFilter(val filterName: String, values: List<ZCFilterValue>) {

    private val filterValues: MutableList<ZCFilterValue> = ArrayList(values)
    val tempFilterValues: MutableList<ZCFilterValue> = ArrayList()

    /**
     * A copy of the values, so that the caller's list and this filter change apart.
     */
    fun getValues(): MutableList<ZCFilterValue> {
        return ArrayList(filterValues)
    }

    fun removeFilterValue(index: Int) {
        filterValues.removeAt(index)
    }
}
