/*
 * Stand-in for the push server (wss://push.example:9524/cometd/push) that com.dorlelia.message.PushClient
 * talks to: a Bayeux (CometD) server over TLS WebSocket on 127.0.0.1. It serves the certificate that
 * src/main/res/raw/keystore.bks trusts (key in push-stub.p12 next to this file, CN and IP 127.0.0.1),
 * does the WebSocket upgrade and frames, answers /meta/handshake, /meta/subscribe (checking
 * ext.signature), holds each /meta/connect reply, and publishes to a channel's subscribers what a
 * client publishes or what publish() (or a line "<channel> <data>" on stdin) is given.
 *
 * Run from the project root:
 *   java -cp target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar \
 *       stubs.push.PushStub [port] [signature] [connect hold ms]
 */
package stubs.push;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PushStub {
    public static final String KEY_STORE = "stubs/java/stubs/push/push-stub.p12";
    private static final char[] KEY_PASSWORD = "push-stub".toCharArray();

    private final SSLServerSocket server;
    private final String signature;
    private final long connectHold;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Map<String, Set<Connection>> subscribers = new ConcurrentHashMap<>();
    private final Map<String, Integer> received = new ConcurrentHashMap<>();
    /** The upgrade's status line; any other than 101 refuses the upgrade and keeps the socket open. */
    public volatile String upgradeStatus = "101 Switching Protocols";
    /** A text frame sent in the same write as the upgrade response, when set. */
    public volatile String firstFrame;

    /**
     * signature: the ext.signature a subscribe must carry (null takes any); connectHold: how long
     * a /meta/connect reply is held, in ms.
     */
    public PushStub(int port, String signature, long connectHold) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        this.server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.signature = signature;
        this.connectHold = connectHold;
        Thread accept = new Thread(this::accept, "push stub");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9524;
        String signature = args.length > 1 ? args[1] : null;
        long hold = args.length > 2 ? Long.parseLong(args[2]) : 25000;
        PushStub stub = new PushStub(port, signature, hold);
        log("listening on wss://127.0.0.1:" + port + "; stdin lines \"<channel> <data>\" are published");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 2);
            if (parts.length == 2) {
                stub.publish(parts[0], parts[1]);
            }
        }
    }

    /**
     * Sends data (JSON text, else a plain string) to every subscriber of channel; returns how many.
     */
    public int publish(String channel, String data) {
        Object value = data;
        if (data.startsWith("{") || data.startsWith("[") || data.startsWith("\"")) {
            try {
                value = new JSONTokener(data).nextValue();
            } catch (JSONException e) {
                // not JSON: sent as a string
            }
        }
        int count = 0;
        for (Connection c : subscribers.getOrDefault(channel, Set.of())) {
            try {
                c.send(new JSONObject().put("channel", channel).put("data", value));
                count++;
            } catch (JSONException e) {
            }
        }
        log("published to " + channel + " (" + count + " subscribers): " + data);
        return count;
    }

    /**
     * How many messages on channel the stub has received from clients.
     */
    public int received(String channel) {
        return received.getOrDefault(channel, 0);
    }

    public int subscribers(String channel) {
        return subscribers.getOrDefault(channel, Set.of()).size();
    }

    /**
     * Drops every open connection without a close frame, as a network failure would.
     */
    public void drop() {
        for (Connection c : connections) {
            c.close();
        }
    }

    public void close() throws IOException {
        server.close();
        drop();
        timer.shutdownNow();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                Thread t = new Thread(() -> new Connection(socket).run(), "push stub connection");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static void log(String s) {
        System.out.println("[push stub] " + s);
    }

    private final class Connection {
        private final Socket socket;
        private OutputStream out;
        private String clientId;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            connections.add(this);
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                upgrade(in);
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int b0 = in.readUnsignedByte();
                    int b1 = in.readUnsignedByte();
                    long length = b1 & 0x7f;
                    if (length == 126) {
                        length = in.readUnsignedShort();
                    } else if (length == 127) {
                        length = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    // An unmasked client frame is accepted here, since the all-zero mask leaves
                    // the payload as it is, whereas RFC 6455 has the server close the connection
                    // on such a frame.
                    if ((b1 & 0x80) != 0) {
                        in.readFully(mask);
                    }
                    byte[] payload = new byte[(int) length];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    int opcode = b0 & 0x0f;
                    if (opcode == 8) {
                        sendFrame(0x88, payload);
                        break;
                    } else if (opcode == 9) {
                        sendFrame(0x8a, payload);
                    } else if (opcode <= 2) {
                        message.write(payload);
                        if ((b0 & 0x80) != 0) {
                            handle(new String(message.toByteArray(), StandardCharsets.UTF_8));
                            message.reset();
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                // dropped
            }
            close();
        }

        private void upgrade(DataInputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                head.write(in.readUnsignedByte());
            }
            // The request line and the Upgrade, Connection and Sec-WebSocket-Version headers go
            // unchecked, and a missing key still gets a success reply built from an empty key,
            // where a WebSocket server would refuse the request.
            String key = "";
            for (String line : head.toString(StandardCharsets.ISO_8859_1).split("\r\n")) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(18).trim();
                }
            }
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                        (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            response.write(("HTTP/1.1 " + upgradeStatus + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (firstFrame != null) {
                response.write(frame(0x81, firstFrame.getBytes(StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                out.write(response.toByteArray());
                out.flush();
            }
        }

        /** A frame holds one Bayeux message or an array of them. */
        private void handle(String text) throws JSONException {
            Object value = new JSONTokener(text).nextValue();
            JSONArray items = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
            for (int i = 0; i < items.length(); i++) {
                handleOne(items.getJSONObject(i));
            }
        }

        private void handleOne(JSONObject m) throws JSONException {
            String channel = m.optString("channel");
            received.merge(channel, 1, Integer::sum);
            log("got " + m);
            JSONObject reply = new JSONObject().put("channel", channel);
            if (m.has("id")) {
                reply.put("id", m.get("id"));
            }
            if (channel.equals("/meta/handshake")) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                send(reply.put("clientId", clientId).put("version", "1.0").put("successful", true)
                        .put("supportedConnectionTypes", new JSONArray().put("websocket"))
                        .put("advice", new JSONObject().put("reconnect", "retry").put("interval", 0).put("timeout", connectHold)));
                return;
            }
            if (clientId == null || !clientId.equals(m.optString("clientId"))) {
                // A CometD server adds advice with reconnect "handshake" to this error so that the
                // client handshakes again; this reply carries no advice.
                send(reply.put("successful", false).put("error", "402::Unknown client"));
                return;
            }
            reply.put("clientId", clientId);
            switch (channel) {
                case "/meta/subscribe":
                    String subscription = m.optString("subscription");
                    JSONObject ext = m.optJSONObject("ext");
                    String sent = ext == null ? null : ext.optString("signature", null);
                    reply.put("subscription", subscription);
                    if (signature != null && !signature.equals(sent)) {
                        send(reply.put("successful", false).put("error", "403::bad signature"));
                    } else {
                        subscribers.computeIfAbsent(subscription, k -> ConcurrentHashMap.newKeySet()).add(this);
                        send(reply.put("successful", true));
                    }
                    break;
                case "/meta/unsubscribe":
                    subscribers.getOrDefault(m.optString("subscription"), Set.of()).remove(this);
                    send(reply.put("subscription", m.optString("subscription")).put("successful", true));
                    break;
                case "/meta/connect":
                    reply.put("successful", true);
                    timer.schedule(() -> send(reply), connectHold, TimeUnit.MILLISECONDS);
                    break;
                case "/meta/disconnect":
                    send(reply.put("successful", true));
                    close();
                    break;
                default:
                    publish(channel, String.valueOf(m.opt("data")));
                    send(reply.put("successful", true));
                    break;
            }
        }

        /** Each reply goes out as an array of one message. */
        void send(JSONObject message) {
            try {
                sendFrame(0x81, new JSONArray().put(message).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void sendFrame(int b0, byte[] payload) throws IOException {
            out.write(frame(b0, payload));
            out.flush();
        }

        private byte[] frame(int b0, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(b0);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >>> 8);
                frame.write(payload.length);
            } else {
                frame.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    frame.write((int) ((long) payload.length >>> shift));
                }
            }
            frame.write(payload);
            return frame.toByteArray();
        }

        void close() {
            connections.remove(this);
            for (Set<Connection> set : subscribers.values()) {
                set.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
