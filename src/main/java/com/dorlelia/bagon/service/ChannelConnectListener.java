/*
 * Ends an association attempt once the Faye channel connects or fails. Both outcomes are handled
 * on the session's thread, where the client's state is read and written.
 */
package com.dorlelia.bagon.service;

import com.dorlelia.bagon.faye.FayeClient;

import java.util.Iterator;

/** Ends an association: ASSOCIATED and the callback told, or CLOSED and onChannelFailed. */
final class ChannelConnectListener implements FayeClient.ConnectListener {
    final ManagerClient client;
    final ServiceSession session;
    final RequestCallback callback;

    ChannelConnectListener(ManagerClient client, ServiceSession session, RequestCallback callback) {
        this.client = client;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onConnected() {
        session.post(new Runnable() {
            @Override
            public void run() {
                // Acting only while ASSOCIATING means a connect that arrives after the attempt
                // moved on changes nothing and does not call the callback.
                if (client.state == ConnectionState.ASSOCIATING) {
                    client.state = ConnectionState.ASSOCIATED;
                    callback.succeed();
                }
            }
        });
    }

    @Override
    public void onConnectFailed(final String message) {
        session.post(new Runnable() {
            @Override
            public void run() {
                // Only an attempt still in progress becomes CLOSED, but the listeners hear of the
                // failure whatever the state.
                if (client.state == ConnectionState.ASSOCIATING) {
                    client.state = ConnectionState.CLOSED;
                }
                for (Iterator it = client.listeners.iterator(); it.hasNext();) {
                    ((ManagerListener) it.next()).onChannelFailed(callback, message);
                }
            }
        });
    }
}
