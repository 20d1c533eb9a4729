/*
 * A plain mutable holder that pairs a request type and URL with the callback awaiting the outcome.
 */
package com.dorlelia.bagon.service;

/** One request in flight: its type, address and the callback that waits for it. */
public class CloudRequest {
    public RequestType type;
    public String url;
    public RequestCallback callback;
}
