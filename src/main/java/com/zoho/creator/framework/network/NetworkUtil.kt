/*
 * Sends HTTP requests from the app to the server and turns the replies into an XML document, a raw
 * string, or a string plus headers. Every request method follows the same path: install
 * process-wide HTTPS defaults, open a connection, add device and agent headers and an
 * Authorization header, write the body, read the body, log the access, and check the reply for an
 * invalid ticket or token message. Network and parse failures are converted into ZCException with
 * numeric codes and localized messages from ZOHOCreator.resourceString. The socket factory and
 * hostname verifier are set as JVM-wide HttpsURLConnection defaults, so they also affect
 * connections opened elsewhere afterwards.
 */
package com.zoho.creator.framework.network

import android.os.Build
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.onUserInputThreadCount
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.io.StringReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import kotlin.io.forEachLine
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Stateless apart from the captured platform hostname verifier, so its methods can be called from
 * any thread, but each call may replace the global HTTPS defaults.
 */
object NetworkUtil {
    // Platform verifier, taken before postURLXML installs its own default verifier
    private val defaultHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    /**
     * Posts the URL-encoded pairs to [url] and parses the response as XML.
     */
    @Throws(ZCException::class)
    fun postURLXML(url: String, nameValuePair: List<BasicNameValuePair>?, isCookiePersistence: Boolean = false): Document? {
        // The start time is only used to report how long the request took when an IOException ends
        // the call.
        val startTime = System.currentTimeMillis()
        var urlConnectionHTTP: HttpURLConnection? = null
        // Status, date header and response text live outside the try block so the catch clauses
        // can put them into exception details; they keep their initial 0 and empty values if the
        // failure happens before they are read.
        var status = 0
        var dateHeaderStr = ""
        var responseStr = ""
        try {
            val portalID = ZOHOCreator.portalID
            // A customer portal or an EU-domain URL makes this call install a process-wide default
            // verifier that delegates to the verifier captured when NetworkUtil was first
            // initialized; other URLs leave whatever default is currently set.
            if (portalID != 0L || url.contains(".zoho.eu/")) {
                HttpsURLConnection.setDefaultHostnameVerifier { hostname, sslSession ->
                    defaultHostnameVerifier.verify(hostname, sslSession)
                }
            }
            try {
                // The type check installs CustomSocketFactory only once per process; if building
                // it fails, the error is only printed and the request goes ahead with the existing
                // default factory.
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
            // A malformed URL raises MalformedURLException, which is an IOException, so it ends in
            // the generic IOException handler with the network_error message and code 1.
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnectionHTTP = urlConnection
            urlConnection.setRequestProperty("User-Agent", ZOHOCreator.userAgentString)
            urlConnection.setRequestMethod("POST")
            urlConnection.setDoOutput(true)
            // Builds one colon-separated header value, for example
            // os=2:osversion=14:devicename=…:devicetype=…:appversion=…:codesignedapp=true, with
            // the values taken from ZOHOCreator at call time.
            val deviceInfo = "os=2" + ":osversion=" + Build.VERSION.RELEASE + ":devicename=" + ZOHOCreator.deviceName + ":devicetype=" + ZOHOCreator.deviceType + ":appversion=" + ZOHOCreator.appVersion + ":codesignedapp=" + ZOHOCreator.isCodeSignedApp()
            urlConnection.setRequestProperty("zc_device_info", deviceInfo)
            val agentType = "ZohoCreator - Android"
            urlConnection.setRequestProperty("AGENT-TYPE", agentType)
            val mobileInterface = ZOHOCreator.mobileInterface
            val isIndividualApp = mobileInterface?.isIndividualApp()?.toString() ?: "false"
            urlConnection.setRequestProperty("isIndividualApp", isIndividualApp)
            // With OAuth enabled, a token header is added only when cookie persistence is off and
            // the helper returns a token; the helper must be non-null here because of the non-null
            // assertion. Without OAuth, only a portal user's raw authToken is sent, and never when
            // cookie persistence is requested.
            if (ZOHOCreator.oAuthImplementationEnabled) {
                if (!isCookiePersistence) {
                    val zcoauthHelper = ZOHOCreator.getZCOAuthHelper()!!
                    val accessToken = zcoauthHelper.getAccessToken()
                    if (accessToken != null) {
                        urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                    }
                }
            } else if (ZOHOCreator.portalID != 0L && ZOHOCreator.getZohoUser(true) != null && !isCookiePersistence) {
                val zohoUser = ZOHOCreator.getZohoUser(true)!!
                urlConnection.setRequestProperty("Authorization", zohoUser.authToken)
            }
            // Builds a form-encoded body by hand; for pairs (q, "a b") and (x, "1") the result is
            // q=a+b&x=1, because URLEncoder turns spaces into plus signs.
            val postData = StringBuffer("")
            if (nameValuePair != null) {
                var i = 0
                val size = nameValuePair.size
                while (i < size) {
                    val bn = nameValuePair[i]
                    postData.append(URLEncoder.encode(bn.name, "UTF-8")).append("=")
                    if (bn.value != null) {
                        postData.append(URLEncoder.encode(bn.value, "UTF-8"))
                    } else {
                        // A null value goes to StringBuffer.append(String), which writes the four
                        // letters null, so a pair (k, null) becomes k=null in the body.
                        postData.append(bn.value as String?)
                    }
                    // The ampersand is added only between pairs, so the body never ends with a
                    // separator; an empty or null list produces an empty body.
                    if (i != nameValuePair.size - 1) {
                        postData.append("&")
                    }
                    i++
                }
            }
            val postDataBytes = postData.toString().toByteArray(Charset.forName("UTF-8"))
            var outputStream: DataOutputStream? = null
            try {
                // Opening the output stream connects implicitly; a failed write is only printed,
                // so the method still tries to read a response and reports what the server
                // returned.
                outputStream = DataOutputStream(urlConnection.getOutputStream())
                outputStream.write(postDataBytes)
                outputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // connect() does nothing more once getOutputStream has already connected, but it keeps
            // the connect step explicit before the response code is read.
            urlConnection.connect()
            status = urlConnection.getResponseCode()
            // A 502 is turned into ZCException with the service_down_msg text and 502 as the code,
            // and the body is not read.
            if (status == 502) {
                val rb = ZOHOCreator.resourceString
                val serviceDownMsg = rb.getString("service_down_msg")
                throw ZCException(serviceDownMsg, 502)
            }
            val headerFields = urlConnection.getHeaderFields()
            // HttpURLConnection reports the status line under a null key, so the null check skips
            // it; only the first value of the first Date header is kept and later used in logs and
            // exception details.
            for ((key, values) in headerFields) {
                if (key != null && key.equals("Date", ignoreCase = true)) {
                    dateHeaderStr = values[0] ?: ""
                    break
                }
            }
            val buffer = StringBuilder()
            var reader: BufferedReader? = null
            try {
                // The entity falls back to the error stream, so 4xx and 5xx bodies are read and
                // parsed too instead of failing at getInputStream.
                val entity = getEntityFromConnection(urlConnection)
                reader = BufferedReader(InputStreamReader(entity.getContent()))
                // forEachLine drops line terminators, so a body of "<a>\n<b/></a>" is stored as
                // "<a><b/></a>"; this is harmless for XML but the text is no longer
                // byte-identical.
                reader.forEachLine { buffer.append(it) }
            } finally {
                try {
                    reader?.close()
                    urlConnection.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            responseStr = buffer.toString()
            // The access record is written for every response that was read, including error
            // bodies, before any parsing, so a parse failure still leaves an entry.
            val userAccessedInfoStringToWrite = ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator.getURLStringForException(url, nameValuePair), buffer, dateHeaderStr, status)
            ZCAPI.writeUserAccessedInfoInFile(userAccessedInfoStringToWrite)
            val domFactory = DocumentBuilderFactory.newInstance()
            try {
                // With this feature any DOCTYPE in the response makes parse throw SAXException,
                // which sends such replies to the SAXException handler below.
                domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (e: ParserConfigurationException) {
                // parser does not support this feature
            }
            val builder = domFactory.newDocumentBuilder()
            val xmlDocument: Document? = builder.parse(InputSource(StringReader(responseStr)))
            if (xmlDocument != null) {
                // Only top-level nodes named response are examined, and only their direct message
                // children; other elements are returned to the caller untouched.
                val responseNodes = xmlDocument.getChildNodes()
                for (i in 0 until responseNodes.getLength()) {
                    val node = responseNodes.item(i)
                    if (node.nodeName != "response") {
                        continue
                    }
                    val messageNodes = node.childNodes
                    for (j in 0 until messageNodes.length) {
                        val item = messageNodes.item(j)
                        if (item.nodeName == "message") {
                            // Reads the text of the message element's first child; an empty
                            // message element has no first child and would not yield a value here.
                            val message = item.firstChild.nodeValue
                            // Only INVALID_TICKET and INVALID_OAUTHTOKEN are treated as session
                            // errors; any other message is left for the caller to read from the
                            // returned document.
                            if (message == "INVALID_TICKET" || message == "INVALID_OAUTHTOKEN") {
                                if (ZOHOCreator.oAuthImplementationEnabled && ZOHOCreator.getZCOAuthHelper() != null) {
                                    val zcoauthHelper = ZOHOCreator.getZCOAuthHelper()!!
                                    // If the OAuth helper cannot log out, the error becomes code 2
                                    // with a generic message and the server text as detail; after
                                    // a successful logout, or without OAuth, it becomes code 10
                                    // carrying the server message itself.
                                    val loggedOut = zcoauthHelper.checkAndLogout()
                                    if (!loggedOut) {
                                        val rb = ZOHOCreator.resourceString
                                        val msgstr = rb.getString("an_error_has_occured")
                                        throw ZCException(msgstr, 2, message)
                                    }
                                }
                                throw ZCException(message, 10)
                            }
                        }
                    }
                }
            }
            return xmlDocument
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            val rb = ZOHOCreator.resourceString
            val noNetworkConnection = rb.getString("no_network_connection")
            throw ZCException(noNetworkConnection, 1)
        } catch (e: ConnectException) {
            e.printStackTrace()
            val rb = ZOHOCreator.resourceString
            val noNetworkConnection = rb.getString("no_network_connection")
            throw ZCException(noNetworkConnection, 1)
        } catch (e: InterruptedIOException) {
            e.printStackTrace()
            val rb = ZOHOCreator.resourceString
            val msgstr = rb.getString("an_error_has_occured")
            val detail = ZOHOCreator.getURLStringForException(url, nameValuePair) + "\n Exception Class:" + e.javaClass + "  Occured time " + dateHeaderStr + " \n Status Code:" + status
            throw ZCException(msgstr, 13, detail)
        } catch (e: IOException) {
            e.printStackTrace()
            // For an EU URL on a customer portal that failed after 3 seconds, the report reads
            // Duration :3000, isEUDomain :true and isCustomerPortal :true on separate lines.
            val exceptionInfo = "Duration :" + (System.currentTimeMillis() - startTime) + "\nisEUDomain :" + url.contains(".zoho.eu/") + " \nisCustomerPortal :" + (ZOHOCreator.portalID != 0L) + "\n"
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n" + exceptionInfo, e)
            ZCAPI.writeLogMessage("PostURL", e.message ?: "")
            val rb = ZOHOCreator.resourceString
            val networkError = rb.getString("network_error")
            throw ZCException(networkError, 1)
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
            val rb = ZOHOCreator.resourceString
            val msgstr = rb.getString("an_error_has_occured")
            val detail = ZOHOCreator.getURLStringForException(url, nameValuePair) + "\n Exception Class:" + e.javaClass + "  Occured time " + dateHeaderStr + " \n Status Code:" + status
            throw ZCException(msgstr, 2, detail)
        } catch (e: SAXException) {
            e.printStackTrace()
            // A body that is not well-formed XML is first checked for the portal-down text; if
            // found, that text is also stored in ZOHOCreator.messageString and the error uses code
            // 12.
            if (responseStr.contains(ZOHOCreator.portalDownMsg)) {
                ZOHOCreator.messageString = ZOHOCreator.portalDownMsg
                throw ZCException(ZOHOCreator.portalDownMsg, 12)
            }
            val rb = ZOHOCreator.resourceString
            val msgstr = rb.getString("an_error_has_occured")
            val detail = ZOHOCreator.getURLStringForException(url, nameValuePair) + "\n Exception Class:" + e.javaClass + "  Occured time " + dateHeaderStr + " \n Status Code:" + status
            throw ZCException(msgstr, 2, detail)
        } finally {
            try {
                // Disconnecting in finally releases the connection on every exit path, including
                // the exceptions thrown from the catch clauses; any failure while disconnecting is
                // only printed.
                if (urlConnectionHTTP != null) {
                    urlConnectionHTTP.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getURLWithEncodedQuery(urlValue: String): String {
        var outputURLString = urlValue
        try {
            val url = URL(urlValue)
            // A port of -1 from URL means none was given, and the URI constructor then leaves the
            // port out, so the rebuilt string does not gain a port.
            val uri = URI(url.protocol, url.userInfo, url.host, url.port, url.path, url.query, url.ref)
            outputURLString = uri.toASCIIString()
        } catch (e: Exception) {
            // a URL that cannot be encoded is returned unchanged
        }

        return outputURLString
    }


    /**
     * Wraps the connection's response in a BasicHttpEntity; getInputStream throws IOException for
     * error statuses, so the error stream is used instead, and only when there is no error stream
     * is the original exception rethrown to the caller's IOException handling.
     */
    private fun getEntityFromConnection(connection: HttpURLConnection): BasicHttpEntity {
        val entity = BasicHttpEntity()
        val inputStream: InputStream = try {
            connection.inputStream
        } catch (e: IOException) {
            // Expose error response
            connection.errorStream ?: throw e
        }
        entity.setContent(inputStream)
        // contentLength is -1 when the server sends no Content-Length header, and that value is
        // passed through as a Long.
        entity.setContentLength(connection.contentLength.toLong())
        entity.setContentEncoding(connection.contentEncoding)
        entity.setContentType(connection.contentType)
        return entity
    }

    /**
     * Same request flow as postURLXML, but returns the body as a string and inspects it as JSON;
     * it never changes the default hostname verifier, and setting startZCResourceUsageAnnotation
     * removes the Authorization header completely.
     */
    @Throws(ZCException::class)
    fun postURL(url: String, urlParams: List<BasicNameValuePair>?, startZCResourceUsageAnnotation: Boolean = false): String {
        var getURLStartTime: Long = System.currentTimeMillis()
        var connection: HttpURLConnection? = null
        var statusCode: Int = 0
        var date: String = ""
        try {
            try {
                val socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
                if (socketFactory !is CustomSocketFactory) {
                    val sslSocketFactory = CustomSocketFactory()
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory)
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }

            val requestURL = URL(url)
            connection = requestURL.openConnection() as HttpURLConnection
            connection.setRequestProperty("User-Agent", ZOHOCreator.userAgentString)
            connection.requestMethod = "POST"
            connection.doOutput = true
            val deviceInfo = "os=2:osversion=${Build.VERSION.RELEASE}:devicename=${ZOHOCreator.deviceName}:devicetype=${ZOHOCreator.deviceType}:appversion=${ZOHOCreator.appVersion}:codesignedapp=${ZOHOCreator.isCodeSignedApp()}"
            connection.setRequestProperty("zc_device_info", deviceInfo)
            connection.setRequestProperty("AGENT-TYPE", "ZohoCreator - Android")
            connection.setRequestProperty("isIndividualApp", (ZOHOCreator.mobileInterface?.isIndividualApp()?.toString() ?: "false"))

            // The safe-call chain means a missing OAuth helper or a null token sends the request
            // without an Authorization header instead of failing.
            if (ZOHOCreator.oAuthImplementationEnabled && startZCResourceUsageAnnotation.not()) {
                val accessToken = ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
                accessToken?.let { token ->
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken $token")
                }
            } else if(startZCResourceUsageAnnotation.not()){
                val isCustomerPortal = ZOHOCreator.portalID != 0L
                // Without OAuth, only customer portal requests with a logged-in user carry that
                // user's authToken; all other requests go out unauthenticated.
                if (isCustomerPortal && ZOHOCreator.getZohoUser(true) != null) {
                    val accessToken = ZOHOCreator.getZohoUser(true)?.authToken
                    connection.setRequestProperty("Authorization", accessToken)

                }
            }
            val buffer = StringBuffer()
            // Encodes the parameters the same way as postURLXML, so a null value is written as the
            // text null and pairs are joined by single ampersands.
            urlParams?.let {
                for (i in it.indices) {
                    val keyValPair = it[i]
                    buffer.append(URLEncoder.encode(keyValPair.name, "UTF-8"))
                    buffer.append("=")
                    if (keyValPair.value != null) {
                        buffer.append(URLEncoder.encode(keyValPair.value, "UTF-8"))
                    } else {
                        buffer.append(keyValPair.value as String?)
                    }
                    if (i != it.size - 1) {
                        buffer.append("&")
                    }
                }
            }

            val postDataBytes = buffer.toString().toByteArray(Charset.forName("UTF-8"))
            var wr: DataOutputStream? = null
            try {
                wr = DataOutputStream(connection.outputStream)
                wr.write(postDataBytes)
                wr.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    wr?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            connection.connect()
            statusCode = connection.responseCode
            // A 502 is reported with the server-down message and 502 as the code; otherwise the
            // first Date header value is kept for the logs and exception details.
            if (statusCode == 502) {
                throw ZCException(ZOHOCreator.resourceString.getString("service_down_msg"), statusCode)
            } else {
                val headerMap = connection.headerFields
                for ((key, value) in headerMap) {
                    if (key?.equals("Date", ignoreCase = true) == true) {
                        date = value[0] ?: ""
                        break
                    }
                }
            }

            val result = StringBuilder()
            var reader: BufferedReader? = null
            try {
                // The body is read from the error stream when the status is an error, and lines
                // are joined without separators, so a multi-line JSON body stays valid but loses
                // its newlines.
                reader = BufferedReader(InputStreamReader(getEntityFromConnection(connection).getContent()))
                reader.forEachLine {
                    result.append(it)
                }
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            val responseString = result.toString()

            val writeCloseURLText = ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator.getURLStringForException(url, urlParams), result, date, statusCode)
            ZCAPI.writeUserAccessedInfoInFile(writeCloseURLText)
            // Only bodies beginning with an opening brace are parsed as JSON; a JSONException
            // there is only printed and the raw string is still returned.
            if (responseString.isNotEmpty() && responseString.startsWith("{")) {
                try {
                    val responseJson = JSONObject(responseString)
                    if (responseJson.has("message")) {
                        val errorCode = responseJson.getString("message")
                        // The same session check as the XML path: a failed logout gives code 2
                        // with the server message as detail, otherwise code 10 with the message
                        // itself.
                        if (errorCode == "INVALID_TICKET" || errorCode == "INVALID_OAUTHTOKEN") {

                            val oAuthImplementationEnabled = ZOHOCreator.oAuthImplementationEnabled
                            if (oAuthImplementationEnabled && ZOHOCreator.getZCOAuthHelper() != null) {
                                val loggedOut = ZOHOCreator.getZCOAuthHelper()?.checkAndLogout() ?: false
                                if (loggedOut.not()) {
                                    throw ZCException(
                                        ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                        2, errorCode)
                                }
                            }
                            throw ZCException(
                                errorCode,
                                10)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            return responseString
        } catch (e: InterruptedIOException) {
            e.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                13,
                ZOHOCreator.getURLStringForException(url, urlParams) + "\n Exception Class:" + e.javaClass + "  Occured time " + date + " \n Status Code:" + statusCode)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (e: ConnectException) {
            e.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1)
        } catch (e: IOException) {
            e.printStackTrace()
            // Unlike postURLXML, the report also records the active thread count and
            // onUserInputThreadCount at the moment of the failure.
            val message ="Duration :"+(System.currentTimeMillis()-getURLStartTime)+"\nisEUDomain :"+
                    url.contains(".zoho.eu/")+" \nisCustomerPortal :"+(ZOHOCreator.portalID!= 0L)+"\n" +
                    "activeThreadCount :"+Thread.activeCount()+"\nonUserInputThreadCount :"+onUserInputThreadCount
            ZOHOCreator.addJAnalyticsNonFatelException("Post URL exception :\n$message", e)
            ZCAPI.writeLogMessage("PostURL", e.message ?: "")
            throw ZCException(ZOHOCreator.resourceString.getString("network_error"), 1)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ZOHOCreator.getURLStringForException(url, urlParams) + "\n Exception Class:" + e.javaClass + "  Occured time " + date + " \n Status Code:" + statusCode)
        } finally {
            // The connection is released on every exit path; failures while disconnecting are only
            // printed.
            if (connection != null) {
                try {
                   connection.disconnect()
                } catch (e: Exception) {
                   e.printStackTrace()
                }

            }
        }
    }

    /**
     * Each wrapper sends through postUrlHttpMethod and drops the response headers; the PATCH and
     * first POST variants send a JSON body, and the POST variant passes isLoginProcess as the flag
     * that omits the Authorization header.
     */
    @Throws(ZCException::class)
    fun postURLUsingPatchMethod(urlPair: URLPair, apiName: String, requestBody: String): String {
        return postUrlHttpMethod(urlPair, apiName, "PATCH", requestBody, false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String, isLoginProcess: Boolean): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, isLoginProcess).response
    }

    /**
     * Sends a POST with no body; because the body is null, no output stream is opened and doOutput
     * stays false.
     */
    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", null, false).response
    }

    /**
     * DELETE and GET also pass a null body, so only headers go out and the Authorization header is
     * added as usual.
     */
    @Throws(ZCException::class)
    fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "DELETE", null, false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingGETMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "GET", null, false).response
    }


    // Sends a request to the URL, reads the reply and wraps it in a PostURLResponse.
    @Throws(ZCException::class)
    fun postUrlHttpMethod(
        urlPair: URLPair,
        apiName: String?,
        method: String,
        postString: String?,
        skipAuthToken: Boolean
    ): PostURLResponse {
        // The parameter is copied into a var because the same variable later holds the response
        // body, which is what is returned in PostURLResponse.
        var postString = postString
        var urlConnection: HttpURLConnection? = null
        var timeOccurred = ""
        var statusCode = 0
        try {
            // The URL is built and encoded from the URLPair; note that this domain check uses
            // .zoho.eu without the trailing slash used by the other methods.
            val encodedUrl = ZCURL.getEncodedURLString(urlPair)
            if (ZOHOCreator.portalID != 0L || encodedUrl.contains(".zoho.eu")) {
                // Installs PostUrlHostnameVerifier as the JVM-wide default for later HTTPS
                // connections whenever the request targets a portal or an EU domain.
                HttpsURLConnection.setDefaultHostnameVerifier(PostUrlHostnameVerifier)
            }
            try {
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }
            } catch (nsae: NoSuchAlgorithmException) {
                nsae.printStackTrace()
            } catch (kme: KeyManagementException) {
                kme.printStackTrace()
            }

            urlConnection = URL(encodedUrl).openConnection() as HttpURLConnection
            urlConnection.setRequestProperty("User-Agent", ZOHOCreator.userAgentString)
            urlConnection.setRequestMethod(method)
            val deviceInfo = "os=2" +
                ":osversion=" + Build.VERSION.RELEASE +
                ":devicename=" + ZOHOCreator.deviceName +
                ":devicetype=" + ZOHOCreator.deviceType +
                ":appversion=" + ZOHOCreator.appVersion +
                ":codesignedapp=" + ZOHOCreator.isCodeSignedApp()
            urlConnection.setRequestProperty("zc_device_info", deviceInfo)
            urlConnection.setRequestProperty("AGENT-TYPE", "ZohoCreator - Android")

            val mobileInterface = ZOHOCreator.mobileInterface
            val individualApp = mobileInterface?.isIndividualApp()?.toString() ?: "false"
            urlConnection.setRequestProperty("isIndividualApp", individualApp)

            // When OAuth is enabled the helper must be non-null because of the assertion; a
            // signed-in OAuth user blocks the portal authToken even if no access token is
            // available, so such a request goes out without Authorization.
            if (!skipAuthToken) {
                var isOAuthUserSignedIn = false
                if (ZOHOCreator.oAuthImplementationEnabled && ZOHOCreator.getZCOAuthHelper()!!.isUserSignedIn()) {
                    val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                    if (accessToken != null) {
                        urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + accessToken)
                    }
                    isOAuthUserSignedIn = true
                }
                if (!isOAuthUserSignedIn && ZOHOCreator.portalID != 0L && ZOHOCreator.getZohoUser(true) != null) {
                    val zohoUser = ZOHOCreator.getZohoUser(true)!!
                    urlConnection.setRequestProperty("Authorization", zohoUser.authToken)
                }
            }

            // A body is sent only when postString is non-null, always as JSON, and on every path
            // as UTF-8 bytes.
            if (postString != null) {
                urlConnection.setDoOutput(true)
                urlConnection.setRequestProperty("Content-Type", "application/json")
                var dos: DataOutputStream? = null
                try {
                    dos = DataOutputStream(urlConnection.getOutputStream())
                    // The body is sent as full UTF-8 bytes on both paths.
                    if (apiName == "Record - add comment api") {
                        dos.write(postString.toByteArray(kotlin.text.Charsets.UTF_8))
                    } else {
                        dos.write(postString.toString().toByteArray(kotlin.text.Charsets.UTF_8))
                    }
                    dos.flush()
                } catch (e: IOException) {
                    // A failed write is ignored; the reply is still read below.
                } finally {
                    try {
                        dos?.close()
                    } catch (e: IOException) {
                        // Closing failures are ignored.
                    }
                }
            }
            urlConnection.connect()

            // Any status other than 502, including 4xx and 5xx, continues to the body read, so
            // server error bodies reach the caller as the returned string.
            statusCode = urlConnection.getResponseCode()
            if (statusCode == 502) {
                throw ZCException(ZOHOCreator.resourceString.getString(
                    "service_down_msg"), statusCode)
            }
            // The full header map is kept for the returned PostURLResponse, while the loop only
            // extracts the first Date value for logs and exception details.
            val headers = urlConnection.getHeaderFields()
            val headersIterator = urlConnection.getHeaderFields().entries.iterator()
            while (headersIterator.hasNext()) {
                val entry = headersIterator.next()
                if (entry.key != null) {
                    val header = entry.key
                    if (header!!.equals("Date", ignoreCase = true)) {
                        timeOccurred = entry.value.get(0) ?: ""
                        break
                    }
                }
            }
            val sb = StringBuilder("")
            var bufferedReader: BufferedReader? = null
            try {
                // The error stream is used for error statuses, and lines are concatenated without
                // separators.
                val entity = getEntityFromConnection(urlConnection).getContent()
                bufferedReader = BufferedReader(InputStreamReader(entity))
                bufferedReader.forEachLine { line ->
                    sb.append(line)
                }
            } finally {
                try {
                    bufferedReader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            postString = sb.toString()
            // A 204 reply to the CRM V2 Lookup API has no body, so it is replaced with an empty
            // JSON object, letting callers parse it as JSON without special handling.
            if (statusCode == 204 && apiName == "CRM V2 Lookup" && postString.isEmpty()) {
                postString = "{}"
            }
            // Requests named PORTAL_URL are not written to the user-accessed log; every other API
            // name, including null, is logged.
            if (apiName != "PORTAL_URL") {
                ZCAPI.writeUserAccessedInfoInFile(ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair), sb, timeOccurred, statusCode))
            }
            // The same invalid-session check as postURL: a failed logout gives code 2 with the
            // message as detail, otherwise code 10; a malformed JSON body is only printed and
            // returned unchanged.
            if (postString.isNotEmpty() && postString.startsWith("{")) {
                try {
                    val resultJson = JSONObject(postString)
                    if (resultJson.has("message")) {
                        val message = resultJson.getString("message")
                        if (message == "INVALID_TICKET" || message == "INVALID_OAUTHTOKEN") {
                            if (ZOHOCreator.oAuthImplementationEnabled && ZOHOCreator.getZCOAuthHelper() != null) {
                                if (!ZOHOCreator.getZCOAuthHelper()!!.checkAndLogout()) {
                                    throw ZCException(ZOHOCreator.resourceString.getString(
                                        "an_error_has_occured"
                                    ), 2, message)
                                }
                            }
                            throw ZCException(message, 10)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return PostURLResponse(postString, headers)
        } catch (iie: InterruptedIOException) {
            iie.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString(
                "an_error_has_occured"),
                13,
                ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) +
                    "\n Exception Class:" + iie.javaClass +
                    "  Occured time " + timeOccurred +
                    " \n Status Code:" + statusCode)
        } catch (ue: UnknownHostException) {
            ue.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString(
                "no_network_connection"), 1)
        } catch (ce: ConnectException) {
            ce.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString(
                "no_network_connection"), 1)
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            if (urlPair.url.contains(".zoho.eu/")) {
                ZCAPI.writeLogMessage("PostURL Get method", ioe.message ?: "")
                ZOHOCreator.addJAnalyticsNonFatelException("Post URL Get method", ioe)
            }
            throw ZCException(ZOHOCreator.resourceString.getString(
                "network_error"), 1)
        } catch (re: RuntimeException) {
            re.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString(
                "an_error_has_occured"),
                2,
                ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) +
                    "\n Exception Class:" + re.javaClass +
                    "  Occured time " + timeOccurred)
        } finally {
            // Releases the connection on every exit path; failures while disconnecting are only
            // printed.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

// Default HTTPS hostname verifier; checks hosts with the verifier that was the default before it.
private object PostUrlHostnameVerifier : HostnameVerifier {
    /**
     * Captures whatever default verifier is installed when this object is first accessed; because
     * that first access is the argument to setDefaultHostnameVerifier, the capture happens before
     * the replacement, so the verifier never delegates to itself.
     */
    private val platformVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    /**
     * Returns exactly what the captured verifier decides, with null hostname or session passed
     * through unchanged.
     */
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return platformVerifier.verify(hostname, session)
    }
}
