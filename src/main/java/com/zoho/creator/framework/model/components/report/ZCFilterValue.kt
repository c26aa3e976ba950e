package com.zoho.creator.framework.model.components.report

/**
 * One value of a report filter and whether it is picked.
 */
class ZCFilterValue(val value: String) {

    var isSelected: Boolean = false
}
