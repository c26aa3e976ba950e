package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import java.util.ArrayList

/**
 * The value of one field in one record or form entry. Plain fields keep it in value; single
 * choice fields in choiceValue (with otherChoiceValue for the "other" choice), multi choice fields
 * in choiceValues, and name and address fields in their sub field values. A media field being
 * entered keeps the picked file in fileName, filePath and fileValue.
 */
class ZCRecordValue(val field: ZCField, var value: String) {

    var choiceValue: ZCChoice? = null
    var choiceValues: List<ZCChoice> = ArrayList()
    var otherChoiceValue: String? = null

    var prefixValue: String = ""
    var firstNameValue: String = ""
    var lastNameValue: String = ""
    var suffixValue: String = ""
    var addressLine1Value: String = ""
    var addressLine2Value: String = ""
    var districtCityValue: String = ""
    var stateProvinceValue: String = ""
    var postalCodeValue: String = ""
    var countryValue: String = ""
    /**
     * Where an address is on the map, "" when not known.
     */
    var latitude: String = ""
    var longitude: String = ""

    var isFileSelected: Boolean = false
    var fileName: String? = null
    var filePath: String? = null
    var fileValue: ByteArray? = null
    var isVideoCompressionRunning: Boolean = false

    /**
     * The choices of the field this value belongs to.
     */
    val choices: List<ZCChoice>
        get() = this.field.choices

    /**
     * The text to show: the chosen choices' display values (the typed text for the "other"
     * choice, several choices joined by ", "), the sub field values joined for name and address,
     * and value otherwise. When no choice or sub field is set, value is shown.
     */
    val displayValue: String
        get() {
            if (ZCFieldType.isSingleChoiceField(this.field.type)) {
                val choice = choiceValue ?: return value
                if (choice.key == allowOtherChoiceKey) {
                    return otherChoiceValue ?: ""
                }
                return choice.displayValue
            }
            if (ZCFieldType.isMultiChoiceField(this.field.type)) {
                if (choiceValues.isEmpty()) {
                    return value
                }
                return choiceValues.joinToString(", ") { it.displayValue }
            }
            if (this.field.type == ZCFieldType.NAME) {
                val nameParts = listOf(prefixValue, firstNameValue, lastNameValue, suffixValue).filter { it.isNotEmpty() }
                return if (nameParts.isEmpty()) value else nameParts.joinToString(" ")
            }
            if (this.field.type == ZCFieldType.ADDRESS) {
                val addressParts = listOf(addressLine1Value, addressLine2Value, districtCityValue, stateProvinceValue, postalCodeValue, countryValue).filter { it.isNotEmpty() }
                return if (addressParts.isEmpty()) value else addressParts.joinToString(", ")
            }
            return value
        }

    companion object {

        /**
         * Key of the "other" choice, whose text the user types in.
         */
        val allowOtherChoiceKey: String = "-zc-other-choice-"
    }
}
