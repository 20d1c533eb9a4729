/*
 * Sends No More Information through wakeupHandler with the chain's callback. Unlike the setup
 * sleep step it does not check for a missing handler, so it belongs only in chains of wake-up
 * nodes.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Lets the woken node sleep again (Wake Up No More Information). */
final class UnknownNodeWakeupSleepStep extends Task {
    final UnknownNode node;

    UnknownNodeWakeupSleepStep(UnknownNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public void run(TaskChain chain, Callback callback) {
        node.wakeupHandler.sendNoMoreInformation(callback);
    }
}
