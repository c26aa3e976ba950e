package com.zoho.creator.framework.utils

/**
 * One request parameter.
 */
class BasicNameValuePair(val name: String, val value: String?)
