package com.zoho.creator.framework.model.components.form

enum class ZCFieldType {
    SINGLE_LINE,

    EMAIL,

    NUMBER,

    DECIMAL,

    CURRENCY,

    PERCENTAGE,

    AUTO_NUMBER,

    FORMULA,

    DATE,

    DATE_TIME,

    TIME,

    DROPDOWN,

    RADIO,

    CHECKBOXES,

    MULTISELECT,

    DECISION_CHECK_BOX,

    EXTERNAL_FIELD,

    NAME,

    ADDRESS,

    IMAGE,

    FILE_UPLOAD,

    AUDIO,

    VIDEO,

    SIGNATURE,

    SUB_FORM,

    SECTION,

    UNKNOWN;

    /**
     * The name with spaces, e.g. "DATE TIME" for DATE_TIME. Callers compare types by this text.
     */
    override fun toString(): String {
        return name.replace('_', ' ')
    }

    companion object {

        /**
         * External fields pick one value from another service, so they count as single choice.
         */
        @JvmStatic
        fun isSingleChoiceField(type: ZCFieldType): Boolean {
            return type == DROPDOWN || type == RADIO || type == EXTERNAL_FIELD
        }

        @JvmStatic
        fun isMultiChoiceField(type: ZCFieldType): Boolean {
            return type == CHECKBOXES || type == MULTISELECT
        }

        @JvmStatic
        fun isChoiceField(type: ZCFieldType): Boolean {
            return isSingleChoiceField(type) || isMultiChoiceField(type)
        }

        /**
         * Fields made of sub fields, each with its own label and value.
         */
        @JvmStatic
        fun isCompositeField(type: ZCFieldType): Boolean {
            return type == NAME || type == ADDRESS
        }

        /**
         * AUTO_NUMBER is not included; callers test it on its own.
         */
        @JvmStatic
        fun isNumberField(type: ZCFieldType): Boolean {
            return type == NUMBER || type == DECIMAL || type == CURRENCY || type == PERCENTAGE
        }

        @JvmStatic
        fun isMediaField(type: ZCFieldType): Boolean {
            return type == IMAGE || type == FILE_UPLOAD || type == AUDIO || type == VIDEO || type == SIGNATURE
        }
    }
}
