/*
 * A task that is done as soon as its frame is sent, with no reply awaited; subclasses supply the
 * frame through buildCommand. It never goes on pendingTasks. Its result reaches the caller's
 * callback either as complete or as failure code 104.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Task;

public class CommandWaitTask extends Task {

    final CommandRequest request;
    private Callback callback;

    public CommandWaitTask(CommandRequest commandRequest, Callback callback) {
        super(commandRequest.controller);
        this.request = commandRequest;
        this.callback = callback;
    }

    protected Frame buildCommand() {
        return null;
    }

    @Override
    public final void execute() {
        this.request.sendCommand(buildCommand(), new CommandWaitCallback(this, new Handler(), "wait command"));
    }

    @Override
    public final void onFailed() {
        this.callback.fail(104);
    }

    @Override
    public final void onFinished() {
        this.callback.complete();
    }
}
