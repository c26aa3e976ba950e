package com.zoho.creator.framework.model.components.page

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

/**
 * An HTML page together with the markup the server returned for it.
 */
class ZCHtmlView(appOwner: String, appLinkName: String, componentName: String, componentLinkName: String, val htmlContent: String) : ZCComponent(appOwner, appLinkName, ZCComponentType.PAGE, componentName, componentLinkName, -1)
