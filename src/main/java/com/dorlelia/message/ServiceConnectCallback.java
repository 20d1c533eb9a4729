/*
 * After a failed connect, drops the client's socket unless the code is 102, then schedules
 * ReconnectTask five seconds later.
 */
package com.dorlelia.message;

import android.os.Handler;

final class ServiceConnectCallback extends ResultCallback {
    final PushService service;

    ServiceConnectCallback(PushService service, Handler handler, String tag) {
        super(handler, tag);
        this.service = service;
    }

    public final void onResult(int code) {
        if (code != 102) { // 이미 connected
            this.service.pushClient.disconnect();
        }
        // Removing first keeps at most one reconnect pending.
        this.service.handler.removeCallbacks(this.service.reconnectTask);
        this.service.handler.postDelayed(this.service.reconnectTask, 5000L);
    }
}
