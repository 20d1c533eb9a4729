/*
 * Plain task Callback that also carries the controller node; handler and name go to the base
 * Callback, which supplies all the behaviour.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

/** Ends one of the controller node's replies; a failed send leaves the node as it is. */
final class ManufacturerReportCallback extends Callback {
    final ZwaveControllerNode node;

    ManufacturerReportCallback(ZwaveControllerNode node, Handler handler, String name) {
        super(handler, name, null);
        this.node = node;
    }
}
