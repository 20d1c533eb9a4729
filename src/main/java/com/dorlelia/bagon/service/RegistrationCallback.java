/*
 * Success and error both take this round off the service's list; a cancel or auth prompt does not,
 * since both of those end in the empty onRequestRetry.
 */
package com.dorlelia.bagon.service;

/** Ends the registration round once a hub has answered. */
final class RegistrationCallback extends RequestCallback {
    final RegistrationTask task;

    RegistrationCallback(RegistrationTask task, ServiceSession session, Coordinator coordinator) {
        super(session, coordinator);
        this.task = task;
    }

    @Override
    public void onSuccess() {
        CloudService.removeRegistrationTask(task.service, task);
    }

    @Override
    public void onError(String msg) {
        CloudService.removeRegistrationTask(task.service, task);
    }
}
