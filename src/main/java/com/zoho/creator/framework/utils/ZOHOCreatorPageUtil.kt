package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest
import com.zoho.creator.framework.network.NetworkUtil

/**
 * Fetches what pages and HTML views show: the page markup, the data of its external
 * components, the answers of its functions and widgets, and the HTML of an HTML view.
 */
object ZOHOCreatorPageUtil {

    /**
     * The markup of the page. Each answer is kept in the page's cache file; with
     * loadFromCache the kept markup is used when there is one, and without network the kept
     * markup is used instead of failing.
     */
    @Throws(ZCException::class)
    fun getZMLStringForPage(pageComponent: ZCComponent, loadFromCache: Boolean): String {
        val cacheFile = ZOHOCreator.getFileToCachePage(pageComponent)
        if (loadFromCache && cacheFile.exists()) {
            val cachedZML = ZOHOCreator.readResponseFromFile(cacheFile)
            if (cachedZML != null) {
                return cachedZML
            }
        }
        val urlPair = ZCURL.pageZMLURL(pageComponent.appOwner, pageComponent.appLinkName, pageComponent.componentLinkName)
        try {
            val zmlString = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
            ZOHOCreator.writeResponseToFile(zmlString, cacheFile)
            return zmlString
        } catch (e: ZCException) {
            // falls back to the cached markup only when the network is unavailable
            val cachedZML = if (e.isNetworkUnAvailableException && cacheFile.exists()) ZOHOCreator.readResponseFromFile(cacheFile) else null
            return cachedZML ?: throw e
        }
    }

    /**
     * The markup of the page's elements with these ids, to refresh them in the page.
     */
    @Throws(ZCException::class)
    fun getUpdatedZMLForElements(pageComponent: ZCComponent, elementIds: Array<String>): String {
        val urlPair = ZCURL.pageElementsZMLURL(pageComponent.appOwner, pageComponent.appLinkName, pageComponent.componentLinkName, elementIds.toList())
        return NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
    }

    /**
     * The data of the page's external components with these ids, as the JSON text the server
     * answers.
     */
    @Throws(ZCException::class)
    fun getDisplayDataForPage(pageComponent: ZCComponent, componentIds: List<String>): String {
        val urlPair = ZCURL.pageDisplayDataURL(pageComponent.appOwner, pageComponent.appLinkName, pageComponent.componentLinkName, componentIds)
        return NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
    }

    /**
     * Runs the page's function functionId. staticParams is a query string ("a=1&b=2") whose
     * pairs are sent, with config, when given, as one more pair named "config".
     */
    @Throws(ZCException::class)
    fun executePageFunction(pageComponent: ZCComponent, functionId: String, staticParams: String?, config: String?): ZCCustomFunctionResponse {
        val params = ZOHOCreator.getQueryStringParams(staticParams)
        if (config != null) {
            params.add(BasicNameValuePair("config", config)) //No I18N
        }
        val urlPair = ZCURL.pageFunctionURL(pageComponent.appOwner, pageComponent.appLinkName, pageComponent.componentLinkName, functionId, params)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return JSONParserKt.parseForCustomFunctionResponse(response)
    }

    /**
     * The address of an image the page names by imageSource.
     */
    fun getMyLibraryImageSourceDownloadUrlForPage(pageComponent: ZCComponent, imageSource: String): String {
        return ZCURL.getEncodedURLString(ZCURL.pageImageURL(pageComponent.appOwner, pageComponent.appLinkName, pageComponent.componentLinkName, imageSource))
    }

    /**
     * Sends a widget's request, with its method, parameters and body, to the host it names (the
     * creator server when it names none), and returns the answer as it is.
     */
    @Throws(ZCException::class)
    fun getResponseForJSWidgetRequest(request: ZCJSWidgetRequest): String {
        val url = if (request.host.isEmpty()) ZCURL.creatorServerURL + "/" + request.path else ZOHOCreator.prefix + "://" + request.host + request.path
        val urlPair = URLPair(url, ZOHOCreator.getQueryStringParams(request.params), ZCAPI("JS widget request", null, null, null, null, request.requestId)) //No I18N
        val requestBody = if (request.requestBody.isEmpty()) null else request.requestBody
        return NetworkUtil.postUrlHttpMethod(urlPair, "JS widget request", request.method, requestBody, false).response //No I18N
    }

    /**
     * The HTML view of the component, with its content and the URLs it opens.
     */
    @Throws(ZCException::class)
    fun getHtmlView(zcComponent: ZCComponent): ZCHtmlView {
        val urlPair = ZCURL.htmlViewURL(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.componentLinkName)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return JSONParserKt.parseForHtmlView(response, zcComponent)
    }
}
