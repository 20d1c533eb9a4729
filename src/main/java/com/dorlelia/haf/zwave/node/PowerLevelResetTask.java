/*
 * Chain task that asks powerLevelSender to set level 0 and maps the stick's answer onto the chain:
 * a good reply completes the step, and a failed or too short one fails it with code 105.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.command.Frame;

/** Puts the stick back to normal RF power (level 0). */
final class PowerLevelResetTask extends Task {
    final ZwaveControllerNode node;
    final Frame request;

    PowerLevelResetTask(ZwaveControllerNode node, String name, Frame request) {
        super(name);
        this.node = node;
        this.request = request;
    }

    @Override
    public void run(TaskChain chain, final Callback callback) {
        // The anonymous subclass reuses PowerLevelSetCallback's frame length check and only turns
        // its verdict into the chain callback's result.
        node.powerLevelSender.setPowerLevel((byte) 0, new PowerLevelSetCallback(node, request) {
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
