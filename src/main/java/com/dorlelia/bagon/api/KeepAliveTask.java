/*
 * Runnable that sends a coordinator keep-alive and reposts itself every 30 seconds while the
 * coordinator is ready; once it is not ready, it stops until announceReady schedules it again.
 */
package com.dorlelia.bagon.api;

final class KeepAliveTask implements Runnable {
    final ApiService service;

    KeepAliveTask(final ApiService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.coordinator != null && service.coordinator.isReady()) {
            service.coordinator.keepAlive();
            service.handler.removeCallbacks(service.keepAliveTask);
            service.handler.postDelayed(service.keepAliveTask, 30 * 1000);
        }
    }
}
