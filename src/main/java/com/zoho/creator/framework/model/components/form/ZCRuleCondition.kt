package com.zoho.creator.framework.model.components.form

/**
 * One single condition of a rule: an operator code (18 "==", 19 "!=", 20 "<", 21 ">", 22 "<=",
 * 23 ">=", 24 startsWith, 25 endsWith, 26 contains, 29 is null, 30 is not null, ...) and the
 * value it compares with. result, isChecked and indexInParseString are filled in while the rule
 * is evaluated.
 */
class ZCRuleCondition(val value: String?, var operator: Int) {

    var result: Boolean = false
    var isChecked: Boolean = false
    var indexInParseString: Int = -1
}
