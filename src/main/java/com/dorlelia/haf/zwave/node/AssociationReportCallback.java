/*
 * Keeps the group bytes named in the report and, only on success, writes the first byte to the
 * node's settings.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

/** Once the association report naming the new lifeline is sent, stores that lifeline. */
final class AssociationReportCallback extends Callback {
    final ZwaveControllerNode node;
    final byte[] group;

    AssociationReportCallback(ZwaveControllerNode node, Handler handler, String name, byte[] group) {
        super(handler, name, null);
        this.node = node;
        this.group = group;
    }

    @Override
    public void onSuccess() {
        // group must hold at least one byte, or this throws when the send succeeds.
        node.settings.setLifelineNodeId(group[0]);
    }
}
