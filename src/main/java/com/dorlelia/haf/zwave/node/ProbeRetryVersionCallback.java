/*
 * Callback for one Version Get try: success completes the outer callback, a failure asks
 * ProbedNode.retryVersion for another try with one fewer left, and the last failure's code goes to
 * the outer callback.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.command.VersionCommandClass;

/** Version Get answered, or asked again while tries are left. */
final class ProbeRetryVersionCallback extends Callback {
    final ProbedNode node;
    final Callback callback;
    final int numTries;
    final VersionCommandClass handler;

    ProbeRetryVersionCallback(ProbedNode node, Handler h, String name, Callback callback, int numTries,
            VersionCommandClass handler) {
        super(h, name, null);
        this.node = node;
        this.callback = callback;
        this.numTries = numTries;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        callback.complete();
    }

    @Override
    public void onFailure(int code) {
        // Example: numTries 3 allows two retries, running 3, 2, 1, and at 1 the code is passed on;
        // a count of 0 or less fails at once.
        if (numTries > 1)
            ProbedNode.retryVersion(node, handler, numTries - 1, callback);
        else
            callback.fail(code);
    }
}
