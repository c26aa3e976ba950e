package com.zoho.creator.framework.model.components.report

/**
 * A named set of actions run on a record, such as the actions of a tap on a cell.
 */
class ZCRecordAction(val actionName: String, val actions: List<ZCAction>)
