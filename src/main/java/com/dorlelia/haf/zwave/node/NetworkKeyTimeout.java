/*
 * Runnable bound to one controller node; when it fires, the node's settings are reset and any work
 * still pending on that node is cancelled.
 */
package com.dorlelia.haf.zwave.node;

final class NetworkKeyTimeout implements Runnable {
    private NetworkKeyTimeout(ZwaveControllerNode z) {
        node = z;
    }

    /**
     * Both constructors end up holding only the node.
     */
    NetworkKeyTimeout(ZwaveControllerNode z, byte marker) {
        this(z);
    }

    /**
     * Settings are cleared with null before pending work is cancelled.
     */
    @Override
    public final void run() {
        node.settings.update(null);
        node.cancelPending();
    }

    final ZwaveControllerNode node;
}
