package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.util.ArrayList

/**
 * Reads the form entries kept in the local database until they can be submitted.
 */
object ZCOfflineUtil {

    /**
     * The entries with these ids from the form's offline table ("zc_" + compColumnKey), one value
     * per field. A choice field's stored text is its choice keys, several joined by ", ".
     */
    fun getAllOfflinedRecords(recIdList: List<String>, compColumnKey: String, fields: List<ZCField>, zcForm: ZCForm): List<ZCRecord> {
        val records = ArrayList<ZCRecord>()
        val recordDBHelper = ZOHOCreator.recordDBHelper ?: return records
        for (recId in recIdList) {
            val storedValues = recordDBHelper.getOfflineRecordValues("zc_$compColumnKey", recId) ?: continue
            val values = ArrayList<ZCRecordValue>()
            for (field in fields) {
                val recordValue = ZCRecordValue(field, storedValues[field.fieldName] ?: "")
                if (ZCFieldType.isChoiceField(field.type) && recordValue.value.isNotEmpty()) {
                    val selectedChoices = recordValue.value.split(", ").mapNotNull { key -> field.choices.firstOrNull { it.key == key } }
                    if (ZCFieldType.isMultiChoiceField(field.type)) {
                        recordValue.choiceValues = selectedChoices
                    } else {
                        recordValue.choiceValue = selectedChoices.firstOrNull()
                    }
                }
                values.add(recordValue)
            }
            records.add(ZCRecord(recId.toLong(), values))
        }
        return records
    }
}
