package com.zoho.creator.framework.model.components

/**
 * A URL a component asks to open once it is shown, with the window it names ("same window",
 * "new window", an iframe and so on).
 */
class ZCOpenUrl(val url: String, val windowType: String)
