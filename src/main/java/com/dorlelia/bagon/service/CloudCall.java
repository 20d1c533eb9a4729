/*
 * Base for a call waiting on the hub's base URL, holding the hub, the arguments and the outcome
 * hooks.
 */
package com.dorlelia.bagon.service;

/** A call that waits for the hub's base URL before it runs. */
abstract class CloudCall {
    final Coordinator coordinator;
    final Object[] args;

    CloudCall(Coordinator coordinator, Object[] args) {
        this.coordinator = coordinator;
        this.args = args;
    }

    protected abstract void onSuccess();

    protected abstract void onError(int status);

    /** Fails the callback with the fetch's error code (1 refused, 2 unreachable, 3 bad serial). */
    final void fail(RequestCallback callback, int status) {
        // A null callback means nobody is waiting, so the failure is dropped.
        if (callback != null) {
            callback.fail("base url error " + status);
        }
    }
}
