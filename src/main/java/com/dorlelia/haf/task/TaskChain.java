/*
 * Keeps an ordered step list and a cursor. Each step's callback re-enters runNext, so steps run
 * one by one across Handler posts rather than in one loop, and steps whose onStart returns false
 * are passed over within the same call.
 */
package com.dorlelia.haf.task;

import java.util.ArrayList;

/**
 * Runs its steps one after the other; the chain's callback completes after the last step, or
 * fails with the code of the first step that fails.
 */
public class TaskChain {
    private final String name;
    private final Callback callback;
    private final ArrayList<Task> steps = new ArrayList<Task>();
    /**
     * Index of the next step to try; start resets it to 0, so the same chain can be run again.
     */
    private int next;

    public TaskChain(String name, Callback callback) {
        this.name = name;
        this.callback = callback;
    }

    public final String getName() {
        return name;
    }

    public final TaskChain add(Task step) {
        steps.add(step);
        return this;
    }

    public final void start() {
        next = 0;
        runNext();
    }

    private void runNext() {
        while (next < steps.size()) {
            final Task step = steps.get(next++);
            if (!step.onStart(this)) {
                continue;
            }
            step.run(this, new Callback(callback.getHandler(), name + ": " + step.getName(), null) {
                @Override
                public void onSuccess() {
                    runNext();
                }

                @Override
                public void onFailure(int code) {
                    // For steps A, B and C, where B fails with 105 and its onError returns true,
                    // the chain fails with 105 and C never runs.
                    if (step.onError(TaskChain.this, code)) {
                        callback.fail(code);
                    } else {
                        runNext();
                    }
                }
            });
            return;
        }
        // Reached only when no step is left to run, which includes an empty chain or one whose
        // steps were all skipped.
        callback.complete();
    }
}
