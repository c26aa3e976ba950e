package com.zoho.creator.framework.interfaces

/**
 * Where the app keeps the signed-in user's auth token and data-center details.
 */
interface UserStorage {

    fun loadAuthToken(): String?

    fun saveAuthToken(authToken: String)

    fun removeAuthToken()

    fun saveDataCenter(dataCenter: String?, dclBd: String?, isPfx: String?)

    fun loadDclPfx(): String?

    fun loadDclBd(): String?

    fun isPfx(): String?
}
