/*
 * Base of a chain step: TaskChain calls onStart, then run, and on failure onError, which decides
 * whether the chain stops.
 */
package com.dorlelia.haf.task;

/**
 * One step of a {@link TaskChain}. {@link #run} does the step's work and signals the given
 * callback when done.
 */
public abstract class Task {
    private final String name;

    public Task(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public abstract void run(TaskChain chain, Callback callback);

    /** A skipped step is passed over and the chain goes on with the next one. */
    public boolean shouldSkip(TaskChain chain) {
        return false;
    }

    /** Called before run; false skips the step. */
    public boolean onStart(TaskChain chain) {
        // Returning false here also means run is never called for this step.
        return !shouldSkip(chain);
    }

    /** Called when the step failed; true ends the chain with the error, false goes on. */
    public boolean onError(TaskChain chain, int code) {
        // By default the chain stops at the first failure.
        return true;
    }
}
