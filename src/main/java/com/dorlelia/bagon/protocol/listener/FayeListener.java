package com.dorlelia.bagon.protocol.listener;

import java.net.URI;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

/** Receives CloudClient's answers to the requests ManagerClient sends. */
public interface FayeListener {
    void onResponse(URI uri, Object context, JSONObject json, CookieStore store);

    void onFailure(URI uri, Object context, String message, int statusCode);
}
