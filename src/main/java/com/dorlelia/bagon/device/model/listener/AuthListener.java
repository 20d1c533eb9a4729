/*
 * A single callback with no arguments for a refused token.
 */
package com.dorlelia.bagon.device.model.listener;

/** Told when the cloud refuses the hub's token. */
public interface AuthListener {
    void onAuthFailed();
}
