/*
 * Integer codes 0 to 3 for a connection's readyState, from CLOSED to CLOSING.
 */
package com.dorlelia.message;

/**
 * WebSocketClient's readyState values.
 */
final class ConnectionState {
    static final int CLOSED = 0;
    static final int CONNECTING = 1;
    static final int OPEN = 2;
    static final int CLOSING = 3;
}
