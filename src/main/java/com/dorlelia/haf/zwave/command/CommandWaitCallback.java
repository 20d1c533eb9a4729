/*
 * Links a send result to a CommandWaitTask. A successful send marks the task sent and completes it
 * at once, and any failure code fails it.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

final class CommandWaitCallback extends Callback {
    final CommandWaitTask owner;

    CommandWaitCallback(CommandWaitTask task, Handler handler, String targetName) {
        super(handler, targetName, null);
        owner = task;
    }

    @Override
    public final void onSuccess() {
        owner.onSent();
        owner.complete();
    }

    @Override
    public final void onFailure(int errorCode) {
        owner.fail();
    }
}
