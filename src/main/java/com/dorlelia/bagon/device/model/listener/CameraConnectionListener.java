/*
 * Three separate ends of a camera connection, none with arguments, so a listener tells the cause
 * by which method is called.
 */
package com.dorlelia.bagon.device.model.listener;

/**
 * Told when a camera's connection ends: it could not be made, it dropped (for example because
 * its connection settings changed), or it timed out.
 */
public interface CameraConnectionListener {
    public void onConnectFailed();

    public void onDisconnected();

    public void onTimedOut();
}
