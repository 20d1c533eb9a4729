/*
 * Asks the controller node's powerLevelSender to set the level and passes the received request
 * frame inside a PowerLevelSetCallback. The chain completes when the sender reports success.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.Frame;

/** Sets the stick's RF power level for the given seconds (Powerlevel Set from another controller). */
final class SetPowerLevelTask extends Task {
    final ZwaveControllerNode node;
    final byte level;
    final byte timeout;
    final Frame request;

    SetPowerLevelTask(ZwaveControllerNode node, String name, byte level, byte timeout, Frame request) {
        super(name);
        this.node = node;
        this.level = level;
        this.timeout = timeout;
        this.request = request;
    }

    @Override
    public void run(TaskChain chain, final Callback callback) {
        // The anonymous callback hands node and request to PowerLevelSetCallback and turns its
        // no-argument failure into a chain failure with code 105.
        node.powerLevelSender.setPowerLevel(level, new PowerLevelSetCallback(node, request) {
            @Override
            public void onSuccess() {
                callback.complete();
            }

            @Override
            public void onFailure() {
                callback.fail(105);
            }
        });
    }
}
