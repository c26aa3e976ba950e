package com.zoho.creator.framework.model.components.report

/**
 * The aggregates of one report column. An aggregate the server did not send is null.
 */
class ZCColumnAggregateData(val fieldDisplayName: String, val minValue: String?, val maxValue: String?, val average: String?, val sum: String?)
