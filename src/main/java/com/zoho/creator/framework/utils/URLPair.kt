package com.zoho.creator.framework.utils

/**
 * A request: the URL, its parameters and the API details reported when it fails.
 */
class URLPair(val url: String, val nvPair: List<BasicNameValuePair>?, val zcApi: ZCAPI?)
