/*
 * Reads the channel connection details out of a channel answer.
 */
package com.dorlelia.bagon.protocol;

import org.json.JSONObject;

/** A GET_CHANNEL answer: where the hub's server and its Faye channel are. */
public class ChannelResponse extends ChangeResponse {
    public ChannelResponse(JSONObject json) {
        super(json);
    }

    public String getHost() {
        // All fields come back as strings, "" when absent; the ports are not parsed here.
        return getData().optString("host");
    }

    public String getPort() {
        return getData().optString("port");
    }

    public String getSecurePort() {
        return getData().optString("secure_port");
    }

    public String getChannelId() {
        return getData().optString("channel_id");
    }

    public String getToken() {
        return getData().optString("token");
    }
}
