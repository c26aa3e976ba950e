/*
 * The kind given to each ZCButton when it is made.
 */
package com.zoho.creator.framework.model.components.form

enum class ZCButtonType {
    SUBMIT,

    RESET,

    BUTTON
}
