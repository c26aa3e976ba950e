package com.zoho.creator.framework.model.conversation

import java.util.ArrayList

/**
 * The comments of one record. comments holds the top level comments loaded so far, in order;
 * replies sit in their parent comment. totalCommentsCount is the number of top level comments the
 * record has. displayType 4000 shows replies expanded.
 */
class ZCConversation {

    val comments: MutableList<ZCComment> = ArrayList()
    var totalCommentsCount: Int = 0
    var displayType: Int = 0
    private var moreComments: Boolean = false

    fun hasMoreComments(): Boolean {
        return moreComments
    }

    fun setHasMoreComments(hasMoreComments: Boolean) {
        moreComments = hasMoreComments
    }

    /**
     * Appends comment, as a reply when parentComment is given. A new comment, just posted, raises
     * the total count; every reply held here, loaded or posted, raises its parent's fetched count.
     */
    fun addComment(comment: ZCComment, parentComment: ZCComment?, isNewComment: Boolean) {
        if (parentComment == null) {
            comments.add(comment)
            if (isNewComment) {
                totalCommentsCount++
            }
        } else {
            comment.parentComment = parentComment
            parentComment.replies.add(comment)
            if (isNewComment) {
                parentComment.totalRepliesCount++
            }
            parentComment.fetchedRepliesCount++
        }
    }

    /**
     * Takes comment out of its parent's replies or out of the top level list. With updateCount
     * the matching total goes down by one.
     */
    fun removeComment(comment: ZCComment, updateCount: Boolean) {
        val parentComment = comment.parentComment
        if (parentComment == null) {
            comments.remove(comment)
            if (updateCount) {
                totalCommentsCount--
            }
        } else {
            parentComment.replies.remove(comment)
            if (updateCount) {
                parentComment.totalRepliesCount--
            }
        }
    }

    companion object {

        @JvmStatic
        fun isReplyComment(comment: ZCComment): Boolean {
            return comment.parentComment != null
        }
    }
}
