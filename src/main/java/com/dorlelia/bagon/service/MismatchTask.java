/*
 * Runnable for the differing case: asks the check's coordinator to reconnect, passing a new
 * callback on the coordinator's session that carries no data.
 */
package com.dorlelia.bagon.service;

/** The two status answers differ: the hub is reached anew. */
final class MismatchTask implements Runnable {
    final StatusCheckTask task;

    MismatchTask(StatusCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.coordinator.reconnect(new RequestCallback(task.coordinator.session, null));
    }
}
