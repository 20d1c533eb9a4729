/*
 * A chain step that ignores the chain and completes after a fixed wait, timed on its callback's
 * Handler.
 */
package com.dorlelia.haf.task;

/** A chain step that only waits the given milliseconds. */
public class DelayTask extends Task {
    private final int delay;

    public DelayTask(String name, int delay) {
        super(name);
        this.delay = delay;
    }

    @Override
    public void run(TaskChain chain, final Callback callback) {
        // After delay milliseconds, complete posts onSuccess, so the next step starts one more
        // Handler hop later.
        callback.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.complete();
            }
        }, delay);
    }
}
