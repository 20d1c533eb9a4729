/*
 * Sends No More Information through wakeupHandler at the end of setup and leaves the chain's
 * callback to it; a node without a wakeupHandler completes the step at once.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Lets a wake-up node sleep once set up. */
final class UnknownNodeSetupSleepStep extends Task {
    final UnknownNode node;

    UnknownNodeSetupSleepStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        if (node.wakeupHandler == null)
            callback.complete();
        else
            node.wakeupHandler.sendNoMoreInformation(callback);
    }
}
