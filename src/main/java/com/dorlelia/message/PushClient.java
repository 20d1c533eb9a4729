/*
 * Holds one push connection. connect creates a WebSocketClient, gives it a ConnectionHandler built
 * from the channel, signature and callback, and starts it; disconnect closes it and cancels the
 * connect watchdog. handshake, sendConnect and subscribe each build one JSON message and queue it
 * through the socket's send. They return false instead of throwing when building or sending fails,
 * so they work only while a started socket is open. sendConnect also arms a timer that runs
 * ConnectTimeoutTask after timeout milliseconds.
 */
package com.dorlelia.message;

import android.os.Handler;
import android.os.SystemClock;

import java.security.KeyStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its methods read and replace the socket and watchdog fields with no locking, so they are meant
 * to be called from one thread.
 */
public final class PushClient {
    private WebSocketClient socket;
    boolean connected;
    /**
     * Added as clientId to every connect and subscribe message; JSONObject.put with a null value
     * removes the key, so while this is null those messages carry no clientId.
     */
    String clientId;
    /**
     * Watchdog delay in milliseconds: 90000, that is 90 seconds after each sendConnect.
     */
    private int timeout = 90000;
    /**
     * Messages go in with this client as token, so removeCallbacksAndMessages(this) cancels only
     * the watchdog posts.
     */
    private Handler timeoutHandler;
    PushListener listener;

    public final void setListener(PushListener listener) {
        this.listener = listener;
    }

    /**
     * A second connect while a socket exists fails at once with code 102 and leaves the existing
     * connection alone; only disconnect clears the field so a new one can start.
     */
    public final void connect(String url, String channel, String signature, KeyStore keyStore, ResultCallback callback) {
        if (socket != null) {
            callback.fail(102);
        } else {
            socket = new WebSocketClient(url);
            socket.setListener(new ConnectionHandler(this, channel, signature, callback));
            // Returns at once; connecting and reading happen on the socket's own thread.
            socket.start(keyStore);
        }
    }

    public final void disconnect() {
        if (socket != null) {
            socket.close();
            socket = null;
            connected = false;
        }

        // Cancelling here means a pending ConnectTimeoutTask cannot fire after a deliberate
        // disconnect.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(this);
            timeoutHandler = null;
        }
    }

    final boolean handshake() {
        JSONObject object = new JSONObject();
        boolean result = false;

        try {
            JSONArray types = new JSONArray();
            types.put("long-polling").put("callback-polling").put("iframe").put("websocket");

            object
                    .put("supportedConnectionTypes", types)
                    .put("minimumVersion", "1.0beta")
                    .put("version", "1.0")
                    .put("channel", MetaChannel.HANDSHAKE.toString())
            ;

            // send throws when the socket is not open; the catch turns that into a false result.
            socket.send(object.toString());
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    final boolean sendConnect() {
        JSONObject object = new JSONObject();
        boolean result = false;

        try {
            object
                    .put("clientId", clientId)
                    .put("connectionType", "websocket")
                    .put("channel", MetaChannel.CONNECT.toString())
            ;

            socket.send(object.toString());

            if (timeoutHandler == null) {
                // new Handler() binds to the current thread's Looper, so the first sendConnect
                // fixes the thread the watchdog runs on and throws, returning false, on a thread
                // without one.
                timeoutHandler = new Handler();
            }
            // Each connect re-arms the watchdog; if no reply leads to another connect within
            // timeout, ConnectTimeoutTask drops the socket.
            timeoutHandler.removeCallbacksAndMessages(this);
            // Deadline on the uptime clock: at uptime 1000 ms the task is due at 91000 ms.
            timeoutHandler.postAtTime(new ConnectTimeoutTask(this), this, SystemClock.uptimeMillis() + timeout);

            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    final boolean subscribe(final String channel, final String signature) {
        JSONObject object = new JSONObject();
        boolean result =false;

        try {
            JSONObject extension = new JSONObject();

            // The signature travels under ext.signature beside the subscription channel, for
            // example subscription "/push/abc".
            extension.put("signature", signature);

            object
                    .put("clientId", clientId)
                    .put("subscription", channel)
                    .put("channel", MetaChannel.SUBSCRIBE.toString())
                    .put("ext", extension)
            ;

            socket.send(object.toString());

            result = true;
        } catch (Exception e) {
        }

        return result;
    }
}
