package com.zoho.creator.framework.network

import java.io.InputStream

/**
 * A response body as read from the connection, with the length, encoding and type it declared.
 */
class BasicHttpEntity {

    private lateinit var content: InputStream
    private var contentLength: Long = -1
    private var contentEncoding: String? = null
    private var contentType: String? = null

    fun getContent(): InputStream {
        return content
    }

    fun setContent(content: InputStream) {
        this.content = content
    }

    fun setContentLength(contentLength: Long) {
        this.contentLength = contentLength
    }

    fun setContentEncoding(contentEncoding: String?) {
        this.contentEncoding = contentEncoding
    }

    fun setContentType(contentType: String?) {
        this.contentType = contentType
    }
}
