package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import java.util.ArrayList

/**
 * A form with its fields and buttons. formType 1 is a new entry and 3 an edit of a record.
 * baseSubFormField is set when this form is the sub form of that field.
 */
class ZCForm(appOwner: String, appLinkName: String, componentName: String, componentLinkName: String) : ZCComponent(appOwner, appLinkName, ZCComponentType.FORM, componentName, componentLinkName, -1) {

    val fields: MutableList<ZCField> = ArrayList()
    val buttons: MutableList<ZCButton> = ArrayList()
    var formType: Int = 1
    var dateFormat: String = "dd-MMM-yyyy"
    var baseSubFormField: ZCField? = null

    /**
     * The field with this link name, or null.
     */
    fun getField(fieldLinkName: String): ZCField? {
        return fields.firstOrNull { it.fieldName == fieldLinkName }
    }
}
