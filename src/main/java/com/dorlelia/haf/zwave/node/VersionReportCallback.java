/*
 * Holds the controller node it answers for and adds no handling, so success and failure follow the
 * base Callback.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

/** Ends one of the controller node's replies; a failed send leaves the node as it is. */
final class VersionReportCallback extends Callback {
    final ZwaveControllerNode node;

    VersionReportCallback(ZwaveControllerNode node, Handler handler, String name) {
        super(handler, name, null);
        this.node = node;
    }
}
