package com.zoho.creator.framework.model.conversation

import java.util.ArrayList
import java.util.HashSet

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
    private val postedCommentIds = HashSet<Long>()

    fun hasMoreComments(): Boolean {
        return moreComments
    }

    fun setHasMoreComments(hasMoreComments: Boolean) {
        moreComments = hasMoreComments
    }

    /**
     * Appends comment, as a reply when parentComment is given, unless it is held already (then it
     * is not added again and false is returned). A new comment, just posted, raises the total
     * count; every reply held here, loaded or posted, raises its parent's fetched count.
     */
    fun addComment(comment: ZCComment, parentComment: ZCComment?, isNewComment: Boolean): Boolean {
        if (!isNewComment) {
            postedCommentIds.remove(comment.commentId)
        }
        if ((parentComment?.replies ?: comments).any { it.commentId == comment.commentId }) {
            return false
        }
        if (isNewComment) {
            postedCommentIds.add(comment.commentId)
        }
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
        return true
    }

    /**
     * The comments (or parentComment's replies) held that came from the server: the server lists
     * those posted here after all the others, so the next page starts after these.
     */
    fun serverCommentsCount(parentComment: ZCComment?): Int {
        return (parentComment?.replies ?: comments).count { it.commentId !in postedCommentIds }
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
            if (parentComment.replies.remove(comment)) {
                parentComment.fetchedRepliesCount--
            }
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
