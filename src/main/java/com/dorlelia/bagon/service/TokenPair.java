/*
 * Immutable pairing of an untyped callback with the token string it waits for; nothing here checks
 * or matches the token.
 */
package com.dorlelia.bagon.service;

/** A callback with the token it waits for. */
final class TokenPair {
    private final Object callback;
    private final String token;

    TokenPair(Object callback, String token) {
        this.callback = callback;
        this.token = token;
    }

    Object callback() {
        return callback;
    }

    String token() {
        return token;
    }
}
