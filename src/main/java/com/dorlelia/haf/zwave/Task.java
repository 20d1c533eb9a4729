/*
 * Runs one controller command with a timeout and bounded retries. execute sends it, and onSent
 * arms a timer that calls fail. complete or fail then end the task and release the controller.
 * fail calls execute again while retries remain and does not re-arm the timer itself; the next
 * onSent does that. The finished flag makes complete and fail idempotent, so a late timer or a
 * duplicate reply after the end does nothing.
 */
package com.dorlelia.haf.zwave;

import java.util.HashMap;

/**
 * A command task queued on a {@link Controller}. {@link #execute()} sends it; the sender then
 * reports {@link #onSent()}, and the task ends with {@link #complete()} or {@link #fail()}. A
 * failed task is executed again while retries are left. The timeout runs from onSent.
 */
public abstract class Task {
    private final Controller controller;
    private final HashMap<String, Object> properties = new HashMap<String, Object>();
    /**
     * Milliseconds, ten seconds by default, handed to the controller's schedule call.
     */
    private int timeout = 10000;
    /**
     * Zero by default, so a task fails on its first timeout unless setRetries is called.
     */
    private int retries;
    private boolean finished;
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            fail();
        }
    };

    public Task(Controller controller) {
        this.controller = controller;
    }

    public final Object getProperty(String name) {
        return properties.get(name);
    }

    public final void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public final Task setTimeout(int timeoutMillis) {
        this.timeout = timeoutMillis;
        return this;
    }

    public final Task setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    /** Queues the task behind the ones already queued. */
    public final void send() {
        controller.enqueue(this);
    }

    /** Starts the task at once, ahead of the queue. */
    public final void sendNow() {
        controller.runNow(this);
    }

    /** Sends the task's frame. */
    public abstract void execute();

    public void onQueued() {
    }

    public void onFailed() {
    }

    public void onFinished() {
    }

    /** The frame went out: the timeout starts. */
    public final void onSent() {
        // A task already finished by a quick reply does not arm the timer.
        if (!finished) {
            controller.schedule(timer, timeout);
        }
    }

    /** Gives up the queue while still waiting (e.g. a report from a node that did not ACK). */
    public final void postpone() {
        // Releases without setting finished, so the armed timer stays live and complete or fail
        // can still end the task.
        controller.release(this);
    }

    public final void complete() {
        if (finished) {
            return;
        }
        finished = true;
        // The timer is cancelled first; if it still fires, fail returns at once because finished
        // is already set.
        controller.cancel(timer);
        controller.release(this);
        onFinished();
    }

    public final void fail() {
        if (finished) {
            return;
        }
        controller.cancel(timer);
        // With retries 2, the first two failures call execute again and the third reaches
        // onFailed; finished stays false while retrying.
        if (retries > 0) {
            retries--;
            execute();
            return;
        }
        finished = true;
        controller.release(this);
        onFailed();
    }

    public final boolean isFinished() {
        return finished;
    }
}
