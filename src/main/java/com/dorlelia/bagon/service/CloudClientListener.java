/*
 * Success delivers the request's URI and context along with the parsed JSON and the cookie store.
 * Failure delivers them with a message and a status code. The two channel hooks do nothing unless
 * they are overridden.
 */
package com.dorlelia.bagon.service;

import java.net.URI;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

/** Receives CloudClient's answers; the channel hooks matter only to ManagerClient. */
public interface CloudClientListener {
    void onResponse(URI uri, Object context, JSONObject json, CookieStore store);

    void onFailure(URI uri, Object context, String message, int statusCode);

    default void resetChannel() {
    }

    default void notifyChannelClosed() {
    }
}
