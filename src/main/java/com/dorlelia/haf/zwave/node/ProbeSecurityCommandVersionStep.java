/*
 * Builds a second Version command class instance that talks through the node's security context,
 * registers it with a secure listener, and starts ProbedNode.queryNextSecureCommandVersion over a
 * copy of the secure command class list.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.VersionCommandClass;

import java.util.LinkedList;

/** Asks, under S0, the version of each command class the node supports securely. */
final class ProbeSecurityCommandVersionStep extends Task {
    final ProbedNode node;

    ProbeSecurityCommandVersionStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        // Skipped when the node has no secure command class list or versionSecure is false; the
        // step then completes and no handler is built.
        if (node.secureCommandClasses == null || !node.versionSecure) {
            callback.complete();
            return;
        }
        node.securityVersionHandler = new VersionCommandClass(node.getNetwork(), node.getController(),
                node.nodeInfo.getNodeId(), node.isCrc16Enabled(), node);
        // The security context is set before the handler is registered or asked anything, so every
        // query below goes through it.
        node.securityVersionHandler.setController(node.getSecurityContext());
        node.securityVersionHandler.setVersionListener(new ProbeVersionListener(node, true));
        node.addCommandClass(node.securityVersionHandler);
        // A copy is handed on, so changes to the queue leave node.secureCommandClasses as it was.
        ProbedNode.queryNextSecureCommandVersion(node, new LinkedList<Integer>(node.secureCommandClasses), callback);
    }
}
