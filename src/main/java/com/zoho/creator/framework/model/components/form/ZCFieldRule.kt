package com.zoho.creator.framework.model.components.form

/**
 * Set on a field that a rule condition tests. For a name or address field the condition tests one
 * sub field, and conditionFieldsSubFieldLinkName names it (the part after '.' in "Name.last_name").
 */
class ZCFieldRule(val conditionFieldsSubFieldLinkName: String)
