/*
 * Binder given to in-process clients, holding the ApiService that created it.
 */
package com.dorlelia.bagon.api;

import android.os.Binder;

public final class LocalBinder extends Binder {
    final ApiService service;

    public LocalBinder(final ApiService service) {
        this.service = service;
    }
}
