/*
 * Links a send result to a ReportWaitTask. Success only marks the task sent, because the task
 * finishes when its report arrives.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

final class ReportWaitCallback extends Callback {
    final ReportWaitTask owner;

    ReportWaitCallback(ReportWaitTask parent, Handler handler, String info) {
        super(handler, info, null);
        owner = parent;
    }

    @Override
    public final void onSuccess() {
        owner.onSent();
    }

    @Override
    public final void onFailure(int errorCode) {
        // SendResultCallback gives code 107 after marking the node unreachable. That code keeps
        // the task and postpones it instead of failing it.
        if (errorCode == 107) {
            owner.onSent();
            owner.postpone();
        } else {
            owner.fail();
        }
    }
}
