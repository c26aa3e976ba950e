package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.conversation.ZCConversation
import java.util.ArrayList

/**
 * One record of a report, with one value per field. conversation holds its comments once they
 * have been opened, and commentsCount the count shown before that.
 */
class ZCRecord(val recordId: Long, val values: MutableList<ZCRecordValue>) {

    var conversation: ZCConversation? = null
    var commentsCount: Int = 0
    /**
     * The report's actions whose display criteria hold for this record, each its own copy.
     */
    val recordActions: MutableList<ZCAction> = ArrayList()

    /**
     * The value of the field with this link name, or null.
     */
    fun getValue(fieldLinkName: String): ZCRecordValue? {
        return values.firstOrNull { it.field.fieldName == fieldLinkName }
    }

    /**
     * The offline summary lists only what was entered, so values of hidden fields and of
     * section fields are dropped.
     */
    fun filterZCRecordValuesForOfflineSummary() {
        values.removeAll { it.field.isHidden || it.field.type == ZCFieldType.SECTION }
    }
}
