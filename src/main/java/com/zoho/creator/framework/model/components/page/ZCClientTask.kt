package com.zoho.creator.framework.model.components.page

import com.zoho.creator.framework.model.components.ZCOpenUrl

/**
 * The client side tasks a page asks for once it is shown. openUrls is null when there are none.
 */
class ZCClientTask(val openUrls: List<ZCOpenUrl>?)
