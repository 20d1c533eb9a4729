/*
 * Minimal WebSocket client. start launches a thread that runs run, which opens a plain or TLS
 * socket, writes an HTTP upgrade request and reads in a loop. Bytes read while CONNECTING are
 * collected until the response header ends and are checked by verifyHandshake. Once OPEN, bytes go
 * to processFrames, which feeds them to FrameCodec and reports text payloads to the CometListener.
 * Frame writes and the socket close run on a HandlerThread created after the request is written.
 * readyState moves CLOSED, CONNECTING, OPEN, CLOSING and back to CLOSED, and start works only from
 * CLOSED.
 */
package com.dorlelia.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class WebSocketClient implements Runnable {
    private URI uri;
    private int readyState = ConnectionState.CLOSED;
    /**
     * True only once the handshake has been verified; at the end, run uses it to choose
     * notifyClosed over notifyConnectFailed.
     */
    private Boolean connected = false;
    private String protocol;
    private HashMap<String, String> headers;
    /**
     * Handler of the send thread; null until run creates it, and null again once close hands it a
     * SocketCloseTask.
     */
    private Handler sendHandler = null;
    private CometListener listener = null;
    /**
     * Holds exactly the bytes of the latest read, because processFrames walks the whole backing
     * array.
     */
    private ByteBuffer incoming;
    /**
     * Handshake response bytes gathered so far while CONNECTING; null before the first read and
     * after a verified handshake.
     */
    private ByteBuffer pending;
    private String key;
    /**
     * Kept across reads so a frame split between two reads is continued, and reset each time feed
     * returns true.
     */
    private FrameCodec frameParser;
    private KeyStore keyStore;
    /**
     * Package-visible so FrameWriteTask and SocketCloseTask can write to it and close it on the
     * send thread.
     */
    Socket socket;

    private WebSocketClient(String url, String protocol) {
        try {
            URI uri = new URI(url);
            byte[] bytes = new byte[16];
            (new Random()).nextBytes(bytes);
            // 16 random bytes give a 24-character Base64 key; flag 0 is Base64.DEFAULT, which ends
            // the output with a newline that trim removes.
            this.key = (Base64.encodeToString(bytes, 0)).trim();
            String scheme = uri.getScheme();
            // Only ws and wss pass; this exception is not a URISyntaxException, so it reaches the
            // caller unchanged.
            if (!scheme.equals("ws") && !scheme.equals("wss")) {
                throw new IllegalArgumentException("Invalid scheme: " + uri);
            } else {
                this.uri = uri;
                this.protocol = protocol;
                this.headers = new HashMap<>();
                this.incoming = null;
                this.pending = null;
            }
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid url: " + url);
        }
    }

    public WebSocketClient(String url) {
        this(url, "");
    }

    public final void start(KeyStore keyStore) {
        // A client that is CONNECTING, OPEN or CLOSING ignores the call; the key store is kept for
        // connectSecure on the new thread.
        if (this.readyState == ConnectionState.CLOSED) { // 닫혔다면
            this.keyStore = keyStore;
            (new Thread(this)).start();
        }
    }

    /**
     * Only requests the close: CLOSING ends the read loop, and the socket itself is closed on the
     * send thread.
     */
    public final synchronized void close() {
        if (this.readyState != ConnectionState.CLOSED) {
            this.readyState = ConnectionState.CLOSING;
            if (this.sendHandler != null) {
                this.sendHandler.post(new SocketCloseTask(this, this.sendHandler));
                // With the field cleared, a second close posts nothing more.
                this.sendHandler = null;
            }
        }
    }

    public final void send(String data) {
        // Both checks throw on the caller's thread, and PushClient's methods catch them and return
        // false.
        if (this.readyState != ConnectionState.OPEN) {
            throw new NotYetConnectedException();
        } else if (data == null || data.equals("")) {
            throw new IllegalArgumentException("WebSocket cannot send an empty string");
        } else {
            if (this.sendHandler != null) {
                // Returns before the bytes are written; write errors are dropped inside
                // FrameWriteTask.
                this.sendHandler.post(new FrameWriteTask(this, data));
            }

        }
    }

    public final void setListener(CometListener listener) {
        this.listener = listener;
    }

    public final void run() {
        if (this.readyState == ConnectionState.CLOSED) { // 닫혀있다면
            this.connected = false;

            try {
                this.readyState = ConnectionState.CONNECTING;
                System.setProperty("java.net.preferIPv6Addresses", "false");
                // getPort gives -1 when the URL names no port, so ws falls back to 80 and wss to
                // 443.
                int port = this.uri.getPort();
                String scheme = this.uri.getScheme();
                if (scheme.equals("ws")) {
                    if (port == -1) {
                        this.connectPlain(this.uri.getHost(), 80);
                    } else {
                        this.connectPlain(this.uri.getHost(), port);
                    }
                } else {
                    if (!scheme.equals("wss")) {
                        throw new IOException("Invalid scheme: " + this.uri);
                    }

                    if (port == -1) {
                        this.connectSecure(this.uri.getHost(), 443);
                    } else {
                        this.connectSecure(this.uri.getHost(), port);
                    }
                }

                this.socket.getOutputStream().write(this.buildHandshake()); // handshake write는 블록킹 처리 (connecting 상태)
                // The send thread exists only after the request is written. Until then, close just
                // marks CLOSING, and the close after the loop posts the SocketCloseTask.
                HandlerThread sendThread = new HandlerThread("send thread");
                sendThread.start();
                this.sendHandler = new Handler(sendThread.getLooper());

                while(this.readyState == ConnectionState.CONNECTING || this.readyState == ConnectionState.OPEN) { // (요 안에서) connecting or connected
                    // A new 4096-byte buffer for each pass, so one read brings at most 4096 bytes.
                    byte[] buffer = new byte[4096];
                    InputStream is = this.socket.getInputStream();

                    int readResult;
                    try {
                        readResult = is.read(buffer); // blocking
                    } catch (InterruptedIOException e) {
                        // SocketTimeoutException is an InterruptedIOException, so the plain
                        // socket's 5-second read timeout just starts another read after readyState
                        // is checked again.
                        continue;
                    }

                    if (readResult != -1 && readResult != 0) { // socket data input
                        // Capacity equals the byte count, for example 37 for a 37-byte read, so
                        // the backing array holds only new bytes.
                        this.incoming = ByteBuffer.allocate(readResult);
                        this.incoming.put(buffer, 0, readResult);
                        this.incoming.rewind();
                        if (this.readyState == ConnectionState.CONNECTING) { // connecting 상태 진입시 가장 처음으로 오는 data는 handshake에 대한 response
                            ByteBuffer pending = this.pending;
                            ByteBuffer incoming = this.incoming;
                            // Joins earlier partial response bytes with this read; capacityOf
                            // counts a missing buffer as 0, so on the first pass this is just this
                            // read's bytes.
                            ByteBuffer verifying = ByteBuffer.allocate(capacityOf(pending) + capacityOf(incoming));
                            if (pending != null) {
                                pending.rewind();
                                verifying.put(pending);
                            }

                            if (incoming != null) {
                                incoming.rewind();
                                verifying.put(incoming);
                            }

                            this.pending = verifying;
                            byte[] data = this.pending.array();
                            int length = data.length;
                            // The response is complete at the first CR LF CR LF (13 10 13 10) in the
                            // accumulated bytes; what follows it is already frame data.
                            int end = 4;
                            // Each step checks the window end-4 to end-1; for 20 bytes whose last
                            // four are the terminator, end stops at 20. With no match, end reaches
                            // length + 1 and only pending changes, waiting for the next read.
                            while (end <= length && !(data[end - 4] == 13 && data[end - 3] == 10 && data[end - 2] == 13 && data[end - 1] == 10)) {
                                ++end;
                            }

                            if (end <= length) {
                                // pending keeps only the header block, bytes 0 to end-1, for
                                // verifyHandshake.
                                this.pending = ByteBuffer.wrap(Arrays.copyOf(data, end));
                                if (this.verifyHandshake()) { // Connection done
                                    this.readyState = ConnectionState.OPEN;
                                    this.connected = true;
                                    this.pending = null; // 사용되고 버려진다.
                                    if (this.listener != null) {
                                        this.listener.notifyOpen();
                                    }
                                    // Bytes after the blank line, possibly none, are the first
                                    // frame data and are parsed at once.
                                    this.incoming = ByteBuffer.wrap(Arrays.copyOfRange(data, end, length));
                                    this.processFrames();
                                } else {
                                    // A refused upgrade ends the attempt.
                                    this.close();
                                }
                            }
                        } else if (this.readyState == ConnectionState.OPEN) {
                            // message data io (handshake통과, socket close 요청 전, socket 장애 등이 아닌 경우
                            this.processFrames();
                        } else {
                            // Data that arrives after close has set CLOSING is dropped.
                            this.close();
                        }
                    } else { // socket disconnect
                        // read returns -1 once the peer has closed the stream; 0 is treated the
                        // same way.
                        this.close();
                    }
                }
            } catch (Exception e) {
            }

            if (this.readyState != ConnectionState.CLOSING || this.readyState != ConnectionState.CLOSED) {
                this.close();
            }

            // Back to CLOSED so that start can run this object again.
            this.readyState = ConnectionState.CLOSED;
            // A failed TLS handshake or a refused upgrade leaves this false and ends with
            // notifyConnectFailed; a link lost after opening ends with notifyClosed.
            Boolean wasOpen = this.connected;
            this.connected = false;
            if (this.listener != null) {
                if (wasOpen.booleanValue()) {
                    this.listener.notifyClosed(); // close when connected
                } else {
                    this.listener.notifyConnectFailed();
                }
            }

        }
    }

    /**
     * Plain TCP with 5 seconds to connect and a 5-second read timeout, so blocked reads return to
     * the loop regularly; failure is reported by throwing, never by returning false.
     */
    private boolean connectPlain(String host, int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(host, port);
        this.socket = new Socket();
        this.socket.connect(address, 5000); // blocking 5s
        this.socket.setSoTimeout(5000);
        return true;
    }

    private boolean connectSecure(String host, int port) throws GeneralSecurityException, IOException {
        // The given KeyStore acts as the trust store for the server's certificate.
        SSLSocketFactory factory = new SSLSocketFactory(this.keyStore);
        // The host name is checked against the certificate, with wildcard names accepted.
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        SSLSocket sslSocket = (SSLSocket)factory.createSocket();
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        // No local address or port is bound (null, 0); the params carry the 5-second connect
        // timeout.
        SSLSocket connectedSocket = (SSLSocket)factory.connectSocket(sslSocket, host, port, null, 0, params); // blocking 5s
        // Handshaking here makes TLS failures throw before the upgrade request is written.
        connectedSocket.startHandshake();
        this.socket = connectedSocket;
        return true;
    }

    /**
     * Builds the upgrade request; for path /push and query a=1 it starts "GET /push?a=1 HTTP/1.1",
     * and an empty path becomes "/".
     */
    private byte[] buildHandshake() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("GET ");
        String path = this.uri.getPath();
        if (path != null && !path.equals("")) {
            sb.append(path);
        } else {
            sb.append("/");
        }

        String query = this.uri.getQuery();
        if (query != null && !query.equals("")) {
            sb.append("?").append(query);
        }

        String host = this.uri.getHost();
        sb.append(" HTTP/1.1\r\n");
        sb.append("Host: ").append(host).append("\r\n");
        sb.append("Connection: Upgrade\r\n");
        sb.append("Upgrade: WebSocket\r\n");
        sb.append("Origin: http://").append(host);
        int port = this.uri.getPort();
        // The Origin port is left out only when getPort returns 80.
        if (port != 80) {
            sb.append(":").append(port);
        }

        sb.append("\r\n");
        // The public constructor passes "", so this header is left out.
        if (!this.protocol.equals("")) {
            sb.append("Sec-WebSocket-Protocol: ").append(this.protocol).append("\r\n");
        }

        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }

        sb.append("Sec-WebSocket-Key: ").append(this.key).append("\r\n");
        sb.append("Sec-WebSocket-Version: 13\r\n");
        sb.append("\r\n");
        return sb.toString().getBytes("UTF-8");
    }

    /**
     * Needs status 101 plus Upgrade: WebSocket, Connection: Upgrade and a Sec-WebSocket-Accept
     * header; names and values are compared ignoring case.
     */
    private Boolean verifyHandshake() {
        boolean upgrade = false;
        boolean connection = false;
        boolean accept = false;

        String[] message;
        try {
            // String.split drops the trailing empty strings from the final blank line, so the
            // array holds only the status line and headers.
            message = new String(this.pending.array(), "UTF-8").split("\r\n");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        if (message.length < 2) {
            return false;
        } else if (!message[0].trim().equals("HTTP/1.1 101 Switching Protocols")) {
            return false;
        } else {
            Boolean verified = false;

            for(int i = 1; i < message.length; ++i) {
                // "Upgrade: websocket" splits into exactly two parts; a header whose value
                // contains a colon gives more and is skipped.
                String[] headers = message[i].split(":");
                if (headers.length == 2) {
                    String name = headers[0].trim();
                    String value = headers[1].trim();
                    if (name.equalsIgnoreCase("Upgrade") && value.equalsIgnoreCase("WebSocket")) {
                        upgrade = true;
                    } else if (name.equalsIgnoreCase("Connection") && value.equalsIgnoreCase("Upgrade")) {
                        connection = true;
                    } else if (name.equalsIgnoreCase("Sec-WebSocket-Accept")) {
                        accept = true;
                    }
                }

                if (upgrade && connection && accept) {
                    verified = true;
                }
            }

            return verified;
        }
    }

    private void processFrames() {
        // The backing array is, in both callers, exactly the bytes still to parse.
        for (byte b : this.incoming.array()) {
            if (this.frameParser == null) {
                this.frameParser = new FrameCodec(this);
            }

            if (this.frameParser.feed(b)) {
                // Only text payloads reach the listener; other frames are parsed and dropped.
                if (this.frameParser.textFrame) {
                    try {
                        String text = new String(this.frameParser.getPayload(), "UTF-8");
                        if (this.listener != null) {
                            this.listener.notifyMessage(text);
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.e("pushmsg", "** unsupported message encoding", e);
                    }
                }

                // A new parser is made for the next byte when one is needed.
                this.frameParser = null;
            }
        }

    }

    /**
     * Null counts as 0, so the first merge in run needs no special case.
     */
    private static int capacityOf(ByteBuffer buf) {
        return buf != null ? buf.capacity() : 0;
    }
}
