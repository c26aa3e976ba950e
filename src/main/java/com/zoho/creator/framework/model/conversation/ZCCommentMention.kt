package com.zoho.creator.framework.model.conversation

/**
 * A mention of user in a comment's text, covering length characters from offset.
 */
class ZCCommentMention(val user: ZCUser, val offset: Int, val length: Int)
