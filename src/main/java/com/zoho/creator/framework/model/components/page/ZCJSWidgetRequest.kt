package com.zoho.creator.framework.model.components.page

import android.util.Base64

class ZCJSWidgetRequest private constructor(val host: String, val path: String, val params: String, val requestHeaders: String, val requestBody: String, val method: String, val requestId: String) {

    companion object {
        
        fun getInstance(url: String): ZCJSWidgetRequest? {
            if (url.startsWith("zcprotocol://") && 13 < url.length) {
                var host = ""
                var path = ""
                var params = ""
                var requestHeaders = ""
                var requestBody = ""
                var method = "GET"
                var requestId = "-1"
                val requestString = url.substring("zcprotocol://".length)
                val requestSeperator = "--ZCSeparator--"
                // dropLastWhile removes only trailing empty tokens, so
                // "a--ZCSeparator--b--ZCSeparator--" gives two tokens. Empty tokens in the middle
                // are kept and overwrite their defaults with "". Tokens past index 7 are ignored.
                val requestArray = requestString.split(requestSeperator).dropLastWhile { it.isEmpty() }.toTypedArray()
                
                // Token order: host, request id, (unused), path, method, Base64 body, headers, params
                for (i in requestArray.indices) {
                    if (i == 0) {
                        host = requestArray[0]
                        // The host is made to end with "/" and the path loses one leading "/", so
                        // "example.com" and "/api" become "example.com/" and "api", which join
                        // with a single slash.
                        if (!(host.isEmpty()) && !host.endsWith("/")) {
                            host = host + "/"
                        }
                    } else if (i == 1) {
                        requestId = requestArray[i]
                    } else if (i == 3) {
                        path = requestArray[i]
                        if (path.startsWith("/")) {
                            path = path.substring(1)
                        }
                    } else if (i == 4) {
                        method = requestArray[i]
                    } else if (i == 5) {
                        try {
                            // The bytes are turned into text with the platform default charset. If
                            // the token is not valid Base64, decode throws
                            // IllegalArgumentException and the raw token is kept as the body.
                            requestBody = String(Base64.decode(requestArray[i], Base64.DEFAULT))
                        } catch (ille: IllegalArgumentException) {
                            requestBody = requestArray[i]
                        }
                    } else if (i == 6) {
                        requestHeaders = requestArray[i]
                    } else if (i == 7) {
                        params = requestArray[i]
                    }
                }
                return ZCJSWidgetRequest(host, path, params, requestHeaders, requestBody, method, requestId)
            }
            return null
        }
    }

}
