/*
 * Receives the node's protocol info reply, records its listening mode on the probed node and then
 * completes the chain step; any failure fails the step with code 105.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.frame.info.NodeProtocolInfoReport;

/** The node's protocol info: a node that does not listen sleeps; FLiRS nodes get the longer timeouts. */
final class ProbeNodeInfoCallback extends NodeProtocolInfoReport {
    final ProbedNode node;
    final Callback callback;

    ProbeNodeInfoCallback(ProbedNode node, Callback callback) {
        super(node);
        this.node = node;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // A FLiRS node does not listen but is not marked sleepy: listening gives false, FLiRS
        // gives false, and only neither gives true.
        node.sleepy = !isListening() && !isFlirs();
        node.flirs = isFlirs();
        callback.complete();
    }

    @Override
    public void onFailure() {
        callback.fail(105);
    }
}
