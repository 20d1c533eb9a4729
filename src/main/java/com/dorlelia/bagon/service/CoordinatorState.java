/*
 * Coordinator sets CONNECTING while opening, ON on success, and REAUTH, ERROR or OFF on refusals
 * and failures.
 */
package com.dorlelia.bagon.service;

/** Where a hub stands with the cloud. */
public enum CoordinatorState {
    OFF, CONNECTING, ON, REAUTH, ERROR
}
