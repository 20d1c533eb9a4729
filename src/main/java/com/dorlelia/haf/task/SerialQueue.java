/*
 * Queues (step, callback) pairs and runs each step alone in a fresh single-step TaskChain. That
 * chain's callback forwards the outcome to the caller's callback and then takes the next pair, so
 * steps never overlap.
 */
package com.dorlelia.haf.task;

import java.util.ArrayDeque;

/** A named queue that runs one {@link Task} at a time, each after the one before has ended. */
public class SerialQueue {
    private final String name;
    private final ArrayDeque<Object[]> waiting = new ArrayDeque<Object[]>();
    /**
     * True from the moment a pair is taken until the queue is found empty.
     */
    private boolean running;

    public SerialQueue(String name) {
        this.name = name;
    }

    /** Runs the step now when the queue is idle, else after the steps queued before it. */
    public final void run(Task step, Callback callback) {
        waiting.add(new Object[] { step, callback });
        if (!running)
            next();
    }

    private void next() {
        Object[] entry = waiting.poll();
        // The flag is cleared only when nothing is left, so the next run call starts the queue
        // again.
        running = entry != null;
        if (entry == null)
            return;
        final Callback callback = (Callback) entry[1];
        new TaskChain(name, new Callback(callback.getHandler(), name, null) {
            @Override
            public void onSuccess() {
                callback.complete();
                next();
            }

            @Override
            public void onFailure(int code) {
                callback.fail(code);
                next();
            }
        }).add((Task) entry[0]).start();
    }
}
