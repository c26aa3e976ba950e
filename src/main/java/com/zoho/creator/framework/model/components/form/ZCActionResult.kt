package com.zoho.creator.framework.model.components.form

import java.util.HashMap

/**
 * What the server answered to a submit or another action. On failure errorMessage says why, and
 * fieldErrorMessages holds the message for each field link name the server refused.
 */
class ZCActionResult {

    var isError: Boolean = false
    var successMessage: String = ""
    var errorMessage: String = ""
    val fieldErrorMessages: HashMap<String, String> = HashMap()
}
