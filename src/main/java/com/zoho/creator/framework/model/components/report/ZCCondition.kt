package com.zoho.creator.framework.model.components.report

import java.util.ArrayList

/**
 * A search condition: an operator code and the value it compares with, or several values for
 * "in" (72). Codes: 18 "==", 19 "!=", 20 "<", 21 ">", 22 "<=", 23 ">=", 24 starts with, 25 ends
 * with, 26 contains, 27 does not contain, 29 is empty, 30 is not empty, 31 to 63 fixed date
 * ranges (49 and 50 belong to decision boxes), and 64 to 77 ranges of the last or next N days,
 * weeks, months or years.
 */
class ZCCondition(var operator: Int, var value: String) {

    var values: MutableList<String> = ArrayList()

    companion object {

        /**
         * The operators a date or date-time column can be searched with.
         */
        @JvmStatic
        fun isDateOperator(operator: Int): Boolean {
            return operator in 18..23 || operator in 29..48 || operator in 51..57 || operator in 59..65
                    || operator in 68..71 || operator in 73..75 || operator == 77
        }

        @JvmStatic
        fun isMultipleValueSupportedOperator(operator: Int): Boolean {
            return operator == 72
        }

        /**
         * Operators that compare with a value the user gives. The empty checks and the fixed date
         * ranges need none.
         */
        @JvmStatic
        fun isSearchValueBasedCondition(operator: Int): Boolean {
            return operator in 18..28 || operator == 58 || operator in 64..71 || operator in 73..77
        }
    }
}
