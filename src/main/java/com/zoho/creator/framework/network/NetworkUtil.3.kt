package com.zoho.creator.framework.network

import android.os.Build
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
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
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException

object NetworkUtil {
    // Platform verifier, taken before postURLXML installs its own default verifier
    private val defaultHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    /**
     * Posts the URL-encoded pairs to [url] and parses the response as XML.
     */
    @Throws(ZCException::class)
    fun postURLXML(url: String, nameValuePair: List<BasicNameValuePair>?, isCookiePersistence: Boolean): Document? {
        val startTime = System.currentTimeMillis()
        var urlConnectionHTTP: HttpURLConnection? = null
        var status = 0
        // Declared outside the try so the exception handlers can report them. They stay "" and 0
        // if the failure happens before a response arrives.
        var dateHeaderStr = ""
        var responseStr = ""
        try {
            val portalID = ZOHOCreator.getPortalID()
            if (portalID != 0L || url.contains(".zoho.eu/")) {
                // Installs a process-wide default that delegates to the platform verifier captured
                // before any replacement. It is set only for portal or EU requests, but it then
                // applies to every later HttpsURLConnection in the process.
                HttpsURLConnection.setDefaultHostnameVerifier { hostname, sslSession ->
                    defaultHostnameVerifier.verify(hostname, sslSession)
                }
            }
            try {
                // The socket factory is also a process-wide default. The type check stops every
                // call from building a new one. If construction fails, the error is only logged
                // and the previous default stays in place.
                if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnectionHTTP = urlConnection
            urlConnection.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString())
            urlConnection.setRequestMethod("POST")
            val deviceInfo = "os=2" + ":osversion=" + Build.VERSION.RELEASE + ":devicename=" + ZOHOCreator.getDeviceName() + ":devicetype=" + ZOHOCreator.getDeviceType() + ":appversion=" + ZOHOCreator.getAppVersion() + ":codesignedapp=" + ZOHOCreator.isCodeSignedApp()
            urlConnection.setRequestProperty("zc_device_info", deviceInfo)
            val agentType = "ZohoCreator - Android"
            urlConnection.setRequestProperty("AGENT-TYPE", agentType)
            val mobileInterface = ZOHOCreator.getMobileInterface()
            val isIndividualApp = mobileInterface?.isIndividualApp?.toString() ?: "false"
            urlConnection.setRequestProperty("isIndividualApp", isIndividualApp)
            if (ZOHOCreator.getOAuthImplementationEnabled()) {
                if (!isCookiePersistence) {
                    // When OAuth is enabled, the helper is required to be non-null here. With
                    // cookie persistence, no Authorization header is sent.
                    val zcoauthHelper = ZOHOCreator.getZCOAuthHelper()!!
                    val accessToken = zcoauthHelper.getAccessToken()
                    if (accessToken != null) {
                        urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken $accessToken")
                    }
                }
            } else if (ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(true) != null && !isCookiePersistence) {
                val zohoUser = ZOHOCreator.getZohoUser(true)!!
                urlConnection.setRequestProperty("Authorization", zohoUser.authToken)
            }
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
                        // A null value is appended as the text "null", unencoded.
                        postData.append(bn.value)
                    }
                    // The separator is left out after the last pair, so [a=1, b=2] becomes
                    // "a=1&b=2". An empty or null list posts an empty body.
                    if (i != nameValuePair.size - 1) {
                        postData.append("&")
                    }
                    i++
                }
            }
            val postDataBytes = postData.toString().toByteArray(Charset.forName("UTF-8"))
            var outputStream: DataOutputStream? = null
            try {
                // Write failures are only logged. The request still goes on to read the response
                // code.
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
            urlConnection.connect()
            status = urlConnection.getResponseCode()
            // A 502 is mapped before the body is read, so a gateway error page never reaches the
            // XML parser.
            if (status == 502) {
                val rb = ZOHOCreator.resourceString
                val serviceDownMsg = rb.getString("service_down_msg")
                throw ZCException(serviceDownMsg, 502)
            }
            val headerFields = urlConnection.getHeaderFields()
            for ((key, values) in headerFields) {
                // The status line comes back under a null key, so the key is null-checked before
                // the case-insensitive match. Only the first Date value is kept.
                if (key != null && key.equals("Date", ignoreCase = true)) {
                    dateHeaderStr = values[0] ?: ""
                    break
                }
            }
            val buffer = StringBuilder()
            var reader: BufferedReader? = null
            try {
                val entity = getEntityFromConnection(urlConnection)
                reader = BufferedReader(InputStreamReader(entity.content))
                // forEachLine drops line breaks, so the XML is parsed from the joined lines.
                reader.forEachLine { buffer.append(it) }
            } finally {
                try {
                    reader?.close()
                    // The connection is disconnected here and again in the outer finally. That
                    // second call is wrapped so a repeat disconnect cannot escape.
                    urlConnection.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            responseStr = buffer.toString()
            val userAccessedInfoStringToWrite = ZCAPI.getUserAccessedInfoStringToWrite(ZOHOCreator.getURLStringForException(url, nameValuePair), buffer, dateHeaderStr, status)
            ZCAPI.writeUserAccessedInfoInFile(userAccessedInfoStringToWrite)
            val domFactory = DocumentBuilderFactory.newInstance()
            try {
                // Disallowing DOCTYPE keeps the parser from resolving external entities in the
                // server response. Parsers without this feature fall through silently.
                domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (e: ParserConfigurationException) {
                // parser does not support this feature
            }
            val builder = domFactory.newDocumentBuilder()
            val xmlDocument: Document? = builder.parse(InputSource(StringReader(responseStr)))
            if (xmlDocument != null) {
                val responseNodes = xmlDocument.getChildNodes()
                for (i in 0 until responseNodes.getLength()) {
                    val node = responseNodes.item(i)
                    // Only top-level "response" elements are scanned for a "message" child.
                    if (node.nodeName != "response") {
                        continue
                    }
                    val messageNodes = node.childNodes
                    for (j in 0 until messageNodes.length) {
                        val item = messageNodes.item(j)
                        if (item.nodeName == "message") {
                            val message = item.firstChild.nodeValue
                            // Either auth message always ends in an exception. If OAuth logout
                            // returns false, it throws code 2 with the message as detail.
                            // Otherwise it throws code 10.
                            if (message == "INVALID_TICKET" || message == "INVALID_OAUTHTOKEN") {
                                if (ZOHOCreator.getOAuthImplementationEnabled() && ZOHOCreator.getZCOAuthHelper() != null) {
                                    val zcoauthHelper = ZOHOCreator.getZCOAuthHelper()!!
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
            // The elapsed time since startTime is reported only for plain I/O failures, along with
            // domain and portal flags.
            val exceptionInfo = "Duration :" + (System.currentTimeMillis() - startTime) + "\nisEUDomain :" + url.contains(".zoho.eu/") + " \nisCustomerPortal :" + (ZOHOCreator.getPortalID() != 0L) + "\n"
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
            // A body that fails to parse but contains the portal-down text is reported as code 12
            // instead of a generic parse error.
            if (responseStr.contains(ZOHOCreator.getPortalDownMsg())) {
                ZOHOCreator.setMessageString(ZOHOCreator.getPortalDownMsg())
                throw ZCException(ZOHOCreator.getPortalDownMsg(), 12)
            }
            val rb = ZOHOCreator.resourceString
            val msgstr = rb.getString("an_error_has_occured")
            val detail = ZOHOCreator.getURLStringForException(url, nameValuePair) + "\n Exception Class:" + e.javaClass + "  Occured time " + dateHeaderStr + " \n Status Code:" + status
            throw ZCException(msgstr, 2, detail)
        } finally {
            try {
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
            // The multi-argument URI constructor quotes characters that are illegal in each
            // component, and toASCIIString encodes non-ASCII ones. For example, a path "/a b"
            // becomes "/a%20b". A port of -1 means the port is absent.
            val uri = URI(url.protocol, url.userInfo, url.host, url.port, url.path, url.query, url.ref)
            outputURLString = uri.toASCIIString()
        } catch (e: Exception) {
            // a URL that cannot be encoded is returned unchanged
        }

        return outputURLString
    }
}
