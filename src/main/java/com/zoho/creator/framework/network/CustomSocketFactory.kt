/*
 * Hands out TLS sockets by passing every call straight to a socket factory taken from a TLS
 * SSLContext that is built once, when the object is constructed. Because that delegate is made in
 * init, construction throws NoSuchAlgorithmException or KeyManagementException if the context
 * cannot be made. No socket is created by this class itself.
 */
package com.zoho.creator.framework.network

import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * The HTTPS socket factory the framework installs: every socket comes from the platform's TLS
 * factory.
 */
class CustomSocketFactory @Throws(NoSuchAlgorithmException::class, KeyManagementException::class) constructor() : SSLSocketFactory() {

    private val delegate: SSLSocketFactory

    init {
        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers, trust managers and random source make the context use the platform's
        // defaults for each.
        sslContext.init(null, null, null)
        delegate = sslContext.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    override fun createSocket(): Socket {
        return delegate.createSocket()
    }

    /**
     * Layers TLS over a socket that is already connected; autoClose decides whether closing the
     * TLS socket also closes that one.
     */
    override fun createSocket(socket: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        return delegate.createSocket(socket, host, port, autoClose)
    }

    override fun createSocket(host: String?, port: Int): Socket {
        return delegate.createSocket(host, port)
    }

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
        return delegate.createSocket(host, port, localHost, localPort)
    }

    override fun createSocket(host: InetAddress?, port: Int): Socket {
        return delegate.createSocket(host, port)
    }

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
        return delegate.createSocket(address, port, localAddress, localPort)
    }
}
