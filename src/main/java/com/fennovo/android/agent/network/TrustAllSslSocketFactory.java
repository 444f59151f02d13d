/*
 * Creates client sockets with no caching. Each layered call builds a fresh
 * SSLCertificateSocketFactory, and each other call asks the SSLContext for its factory again. The
 * layered path also picks its own protocols and host name for the handshake.
 */
package com.fennovo.android.agent.network;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Layered sockets are built through SSLCertificateSocketFactory with PlatformTrustManager, while
 * all other overloads use the supplied SSLContext.
 */
public final class TrustAllSslSocketFactory extends SSLSocketFactory {

    SSLContext sslContext = null;

    public TrustAllSslSocketFactory(SSLContext sslContext) {
        super();
        this.sslContext = sslContext;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        // Both cipher suite lists are reported as empty. The sockets created here keep whatever
        // suites their own factories give them.
        return new String[0];
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public final Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {

        // The passed socket is only closed, never wrapped. A new connection to host and port is
        // opened below, so with autoClose false the caller's socket stays open but unused by the
        // TLS socket.
        if (autoClose) {
            // we don't need the plaintextSocket
            s.close();
        }

        // A handshake timeout of 0 means no handshake timeout, and null means no SSL session
        // cache.
        SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0, null);
        sslSocketFactory.setTrustManagers(new TrustManager[]{
                new PlatformTrustManager()
        });

        // The host name is resolved here with InetAddress.getByName before the connection is made.
        SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(InetAddress.getByName(host), port);
        String[] protos = ssl.getSupportedProtocols();
        // Enables every protocol the socket supports, rather than only its default enabled set.
        ssl.setEnabledProtocols(protos);
        // Sets the SNI host name through the factory API from API 17 on. Older versions use
        // reflection, and if the method is missing or fails, the handshake simply proceeds without
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sslSocketFactory.setHostname(ssl, host);
        } else {
            try {
                Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(ssl, host);
            } catch (Exception e) {
                // error is ignored
            }
        }
        return ssl;
    }

    @Override
    public final Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
        // Every non-layered overload fetches the context's factory on each call and passes the
        // arguments through unchanged.
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public final Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public final Socket createSocket(final InetAddress host, final int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public final Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort)
            throws IOException {
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }
}
