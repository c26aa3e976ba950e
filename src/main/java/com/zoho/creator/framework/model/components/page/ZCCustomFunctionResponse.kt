package com.zoho.creator.framework.model.components.page

/**
 * What a function run from a page returned: info messages, a success message, and a URL to
 * open with its window type and iframe name. An empty openUrlValue means nothing to open.
 */
class ZCCustomFunctionResponse(val infoMsg: List<String>?, val successMessage: String?, val openUrlValue: String, val openUrlWindowType: String, val openUrlIframeName: String)
