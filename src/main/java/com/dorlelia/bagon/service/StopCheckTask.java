/*
 * Runnable around stopSelf that makes no check of its own, so whatever schedules it decides when
 * the service may stop.
 */
package com.dorlelia.bagon.service;

/** Stops the service once the start-up wait is over; bound clients keep it alive. */
final class StopCheckTask implements Runnable {
    final CloudService service;

    StopCheckTask(CloudService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
