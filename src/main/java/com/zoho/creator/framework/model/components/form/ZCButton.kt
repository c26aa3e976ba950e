package com.zoho.creator.framework.model.components.form

/**
 * A button of a form. isButtonClickDisabled blocks taps while the button stays drawn as enabled.
 */
class ZCButton(val name: String, val linkName: String, val buttonType: ZCButtonType) {

    var isHidden: Boolean = false
    var isDisabled: Boolean = false
    var isButtonClickDisabled: Boolean = false
}
