package com.dorlelia.bagon.event;

/** Held by ManagerClient; events reach listeners through ManagerListener.onEvent. */
public class EventBus {
}
