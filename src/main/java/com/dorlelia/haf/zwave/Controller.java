/*
 * Serialises tasks. enqueue appends a task and starts the head only when no task is active;
 * release clears the active slot and starts the next task, so every started task must be released
 * or the queue stalls. runNow bypasses both the queue and the active slot, and timers are
 * Runnables posted on the one Handler.
 */
package com.dorlelia.haf.zwave;

import android.os.Handler;

import java.util.LinkedList;

/**
 * Host of the command tasks: runs queued {@link Task}s one at a time and keeps their timers on
 * its Handler.
 */
public class Controller {
    private final Handler handler;
    private final LinkedList<Task> queue = new LinkedList<Task>();
    private Task active;

    public Controller() {
        // A no-argument Handler binds to the calling thread's Looper.
        this(new Handler());
    }

    public Controller(Handler handler) {
        this.handler = handler;
    }

    public final Handler getHandler() {
        return handler;
    }

    /** Tasks queued and not yet started, the running one excluded. */
    public final int getQueueSize() {
        return queue.size();
    }

    final void enqueue(Task task) {
        queue.addLast(task);
        task.onQueued();
        runNext();
    }

    /**
     * Head of the queue for exchanges that must happen within a running task (e.g. the S0
     * nonces): the task starts at once, without waiting for the running one.
     */
    final void runNow(Task task) {
        task.onQueued();
        task.execute();
    }

    /** The task no longer holds the queue (finished, failed or postponed). */
    final void release(Task task) {
        // This also drops a task that is still waiting, so a task postponed before it ran never
        // starts.
        queue.remove(task);
        if (active == task) {
            active = null;
            runNext();
        }
    }

    private void runNext() {
        if (active == null && !queue.isEmpty()) {
            active = queue.removeFirst();
            active.execute();
        }
    }

    final void schedule(Runnable timer, long delayMillis) {
        // Removing first keeps one pending post per Runnable, so rescheduling restarts its delay.
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, delayMillis);
    }

    final void cancel(Runnable timer) {
        handler.removeCallbacks(timer);
    }
}
