/*
 * Sends a level the app stored in node.pendingLevel, at most once per stored value.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Sends the level the app set while the node slept. */
final class UnknownNodeBasicSetStep extends Task {
    final UnknownNode node;

    UnknownNodeBasicSetStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        // A negative pendingLevel means nothing is waiting, so the step completes at once.
        if (node.pendingLevel < 0) {
            callback.complete();
        } else {
            byte level = (byte) node.pendingLevel;
            // The level is cleared before sending, so a failed send is not retried by a later run;
            // a stored 200 goes out as byte -56.
            node.pendingLevel = -1;
            node.basicHandler.sendBasicSet(level, callback);
        }
    }
}
