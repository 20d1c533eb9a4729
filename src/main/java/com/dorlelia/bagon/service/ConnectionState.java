/*
 * Channel states, from closed through associating to associated, closing and reassociating.
 */
package com.dorlelia.bagon.service;

/** The Faye channel's state in ManagerClient. */
public enum ConnectionState {
    CLOSED, ASSOCIATING, ASSOCIATED, CLOSING, REASSOCIATING
}
