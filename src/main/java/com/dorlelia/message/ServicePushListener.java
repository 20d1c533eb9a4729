package com.dorlelia.message;

import android.content.Intent;

final class ServicePushListener extends PushListener {
    final PushService service;

    ServicePushListener(PushService service) {
        this.service = service;
    }

    /**
     * Clears client state and schedules one reconnect in 5 s; removing first keeps at most one
     * reconnect pending.
     */
    protected final void onDisconnected() {
        this.service.pushClient.disconnect();
        this.service.handler.removeCallbacks(this.service.reconnectTask);
        this.service.handler.postDelayed(this.service.reconnectTask, 5000L);
    }

    protected final void onMessage(String msg) {
        // Ordered broadcast bound to this app's package, so only its receivers of this action and
        // category get the message, one at a time by priority.
        Intent intent = new Intent("com.dorlelia.bagon.service.NOTI_MESSAGE");
        intent.addCategory("com.dorlelia.bagon.service.Coordinator");
        intent.setPackage(this.service.getPackageName());
        intent.putExtra("message", msg);
        this.service.getApplicationContext().sendOrderedBroadcast(intent, null);
    }
}
