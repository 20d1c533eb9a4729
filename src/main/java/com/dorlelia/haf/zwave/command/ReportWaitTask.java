/*
 * A task that sends a request and then waits for a matching report. Queueing adds it to its
 * CommandRequest's pendingTasks so dispatchReport can find it. Finishing or failing removes it
 * again before the caller's callback is completed or failed with 104. Subclasses supply the frame
 * through buildCommand and set the "waitReport" property.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Task;

public class ReportWaitTask extends Task {
    final CommandRequest request;
    private Callback callback;

    public ReportWaitTask(CommandRequest request, Callback callback) {
        super(request.controller);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onQueued() {
        request.pendingTasks.add(this);
    }

    protected Frame buildCommand() {
        return null;
    }

    @Override
    public final void execute() {
        request.sendCommand(buildCommand(), new ReportWaitCallback(this, new Handler(), "wait command"));
    }

    @Override
    public final void onFailed() {
        request.pendingTasks.remove(this);
        callback.fail(104);
    }

    @Override
    public final void onFinished() {
        request.pendingTasks.remove(this);
        callback.complete();
    }
}
