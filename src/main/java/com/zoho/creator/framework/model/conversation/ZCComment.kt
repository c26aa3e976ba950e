package com.zoho.creator.framework.model.conversation

import java.util.ArrayList

/**
 * A comment on a record, or a reply to one (then parentComment is set). replies holds the replies
 * loaded so far; fetchedRepliesCount counts those held here, loaded or posted, and totalRepliesCount
 * is the number the server has.
 */
class ZCComment(val commentId: Long, val content: ZCCommentContent, val author: ZCUser, val createdDate: String) {

    var parentComment: ZCComment? = null
    val replies: MutableList<ZCComment> = ArrayList()
    var fetchedRepliesCount: Int = 0
    var totalRepliesCount: Int = 0
    var isReplyFetchOnProgress: Boolean = false
    var isSelected: Boolean = false
    var isDelelteAllowed: Boolean = false
    private var moreReplies: Boolean = false

    val repliesCount: Int
        get() = replies.size

    /**
     * The reply at index among the replies loaded so far.
     */
    fun getReplyAt(index: Int): ZCComment {
        return replies[index]
    }

    fun hasMoreReplies(): Boolean {
        return moreReplies
    }

    fun setHasMoreReplies(hasMoreReplies: Boolean) {
        moreReplies = hasMoreReplies
    }
}
