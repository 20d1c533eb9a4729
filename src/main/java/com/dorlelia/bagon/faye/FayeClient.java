/*
 * Keeps one Bayeux session open over a TLS WebSocket. connect opens the socket and performs the
 * handshake and subscribe on its own thread. The same thread then answers each /meta/connect reply
 * with a new /meta/connect and passes the data of other messages to the listener. Frames are built
 * and parsed by hand in send and receive, and the socket, its stream and the client id are shared
 * with disconnect and close. setListener belongs before connect, since messages that arrive with
 * no listener are dropped. A run ends in onConnectFailed, or, once subscribed, in onClosed.
 */
package com.dorlelia.bagon.faye;

import com.dorlelia.bagon.service.CloudClient;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import android.util.Base64;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Bayeux (Faye) client over a WebSocket: handshake, subscribe to the hub's channel, then keep a
 * /meta/connect open and hand each message published on the channel to the listener. Runs on its
 * own thread; the listeners are called from it.
 */
public class FayeClient {
    /** Messages and the end of the channel. */
    public interface Listener {
        void onMessage(JSONObject data);

        /** requested is true when this side closed it. */
        void onClosed(boolean requested);
    }

    /** The outcome of connect. */
    public interface ConnectListener {
        void onConnected();

        void onConnectFailed(String message);
    }

    private Listener listener;
    private Socket socket;
    private OutputStream out;
    /**
     * Empty until the handshake reply supplies the id. Subscribe, connect and disconnect all carry
     * it.
     */
    private String clientId = "";
    /**
     * Set by close and disconnect from any thread and read by the reader thread, so it is
     * volatile. It tells onClosed whether this side ended the channel.
     */
    private volatile boolean closing;
    private final SecureRandom random = new SecureRandom();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void connect(final String url, final String token, final String channelId, final String managerId,
            final String deviceId, final ConnectListener connectListener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Decides how the run ends: an exception before subscription counts as a failed
                // connect, and a later one as a closed channel.
                boolean connected = false;
                try {
                    open(URI.create(url));
                    // The same ext block, with the token and both ids, goes with both the
                    // handshake and the subscribe.
                    JSONObject ext = new JSONObject().put("token", token).put("manager_id", managerId)
                            .put("device_id", deviceId);
                    send(new JSONObject().put("channel", "/meta/handshake").put("version", "1.0")
                            .put("supportedConnectionTypes", new JSONArray().put("websocket")).put("ext", ext));
                    JSONObject reply = receive();
                    // A null reply means the socket closed. Otherwise the refusal's "error" text,
                    // if any, becomes the failure message.
                    if (reply == null || !reply.optBoolean("successful")) {
                        throw new IOException(reply == null ? "closed" : reply.optString("error", "handshake refused"));
                    }
                    clientId = reply.optString("clientId");
                    // Subscribes to "/" plus the channel id; for example, channel "abc" gives
                    // "/abc".
                    send(new JSONObject().put("channel", "/meta/subscribe").put("clientId", clientId)
                            .put("subscription", "/" + channelId).put("ext", ext));
                    reply = receive();
                    if (reply == null || !reply.optBoolean("successful")) {
                        throw new IOException(reply == null ? "closed" : reply.optString("error", "subscribe refused"));
                    }
                    connected = true;
                    connectListener.onConnected();
                    // This first connect starts the cycle. The server answers each connect on
                    // /meta/connect and the loop sends the next one, so one connect is always
                    // outstanding.
                    sendConnect();
                    while (true) {
                        JSONObject message = receive();
                        if (message == null) {
                            break;
                        }
                        if ("/meta/connect".equals(message.optString("channel"))) {
                            sendConnect();
                        } else if (message.has("data") && listener != null) {
                            listener.onMessage(message.optJSONObject("data"));
                        }
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    // Only failures before subscription are reported here. After that, the
                    // exception falls through to the onClosed path below.
                    if (!connected) {
                        close();
                        // String.valueOf turns a null exception message into the text "null".
                        connectListener.onConnectFailed(String.valueOf(e.getMessage()));
                        return;
                    }
                }
                // Read before close, because close sets closing and would make every end look
                // requested.
                boolean requested = closing;
                close();
                if (listener != null) {
                    listener.onClosed(requested);
                }
            }
        }, "faye");
        // A daemon thread does not keep the process alive while it blocks on the socket.
        thread.setDaemon(true);
        thread.start();
    }

    /** Leaves the channel politely, then closes it. */
    public void disconnect() {
        // Set first, so the reader thread, woken by the close, reports the end as requested.
        closing = true;
        // Sends on a new thread so the caller never blocks on the socket. Send errors are ignored
        // because the socket is closed right after.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send(new JSONObject().put("channel", "/meta/disconnect").put("clientId", clientId));
                } catch (IOException | JSONException | RuntimeException e) {
                    // closing anyway
                }
                close();
            }
        }).start();
    }

    public void close() {
        // Closing the socket wakes the reader thread's blocked read, which then returns null and
        // ends the loop.
        closing = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private void sendConnect() throws IOException, JSONException {
        send(new JSONObject().put("channel", "/meta/connect").put("clientId", clientId)
                .put("connectionType", "websocket"));
    }

    private void open(URI uri) throws IOException {
        SSLContext ssl = CloudClient.sslContext();
        if (ssl == null) {
            throw new IOException("no key stores");
        }
        int port = uri.getPort() > 0 ? uri.getPort() : 443;
        socket = ssl.getSocketFactory().createSocket(uri.getHost(), port);
        out = socket.getOutputStream();
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        // The 16 random bytes, base64-encoded, form the WebSocket key. Only the raw path goes into
        // the request line.
        String request = "GET " + uri.getRawPath() + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port
                + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: "
                + Base64.encodeToString(nonce, Base64.NO_WRAP) + "\r\nSec-WebSocket-Version: 13\r\n\r\n";
        out.write(request.getBytes(StandardCharsets.US_ASCII));
        out.flush();
        InputStream in = socket.getInputStream();
        String status = readLine(in);
        // Any status line without 101 fails the open, and that line becomes the message.
        if (!status.contains(" 101 ")) {
            throw new IOException(status);
        }
        // Skips the response headers up to the blank line that ends them.
        while (!readLine(in).isEmpty()) {
            // headers
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        // Reads one byte at a time so none of the first frame's bytes are consumed. Carriage
        // returns are dropped and each byte is taken as one character.
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        // End of stream with nothing read is an error, but a partial last line is still returned.
        if (c < 0 && line.length() == 0) {
            throw new IOException("closed");
        }
        return line.toString();
    }

    /**
     * Synchronized because the reader thread and the disconnect thread both write frames to the
     * same stream.
     */
    private synchronized void send(JSONObject message) throws IOException {
        // Bayeux messages travel as a JSON array, here holding one message.
        byte[] payload = new JSONArray().put(message).toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // 0x81 marks a final text frame.
        frame.write(0x81);
        if (payload.length < 126) {
            // The 0x80 bit marks the payload as masked, which client frames must be. Lengths under
            // 126 fit in the same byte.
            frame.write(0x80 | payload.length);
        } else {
            // Longer payloads use the marker 126 and a two-byte big-endian length; for example,
            // 200 bytes gives 0xFE, 0x00, 0xC8.
            frame.write(0x80 | 126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask);
        // Each payload byte is XORed with the mask byte at its position modulo 4.
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        out.write(frame.toByteArray());
        out.flush();
    }

    /** The next Bayeux message, or null when the socket closes. */
    private JSONObject receive() throws IOException, JSONException {
        // DataInputStream adds no buffer, so a new wrapper on each call loses no bytes.
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
            int head;
            try {
                // An end of stream or socket error before a frame starts counts as a closed
                // socket.
                head = in.readUnsignedByte();
            } catch (IOException e) {
                return null;
            }
            // The mask bit of the server frame is dropped. The values 126 and 127 announce a
            // 16-bit or 64-bit length that follows.
            int len = in.readUnsignedByte() & 0x7f;
            if (len == 126) {
                len = in.readUnsignedShort();
            } else if (len == 127) {
                len = (int) in.readLong();
            }
            byte[] payload = new byte[len];
            in.readFully(payload);
            int opcode = head & 0x0f;
            // Opcode 8 is a close frame.
            if (opcode == 8) {
                return null;
            }
            // Only text frames are parsed. Other frames are read fully and skipped, and the loop
            // waits for the next one.
            if (opcode == 1) {
                String text = new String(payload, StandardCharsets.UTF_8).trim();
                // A batch array yields only its first message.
                return text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
            }
        }
    }
}
