package com.zoho.creator.framework.network

import android.os.Build

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.onUserInputThreadCount

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

import javax.net.ssl.HttpsURLConnection

import kotlin.io.forEachLine

import org.json.JSONException
import org.json.JSONObject

object NetworkUtil {

    /**
     * An HTTP error status makes inputStream throw, so the error body is read from errorStream
     * instead and callers still get the server's response text.
     */
    private fun getEntityFromConnection(connection: HttpURLConnection): BasicHttpEntity {
        val entity = BasicHttpEntity()
        val inputStream: InputStream = try {
            connection.inputStream
        } catch (e: IOException) {
            // Expose error response
            connection.errorStream
        }
        entity.setContent(inputStream)
        entity.setContentLength(connection.contentLength.toLong())
        entity.setContentEncoding(connection.contentEncoding)
        entity.setContentType(connection.contentType)
        return entity
    }

    @Throws(ZCException::class)
    fun postURL(url: String, urlParams: List<BasicNameValuePair>?, startZCResourceUsageAnnotation: Boolean = false): String {
        var getURLStartTime: Long = System.currentTimeMillis()
        var connection: HttpURLConnection? = null
        var statusCode: Int = 0
        var date: String = ""
        try {
            try {
                val socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
                // The factory is installed process-wide as the HTTPS default, so it is only
                // replaced when the current default is not already a CustomSocketFactory. If
                // building it fails, the error is printed and the request goes ahead with the
                // existing default.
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
            connection.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString())
            connection.requestMethod = "POST"
            val deviceInfo = "os=2:osversion=${Build.VERSION.RELEASE}:devicename=${ZOHOCreator.getDeviceName()}:devicetype=${ZOHOCreator.getDeviceType()}:appversion=${ZOHOCreator.getAppVersion()}:codesignedapp=${ZOHOCreator.isCodeSignedApp()}"
            connection.setRequestProperty("zc_device_info", deviceInfo)
            connection.setRequestProperty("AGENT-TYPE", "ZohoCreator - Android")
            connection.setRequestProperty("isIndividualApp", (ZOHOCreator.getMobileInterface()?.isIndividualApp()?.toString() ?: "false"))

            // When startZCResourceUsageAnnotation is true, neither branch runs and no
            // Authorization header is sent.
            if (ZOHOCreator.getOAuthImplementationEnabled() && startZCResourceUsageAnnotation.not()) {
                val accessToken = ZOHOCreator.getZCOAuthHelper()?.getAccessToken()
                accessToken?.let { token ->
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken $token")
                }
            } else if(startZCResourceUsageAnnotation.not()){
                // A non-zero portal ID marks a customer portal; its auth token goes into
                // Authorization as is, with no scheme prefix.
                val isCustomerPortal = ZOHOCreator.getPortalID() != 0L
                if (isCustomerPortal && ZOHOCreator.getZohoUser(true) != null) {
                    val accessToken = ZOHOCreator.getZohoUser(true)?.getAuthToken()
                    connection.setRequestProperty("Authorization", accessToken)

                }
            }
            // Form-encodes the pairs, for example [a=1, b="x y"] gives "a=1&b=x+y". A null value
            // is appended as the text "null", unencoded.
            val buffer = StringBuffer()
            urlParams?.let {
                for (i in it.indices) {
                    val keyValPair = it[i]
                    buffer.append(URLEncoder.encode(keyValPair.getName(), "UTF-8"))
                    buffer.append("=")
                    if (keyValPair.getValue() != null) {
                        buffer.append(URLEncoder.encode(keyValPair.getValue(), "UTF-8"))
                    } else {
                        buffer.append(keyValPair.getValue())
                    }
                    if (i != it.size - 1) {
                        buffer.append("&")
                    }
                }
            }

            val postDataBytes = buffer.toString().toByteArray(Charset.forName("UTF-8"))
            var wr: DataOutputStream? = null
            // Write failures are only printed; the request still continues, and any connection
            // fault then surfaces from responseCode or the read.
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

            // This has no effect when getOutputStream has already connected.
            connection.connect()
            statusCode = connection.responseCode
            // A 502 is reported as service down before any body is read.
            if (statusCode == 502) {
                throw ZCException(ZOHOCreator.resourceString.getString("service_down_msg"), statusCode)
            } else {
                val headerMap = connection.headerFields
                for ((key, value) in headerMap) {
                    // The status line has a null key, hence the null-safe compare; only the first
                    // Date value is kept, for logging.
                    if (key?.equals("Date", ignoreCase = true) == true) {
                        date = value[0] ?: ""
                        break
                    }
                }
            }

            val result = StringBuilder()
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(InputStreamReader(getEntityFromConnection(connection).content))
                // forEachLine drops line breaks, so a multi-line body comes back joined into one
                // line.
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

            // Every response, including error bodies, is logged before the session check below.
            val writeCloseURLText = ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator.getURLStringForException(url, urlParams), result, date, statusCode)
            ZCAPI.writeUserAccessedInfoInFile(writeCloseURLText)
            if (responseString.isNotEmpty() && responseString.startsWith("{")) {
                try {
                    val responseJson = JSONObject(responseString)
                    if (responseJson.has("message")) {
                        val errorCode = responseJson.getString("message")
                        // For a session error with OAuth on, the user is logged out when possible.
                        // If logout does not happen, code 2 is thrown; otherwise, and when OAuth
                        // is off, code 10 is thrown with the raw error code as the message.
                        if (errorCode == "INVALID_TICKET" || errorCode == "INVALID_OAUTHTOKEN") {

                            val oAuthImplementationEnabled = ZOHOCreator.getOAuthImplementationEnabled()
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
            // Timing, domain, portal and thread counts are gathered only for the analytics report;
            // the caller just gets the generic network error.
            val message ="Duration :"+(System.currentTimeMillis()-getURLStartTime)+"\nisEUDomain :"+
                    url.contains(".zoho.eu/")+" \nisCustomerPortal :"+(ZOHOCreator.getPortalID()!= 0L)+"\n" +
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
            // Disconnect runs on every path; any failure in it is printed and never replaces the
            // result or the thrown exception.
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
     * These wrappers only pick the HTTP method and body. Only the POST overload with a body can
     * set isLoginProcess.
     */
    @Throws(ZCException::class)
    fun postURLUsingPatchMethod(urlPair: URLPair, apiName: String, requestBody: String): String {
        return postUrlHttpMethod(urlPair, apiName, "PATCH", requestBody, false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, requestBody: String, isLoginProcess: Boolean): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", requestBody, isLoginProcess).response
    }

    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "POST", null, false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "DELETE", null, false).response
    }

    @Throws(ZCException::class)
    fun postURLUsingGETMethod(urlPair: URLPair, apiName: String): String {
        return postUrlHttpMethod(urlPair, apiName, "GET", null, false).response
    }
}
