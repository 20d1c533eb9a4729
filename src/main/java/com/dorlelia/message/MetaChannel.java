/*
 * Maps meta channel paths to constants. toString gives the path back, and fromChannel finds a path
 * by exact match. It returns NOTSUPPORTED for null or unknown names, so fromChannel("/meta/x")
 * gives NOTSUPPORTED.
 */
package com.dorlelia.message;

enum MetaChannel {
    HANDSHAKE("/meta/handshake"),
    CONNECT("/meta/connect"),
    DISCONNECT("/meta/disconnect"),
    SUBSCRIBE("/meta/subscribe"),
    UNSUBSCRIBE("/meta/unsubscribe"),
    NOTSUPPORTED("/meta");

    private String channelName;

    private MetaChannel(String name) {
        this.channelName = name;
    }

    public final String toString() {
        return this.channelName;
    }

    public static MetaChannel fromChannel(String name) {
        if (name != null) {
            for (MetaChannel channel : values()) {
                if (name.equals(channel.channelName)) {
                    return channel;
                }
            }
        }

        return NOTSUPPORTED;
    }
}
