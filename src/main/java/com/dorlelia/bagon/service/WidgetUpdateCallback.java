/*
 * Success, error and cancel all release the service's held command; only requireAuth, which
 * reaches onAuthRequired, leaves it held.
 */
package com.dorlelia.bagon.service;

/** Releases the widget command once the hub has answered. */
final class WidgetUpdateCallback extends RequestCallback {
    final CloudService service;

    WidgetUpdateCallback(CloudService service, ServiceSession session) {
        super(session, null);
        this.service = service;
    }

    @Override
    public void onSuccess() {
        service.releaseCommand();
    }

    @Override
    public void onError(String msg) {
        service.releaseCommand();
    }

    @Override
    public void onCancel() {
        service.releaseCommand();
    }
}
