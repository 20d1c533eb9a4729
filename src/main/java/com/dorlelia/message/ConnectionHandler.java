/*
 * Listener for one connection attempt. onOpen sends the handshake; the HANDSHAKE reply stores the
 * clientId and sends subscribe and connect; the SUBSCRIBE reply ends the attempt through finish;
 * each CONNECT reply sends the next connect; other channel items go to the client's listener.
 * Every failure path calls finish(false) before disconnect, so the callback hears once and later
 * closes are passed on as disconnects.
 */
package com.dorlelia.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives one connection attempt. callback stays non-null until the attempt finishes and is then
 * cleared, which tells onClose whether the connection had been established.
 */
final class ConnectionHandler extends CometListener {
    final PushClient client;
    private ResultCallback callback;
    /**
     * channel and signature are used only for the subscribe request and to filter incoming items.
     */
    private String channel;
    private String signature;

    public ConnectionHandler(PushClient client, String channel, String signature, ResultCallback callback) {
        this.client = client;
        this.channel = channel;
        this.signature = signature;
        this.callback = callback;
    }

    protected final void onOpen() {
        if (!this.client.handshake()) {
            this.finish(false);
            this.client.disconnect();
        }
        // handshake 실패 => connect 실패
    }

    protected final void onClose() {
        if (this.callback != null) { // connect 과정에서 발생한 socket close
            this.finish(false);
            this.client.disconnect();
        } else if (this.client.listener != null) { // connection 중정에 발생한 socket close
            this.client.listener.dispatchDisconnected();
        }
    }

    protected final void onConnectFailed() {
        // No socket opened here, yet the same code 104 is reported as for later failures.
        this.finish(false);
        this.client.disconnect();
    }

    /**
     * Reports at most once per handler: success marks the client connected, failure reports code
     * 104.
     */
    private void finish(boolean success) {
        // The null check makes repeat calls no-ops: a failed handshake reply and the close that
        // follows both call finish, and only the first reports.
        if (this.callback != null) {
            if (success) {
                // connected is set before succeed runs, so the callback already sees a connected
                // client.
                this.client.connected = true; // connect가 완료되었음을 알리는 파라미터
                this.callback.succeed();
            } else {
                this.callback.fail(104);
            }

            this.callback = null;
        }
    }

    protected final void onMessage(String message) {
        JSONArray items;
        try {
            // Messages arrive as a JSON array of items; anything that is not an array is dropped.
            items = new JSONArray(message);
        } catch (JSONException e) {
            return;
        }

        // Items are handled in array order, so a reply array can both finish the attempt and
        // deliver messages in one call.
        for(int i = 0; i < items.length(); ++i) {
            JSONObject item = items.optJSONObject(i); // 실제 내용들

            switch(MetaChannel.fromChannel(item.optString("channel"))) {
                // clientId must be stored before subscribe and sendConnect, which both send it.
                case HANDSHAKE:
                    boolean error = true;
                    if (item.optBoolean("successful")) { // handshake가 성공적으로 처리되었다.
                        this.client.clientId = item.optString("clientId");
                        // Each step runs only if the one before it succeeded: subscribe needs a
                        // successful handshake, and sendConnect needs the subscribe to have been
                        // sent.
                        if (this.client.subscribe(this.channel, this.signature)) { // message server에 subscribe 요청을 보내기에 성공
                            if (this.client.sendConnect()) { // message server에 connect 요청 보내기에 성공
                                error = false;
                            }
                        }
                    }

                    if (error) { // socket은 열렸으나.. 이 이후의 작업이 실패
                        this.finish(false);
                        this.client.disconnect(); // 이후 들어오는 socket close 통지에서 twice 처리 될 수 있으나, disconnect 내부에서는 소켓 널체크를 surround한다.
                    }
                    break;
                case CONNECT:
                    // A successful connect reply immediately sends the next connect, which also
                    // re-arms the watchdog; any failure drops the socket.
                    if (!item.optBoolean("successful") || !this.client.sendConnect()) { // connect request의 응답
                        // A CONNECT reply that fails does not call finish, so during an attempt
                        // the result comes from onClose if the socket closes.
                        this.client.disconnect();
                    }
                    break;
                case SUBSCRIBE:
                    // Success here is the only place finish(true) is called.
                    if (item.optBoolean("successful")) {
                        // The attempt counts as connected only once the subscription is confirmed,
                        // not at handshake.
                        this.finish(true);
                    } else {
                        this.finish(false); // socket은 열렸으나, message server subscribe에서 실패
                        this.client.disconnect();
                    }
                    break;
                case UNSUBSCRIBE:
                    // Unsubscribe replies are ignored.
                    break;
                case DISCONNECT:
                    item.optBoolean("successful"); // noop.
                    this.client.disconnect();
                    break;
                default: // meta/ 가 아닌 사용자 정의 subscribe 채널에서의 이벤트.
                    // Only items on the subscribed channel reach the listener; the data field is
                    // passed as a string, empty if it is missing.
                    if (item.optString("channel").equals(this.channel) && this.client.listener != null) {
                        this.client.listener.dispatchMessage(item.optString("data"));
                    }
                    break;
            }


        }

    }
}
