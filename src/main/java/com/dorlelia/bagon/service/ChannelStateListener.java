/*
 * Passes Faye channel messages and closes to ManagerClient on the scheduler thread, where its
 * state lives.
 */
package com.dorlelia.bagon.service;

import com.dorlelia.bagon.faye.FayeClient;

import org.json.JSONObject;

/**
 * Carries the Faye channel's messages and its end back to ManagerClient on the scheduler's thread.
 * A channel closed on request returns to CLOSED; one reset is fetched again; one dropped by the
 * server is reported as closed.
 */
final class ChannelStateListener implements FayeClient.Listener {
    final ManagerClient client;

    ChannelStateListener(ManagerClient client) {
        this.client = client;
    }

    @Override
    public void onMessage(final JSONObject data) {
        client.scheduler.post(new Runnable() {
            @Override
            public void run() {
                // Each message is dispatched in arrival order on that thread.
                client.dispatchEvent(data);
            }
        });
    }

    @Override
    public void onClosed(final boolean requested) {
        client.scheduler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionState was = client.state;
                // Set to CLOSED before branching, so getChannel starts from a closed client.
                client.state = ConnectionState.CLOSED;
                if (was == ConnectionState.REASSOCIATING) {
                    // A reset reconnects by fetching the channel again; the callback has no
                    // target, so no caller hears the result.
                    client.getChannel(new RequestCallback(client.scheduler, null));
                } else if (was == ConnectionState.ASSOCIATED && !requested) {
                    client.notifyChannelClosed();
                }
            }
        });
    }
}
