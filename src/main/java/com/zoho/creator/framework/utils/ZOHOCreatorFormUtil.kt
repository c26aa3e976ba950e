package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtil

/**
 * The number of "on user input" tasks of the loaded form that are still running.
 */
var onUserInputThreadCount: Int = 0

object ZOHOCreatorFormUtil {

    /**
     * Sends a form's request (a button tap, for example) and reads the server's JSON answer.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseResponseDocumentForJSONString(urlPair: URLPair, zcForm: ZCForm): ZCActionResult {
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return JSONParserKt.parseForActionResult(response)
    }
}
