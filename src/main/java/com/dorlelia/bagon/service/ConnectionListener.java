/*
 * Every hook has an empty default, so an implementation overrides only the events it needs.
 * Coordinator calls onDisconnected, onCoordinatorReady and onDeviceUpdated on copies of its
 * listener list.
 */
package com.dorlelia.bagon.service;

import com.dorlelia.bagon.device.HubDevice;

/** Told when a hub's connection and devices change; a listener picks what it needs. */
public interface ConnectionListener {
    default void onCoordinatorReady() {
    }

    default void onCoordinatorIdle() {
    }

    default void onConnected(Coordinator coordinator) {
    }

    default void onDisconnected(Coordinator coordinator) {
    }

    default void onDeviceUpdated(Coordinator coordinator, HubDevice device) {
    }
}
