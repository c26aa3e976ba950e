package com.zoho.creator.framework.exception

import com.zoho.creator.framework.utils.ZCAPI

/**
 * The error the framework raises. type tells the callers what went wrong: 1 no network, 2 an
 * error has occurred, 5 invalid input, 10 invalid session, 11 account not registered, 12 portal
 * down, 13 timeout, 502 service down.
 */
class ZCException : Exception {

    var type: Int = 2
        private set
    private var detail: String? = null
    private var apiName: String? = null
    private var zcApi: ZCAPI? = null

    constructor(message: String, type: Int) : super(message) {
        this.type = type
    }

    constructor(message: String, type: Int, detail: String?) : this(message, type) {
        this.detail = detail
    }

    constructor(message: String, cause: Throwable) : super(message, cause)

    override val message: String
        get() = super.message ?: ""

    val isNetworkUnAvailableException: Boolean
        get() = type == 1

    fun setApiDetails(apiName: String, zcApi: ZCAPI?) {
        this.apiName = apiName
        this.zcApi = zcApi
    }
}
