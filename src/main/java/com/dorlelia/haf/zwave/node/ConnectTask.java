/*
 * Runs the connection step for a probed node inside a task chain. run passes the node and the
 * chain's callback to ProbedNode.connect, and the chain skips the step when the node is not a
 * known device.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.task.Callback;

final class ConnectTask extends Task {
    final ProbedNode node;

    ConnectTask(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, Callback callback) {
        ProbedNode.connect(this.node, callback);
    }

    @Override
    public final boolean shouldSkip(TaskChain chain) {
        return !node.isKnownDevice();
    }
}
