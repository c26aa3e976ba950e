package com.zoho.creator.framework.model.conversation

/**
 * The text of a comment and the mentions in it. displayValue is the text as drawn, with the
 * mentions marked, and stays null until it is first built.
 */
class ZCCommentContent(val value: String) {

    var mentions: List<ZCCommentMention>? = null
    var displayValue: CharSequence? = null
}
