/*
 * Turns the network's send reply into a result for the caller's callback, which travels as this
 * reply's context.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.frame.sendData.SendDataReply;

final class SendResultCallback extends SendDataReply {
    final CommandRequest owner;

    SendResultCallback(CommandRequest parent, Object nodeEntry) {
        super(nodeEntry);
        owner = parent;
    }

    @Override
    public final void onSuccess() {
        // Status 0 completes. Status 1 also marks the node unreachable and fails with 107. Any
        // other status fails with 105, and each branch ends the transaction first.
        if(getStatus() == 0) {
            getTransaction().end();
            ((Callback)getContext()).complete();
        } else if(getStatus() == 1) {
            getTransaction().end();
            owner.node.markUnreachable();
            ((Callback)getContext()).fail(107);
        } else {
            getTransaction().end();
            ((Callback)getContext()).fail(105);
        }
    }

    @Override
    public final void onFailure() {
        ((Callback)getContext()).fail(105);
    }
}
