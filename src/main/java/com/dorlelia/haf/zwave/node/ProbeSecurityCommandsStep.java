/*
 * Asks the node's S0 handler which command classes it supports under security, records each one as
 * a masked class number in node.secureCommandClasses, and flags the matching ProbedNode features
 * as secure. The chain's callback completes only after the whole list has been walked. A failed
 * request passes its code straight on and leaves secureCommandClasses as it was.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Task;
import com.dorlelia.haf.task.TaskChain;

/** Asks which command classes the node supports under S0, and marks them secure. */
final class ProbeSecurityCommandsStep extends Task {
    final ProbedNode node;

    ProbeSecurityCommandsStep(ProbedNode node, String name) {
        super(name);
        this.node = node;
    }

    @Override
    public final void run(TaskChain chain, final Callback callback) {
        // The inner callback shares the chain callback's handler, so its results arrive where the
        // chain expects them.
        node.getSecurity().requestSecurityCommands(new Callback(callback.getHandler(), getName(), null) {
            @Override
            public void onSuccess() {
                // A fresh set replaces any earlier one, so a repeated probe keeps no stale
                // classes, and the TreeSet drops duplicates.
                node.secureCommandClasses = new java.util.TreeSet<Integer>();
                for (Object o : node.getSecurity().getSupportedCommands()) {
                    // The mask turns the element into 0..255, so a value of -123 becomes 133 and
                    // matches 0x85.
                    int cc = ((Number) o).intValue() & 0xff;
                    node.secureCommandClasses.add(cc);
                    if (cc == 0x85)
                        ProbedNode.markAssociationSecure(node);
                    else if (cc == 0x8E)
                        ProbedNode.markMultiChannelSecure(node);
                    else if (cc == 0x86)
                        ProbedNode.markVersionSecure(node);
                    else if (cc == 0x72)
                        ProbedNode.markManufacturerSecure(node);
                    else if (cc == 0x31)
                        ProbedNode.markSensorSecure(node);
                    else if (cc == 0x9C)
                        ProbedNode.markSensorAlarmSecure(node);
                    else if (cc == 0x32)
                        ProbedNode.markMeterSecure(node);
                }
                callback.complete();
            }

            @Override
            public void onFailure(int code) {
                callback.fail(code);
            }
        });
    }
}
