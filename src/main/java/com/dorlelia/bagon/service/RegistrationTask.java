/*
 * Marker for one registration round; the service removes it again by this object's identity.
 */
package com.dorlelia.bagon.service;

/** One push registration round over the stored hubs. */
final class RegistrationTask {
    final CloudService service;

    RegistrationTask(CloudService service) {
        this.service = service;
    }
}
