/*
 * Checks TaskChain using Step tasks that log their names into a shared list, and an end Callback
 * on the main looper that logs "done" or "failed <code>". Each chain is started and the looper
 * idled once, so the log shows the exact order of steps and end.
 */
package com.dorlelia.haf.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The chain runs its steps in order, passes skipped ones, and stops at a failure it is told to. */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
    private final List<String> log = new ArrayList<String>();

    /**
     * Each Step either completes or fails with its error code. shouldSkip and onError return fixed
     * answers given at construction.
     */
    private final class Step extends Task {
        final int error;
        final boolean skip;
        final boolean stopOnError;

        Step(String name, int error, boolean skip, boolean stopOnError) {
            super(name);
            this.error = error;
            this.skip = skip;
            this.stopOnError = stopOnError;
        }

        @Override
        public void run(TaskChain chain, Callback callback) {
            log.add(getName());
            if (error != 0) {
                callback.fail(error);
            } else {
                callback.complete();
            }
        }

        @Override
        public boolean shouldSkip(TaskChain chain) {
            return skip;
        }

        @Override
        public boolean onError(TaskChain chain, int code) {
            // Returning true here ends the chain with this failure; returning false lets the next
            // step run, as the second test shows.
            return stopOnError;
        }
    }

    private Callback end() {
        return new Callback(new Handler(Looper.getMainLooper()), "chain", null) {
            @Override
            public void onSuccess() {
                log.add("done");
            }

            @Override
            public void onFailure(int code) {
                log.add("failed " + code);
            }
        };
    }

    @Test
    public void stepsRunInOrderAndSkippedOnesArePassed() {
        new TaskChain("chain", end())
                .add(new Step("a", 0, false, true))
                .add(new Step("b", 0, true, true))
                .add(new Step("c", 0, false, true))
                .start();
        shadowOf(Looper.getMainLooper()).idle();

        // b's shouldSkip returns true, so b is neither run nor logged, and the chain goes from a
        // straight to c.
        assertEquals("[a, c, done]", log.toString());
    }

    @Test
    public void failureEndsTheChainUnlessTheStepLetsItGoOn() {
        new TaskChain("chain", end())
                .add(new Step("a", 105, false, false))
                .add(new Step("b", 104, false, true))
                .add(new Step("c", 0, false, true))
                .start();
        shadowOf(Looper.getMainLooper()).idle();

        // a fails with 105 but returns false from onError, so b runs. b fails with 104 and returns
        // true, so the end callback gets 104 and c never runs.
        assertEquals("[a, b, failed 104]", log.toString());
    }
}
