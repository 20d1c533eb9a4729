/*
 * Receives application status events. Implementers must handle busy; rejected defaults to doing
 * nothing.
 */
package com.dorlelia.haf.zwave.command.listener;

public interface ApplicationStatusListener {

    /**
     * Application Status BUSY: the status byte and the wait time.
     */
    void onApplicationBusy(byte status, byte wait);

    /**
     * Application Status REJECTED REQUEST: the status byte.
     */
    default void onApplicationRejected(byte status) {
    }
}
