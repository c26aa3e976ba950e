package com.zoho.creator.framework.network

import android.os.Build
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import org.json.JSONException
import org.json.JSONObject

class NetworkUtil {

    // Sends a request to the URL, reads the reply and wraps it in a PostURLResponse.
    @Throws(ZCException::class)
    fun postUrlHttpMethod(
        urlPair: URLPair,
        apiName: String?,
        method: String,
        postString: String?,
        skipAuthToken: Boolean
    ): PostURLResponse {
        // The parameter is shadowed so the same variable can hold the response body.
        var postString = postString
        var urlConnection: HttpURLConnection? = null
        var timeOccurred = ""
        var statusCode = 0
        try {
            val encodedUrl = ZCURL.getEncodedURLString(urlPair)
            if (ZOHOCreator.getPortalID() != 0L || encodedUrl.contains(".zoho.eu")) {
                // This changes the hostname verifier for every HttpsURLConnection in the process,
                // not only for this request.
                HttpsURLConnection.setDefaultHostnameVerifier(PostUrlHostnameVerifier)
            }
            try {
                // The type check stops a new factory from being installed on every call; if the
                // constructor throws, the previous default stays in place.
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }
            } catch (nsae: NoSuchAlgorithmException) {
                nsae.printStackTrace()
            } catch (kme: KeyManagementException) {
                kme.printStackTrace()
            }

            urlConnection = URL(encodedUrl).openConnection() as HttpURLConnection
            urlConnection.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString())
            urlConnection.setRequestMethod(method)
            val deviceInfo = "os=2" +
                ":osversion=" + Build.VERSION.RELEASE +
                ":devicename=" + ZOHOCreator.getDeviceName() +
                ":devicetype=" + ZOHOCreator.getDeviceType() +
                ":appversion=" + ZOHOCreator.getAppVersion() +
                ":codesignedapp=" + ZOHOCreator.isCodeSignedApp()
            urlConnection.setRequestProperty("zc_device_info", deviceInfo)
            urlConnection.setRequestProperty("AGENT-TYPE", "ZohoCreator - Android")

            val mobileInterface = ZOHOCreator.getMobileInterface()
            // With no mobile interface the header is sent as "false".
            val individualApp = mobileInterface?.isIndividualApp()?.toString() ?: "false"
            urlConnection.setRequestProperty("isIndividualApp", individualApp)

            if (!skipAuthToken) {
                var isOAuthUserSignedIn = false
                if (ZOHOCreator.getOAuthImplementationEnabled() && ZOHOCreator.getZCOAuthHelper()!!.isUserSignedIn()) {
                    val accessToken = ZOHOCreator.getZCOAuthHelper()!!.getAccessToken()
                    if (accessToken != null) {
                        urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + accessToken)
                    }
                    // Set even when the access token is null, so such a request goes out with no
                    // Authorization header and no fallback to the portal token.
                    isOAuthUserSignedIn = true
                }
                // The portal auth token is sent only when no OAuth user is signed in, the portal
                // ID is non-zero and a user exists.
                if (!isOAuthUserSignedIn && ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(true) != null) {
                    val zohoUser = ZOHOCreator.getZohoUser(true)!!
                    urlConnection.setRequestProperty("Authorization", zohoUser.authToken)
                }
            }

            if (postString != null) {
                urlConnection.setDoOutput(true)
                urlConnection.setRequestProperty("Content-Type", "application/json")
                var dos: DataOutputStream? = null
                try {
                    dos = DataOutputStream(urlConnection.getOutputStream())
                    // writeBytes keeps only the low byte of each char, so that path is exact only
                    // for text up to U+00FF; this API name gets full UTF-8 bytes.
                    if (apiName == "Record - add comment api") {
                        dos.write(postString.toByteArray(kotlin.text.Charsets.UTF_8))
                    } else {
                        dos.writeBytes(postString.toString())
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

            statusCode = urlConnection.getResponseCode()
            // A 502 is turned into a service-down error before the body is read.
            if (statusCode == 502) {
                throw ZCException(ZOHOCreator.getResourceString()!!.getString(
                    "service_down_msg"), statusCode)
            }
            val headers = urlConnection.getHeaderFields()
            val headersIterator = urlConnection.getHeaderFields().entries.iterator()
            while (headersIterator.hasNext()) {
                val entry = headersIterator.next()
                // HttpURLConnection reports the status line under a null key.
                if (entry.key != null) {
                    val header = entry.key
                    if (header!!.equals("Date", ignoreCase = true)) {
                        // The first Date value is used; with no Date header, timeOccurred stays
                        // "".
                        timeOccurred = entry.value.get(0) ?: ""
                        break
                    }
                }
            }
            val sb = StringBuilder("")
            var bufferedReader: BufferedReader? = null
            try {
                val entity = getEntityFromConnection(urlConnection).getContent()
                bufferedReader = BufferedReader(InputStreamReader(entity))
                // forEachLine drops line terminators, so "a\nb" is stored as "ab".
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
            // An empty 204 from this API is returned as "{}" so that callers can still parse it.
            if (statusCode == 204 && apiName == "CRM V2 Lookup" && postString.isEmpty()) {
                postString = "{}"
            }
            if (apiName != "PORTAL_URL") {
                // This logs the raw body from sb, so the "{}" substitution above never reaches the
                // log.
                ZCAPI.writeUserAccessedInfoInFile(ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair), sb, timeOccurred, statusCode))
            }
            // Only JSON objects are checked. Arrays or malformed bodies are returned unchanged,
            // and a parse error is only printed.
            if (postString.isNotEmpty() && postString.startsWith("{")) {
                try {
                    val resultJson = JSONObject(postString)
                    if (resultJson.has("message")) {
                        val message = resultJson.getString("message")
                        // With OAuth on, a false result from checkAndLogout gives code 2; every
                        // other case gives code 10 carrying the server message.
                        if (message == "INVALID_TICKET" || message == "INVALID_OAUTHTOKEN") {
                            if (ZOHOCreator.getOAuthImplementationEnabled() && ZOHOCreator.getZCOAuthHelper() != null) {
                                if (!ZOHOCreator.getZCOAuthHelper()!!.checkAndLogout()) {
                                    throw ZCException(ZOHOCreator.getResourceString()!!.getString(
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
            // Must stay before the IOException catch, since this exception, UnknownHostException
            // and ConnectException are all IOException subclasses. Timeouts land here as code 13,
            // with the URL, Date header and status code attached.
            iie.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString()!!.getString(
                "an_error_has_occured"),
                13,
                ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) +
                    "\n Exception Class:" + iie.javaClass +
                    "  Occured time " + timeOccurred +
                    " \n Status Code:" + statusCode)
        } catch (ue: UnknownHostException) {
            ue.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString()!!.getString(
                "no_network_connection"), 1)
        } catch (ce: ConnectException) {
            ce.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString()!!.getString(
                "no_network_connection"), 1)
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            // Only failures on the .zoho.eu host are logged and reported to analytics.
            if (urlPair.url.contains(".zoho.eu/")) {
                ZCAPI.writeLogMessage("PostURL Get method", ioe.message ?: "")
                ZOHOCreator.addJAnalyticsNonFatelException("Post URL Get method", ioe)
            }
            throw ZCException(ZOHOCreator.getResourceString()!!.getString(
                "network_error"), 1)
        } catch (re: RuntimeException) {
            // This also catches the NullPointerException from a failed !! above, reported as code
            // 2.
            re.printStackTrace()
            throw ZCException(ZOHOCreator.getResourceString()!!.getString(
                "an_error_has_occured"),
                2,
                ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair) +
                    "\n Exception Class:" + re.javaClass +
                    "  Occured time " + timeOccurred)
        } finally {
            // Runs on every path, the normal return included.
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
     * Read once, when this object is first touched, which happens just before it is set as the
     * default, so it holds the previous default and never ends up calling itself.
     */
    private val platformVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return platformVerifier.verify(hostname, session)
    }
}
