package com.zoho.creator.framework.model.conversation

/**
 * A user as comments know them: the author of a comment or someone mentioned in it.
 */
class ZCUser(val zuid: Long, val displayName: String, val emailId: String)
