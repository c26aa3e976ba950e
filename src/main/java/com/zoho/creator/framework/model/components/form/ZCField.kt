package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.util.ArrayList

/**
 * A field of a form. recordValue is the value being entered, and previousRecordValue the value
 * before the last change. A sub form field keeps its form in subForm and its entries in
 * subFormEntries; the fields of that sub form have isSubformField set.
 */
class ZCField(val fieldName: String, val type: ZCFieldType, val displayName: String?) {

    var isHidden: Boolean = false
    var isDisabled: Boolean = false
    var isMandatory: Boolean = false
    var isLookup: Boolean = false
    var timeFormat: String = "HH:mm:ss"
    var baseForm: ZCForm? = null
    var subForm: ZCForm? = null
    var isSubformField: Boolean = false
    var isAutoSaveEnabled: Boolean = false
    val subFormEntries: MutableList<ZCRecord> = ArrayList()
    var recordValue: ZCRecordValue? = null
    var previousRecordValue: ZCRecordValue? = null
    val choices: MutableList<ZCChoice> = ArrayList()

    // Type 1 shows descriptionMessage as a tool tip with the field's choice pickers.
    var descriptiontype: Int = 0
    var descriptionMessage: String = ""

    var externalFieldType: String = ""
    var moduleType: String = ""

    var fieldRule: ZCFieldRule? = null
    var isConditionField: Boolean = false
    /**
     * Rules to run when this field's value changes.
     */
    val fieldActions: MutableList<TaskCriteria> = ArrayList()

    // Sub field labels of NAME and ADDRESS fields, compared with a rule's sub field link name.
    var prefixLabelName: String = ""
    var firstNameLabelName: String = ""
    var lastNameLabelName: String = ""
    var suffixLabelName: String = ""
    var addressLine1LabelName: String = ""
    var addressLine2LabelName: String = ""
    var districtCityLabelName: String = ""
    var stateProvinceLabelName: String = ""
    var postalCodeLabelName: String = ""
    var countryLabelName: String = ""

    fun isFieldActionsExists(): Boolean {
        return fieldActions.isNotEmpty()
    }

    /**
     * Runs every rule of fieldActions that may run on the loaded form. Each rule is given the
     * current value of every field its condition names; when it holds, its "set value" tasks
     * write into the named fields. A single choice field takes the choice whose key matches.
     */
    fun executeFieldActions() {
        val form = baseForm ?: return
        for (criteria in fieldActions) {
            if (!criteria.canExecuteNow(form)) {
                continue
            }
            var result: Boolean? = false
            for (conditionFieldLinkName in criteria.getConditonFieldLinkName()) {
                val conditionValue = form.getField(conditionFieldLinkName.substringBefore("."))?.recordValue ?: continue
                result = criteria.executeRule(conditionValue, form.dateFormat)
            }
            if (result != true) {
                continue
            }
            for ((targetLinkName, newValue) in criteria.setValuesHashMap) {
                val targetField = form.getField(targetLinkName) ?: continue
                val targetValue = targetField.recordValue ?: continue
                if (ZCFieldType.isSingleChoiceField(targetField.type)) {
                    targetValue.choiceValue = targetField.choices.firstOrNull { it.key == newValue }
                } else {
                    targetValue.value = newValue
                }
            }
        }
    }

    companion object {

        /**
         * Formats: 0 "1234.56", 1 and 2 "1,234.56", 3 "1 234,56", 4 "1.234,56", 5 "1'234.56".
         */
        @JvmStatic
        fun getThousandSeparatorForFormat(format: Int): String {
            return when (format) {
                1, 2 -> ","
                3 -> " "
                4 -> "."
                5 -> "'"
                else -> ""
            }
        }

        @JvmStatic
        fun getDecimalSeparatorForFormat(format: Int): String {
            return when (format) {
                3, 4 -> ","
                else -> "."
            }
        }
    }
}
