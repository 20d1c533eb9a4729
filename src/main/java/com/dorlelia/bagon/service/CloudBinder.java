/*
 * Binder that hands clients the bound CloudService and its current hub.
 */
package com.dorlelia.bagon.service;

import android.os.Binder;

/** Hands the bound CloudService to its clients. */
public class CloudBinder extends Binder {
    private final CloudService service;

    public CloudBinder(CloudService service) {
        this.service = service;
    }

    public CloudService getService() {
        return service;
    }

    /**
     * Same object as getService.
     */
    public CloudService getCloudService() {
        return service;
    }

    /** The current hub. */
    public Coordinator getSession() {
        // Whatever the service reports as current; this can be null.
        return service.getCurrentCoordinator();
    }
}
