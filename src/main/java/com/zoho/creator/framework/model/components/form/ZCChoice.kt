package com.zoho.creator.framework.model.components.form

/**
 * One choice of a choice field. key is what is stored and compared, value the label, and
 * displayValue the label as shown, which is the value unless given.
 */
class ZCChoice @JvmOverloads constructor(val key: String, val value: String, val displayValue: String = value)
