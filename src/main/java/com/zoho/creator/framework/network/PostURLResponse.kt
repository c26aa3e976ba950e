package com.zoho.creator.framework.network

/**
 * A response body with the response headers.
 */
class PostURLResponse(val response: String, val headers: Map<String?, List<String>>)
