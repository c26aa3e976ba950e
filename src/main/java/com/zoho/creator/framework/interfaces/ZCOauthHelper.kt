package com.zoho.creator.framework.interfaces

/**
 * The app's OAuth sign-in, as the framework's requests use it.
 */
interface ZCOauthHelper {

    fun getAccessToken(): String?

    fun isUserSignedIn(): Boolean

    /**
     * Signs the user out after the server rejected the token; false when that did not happen.
     */
    fun checkAndLogout(): Boolean
}
