/*
 * Plugs into httpclient's connection manager: a plain socket is created, bound and connected, then
 * wrapped in TLS over that open connection.
 */
package com.dorlelia.bagon.service;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * TLS sockets for httpclient from an SSLSocketFactory, the host name checked by the TLS layer.
 * (httpclient's own SSLConnectionSocketFactory can't load on Android, whose older copy of
 * org.apache.http.conn.ssl it clashes with.)
 */
public final class TlsSocketFactory implements LayeredConnectionSocketFactory {
    private final SSLSocketFactory factory;

    public TlsSocketFactory(SSLSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public Socket createSocket(HttpContext context) {
        return new Socket();
    }

    @Override
    public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
            InetSocketAddress local, HttpContext context) throws IOException {
        // Reuses the socket httpclient passes in and creates one only when none is given; a
        // timeout of 0 makes connect wait without limit.
        Socket plain = socket != null ? socket : createSocket(context);
        if (local != null) {
            plain.bind(local);
        }
        plain.connect(remote, timeout);
        // TLS is given the logical host name, not the resolved address, so the certificate is
        // matched against the name the caller asked for.
        return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
        // true closes the underlying plain socket when the TLS socket is closed.
        SSLSocket tls = (SSLSocket) factory.createSocket(socket, target, port, true);
        SSLParameters params = tls.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        tls.setSSLParameters(params);
        // Handshaking here makes certificate and name failures throw from connect rather than on
        // the first read.
        tls.startHandshake();
        return tls;
    }
}
