/*
 * A single callback, fired once a status check has finished.
 */
package com.dorlelia.bagon.service;

/** Told when a status check ends. */
public interface DoneListener {
    void onDone();
}
