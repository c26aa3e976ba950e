package com.zoho.creator.framework.model

import com.zoho.creator.framework.model.components.ZCComponent
import java.util.ArrayList

/**
 * A section of an application's dashboard. Hidden components are kept apart so that they can be
 * opened by link name without being listed.
 */
class ZCSection(val appOwner: String, val appLinkName: String, val sectionName: String, val sectionLinkName: String) {

    val components: MutableList<ZCComponent> = ArrayList()
    val hiddenComponents: MutableList<ZCComponent> = ArrayList()
}
