/*
 * Links one sensor scale request to the next: it holds the shared pending list and the outer
 * callback, and each reply hands both back to ProbedNode.queryNextSensorScale.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

import java.util.LinkedList;

/**
 * Continues the request queue after each reply.
 */
final class ProbeScaleCallback extends Callback {
    final ProbedNode node;
    /**
     * Shared with queryNextSensorScale, so every callback in the chain works on the same list.
     */
    final LinkedList pending;
    final Callback callback;

    ProbeScaleCallback(ProbedNode node, Handler handler, String name, LinkedList pending, Callback callback) {
        super(handler, name, null);
        this.node = node;
        this.pending = pending;
        this.callback = callback;
    }

    /**
     * Success and failure both move on, so one failed request does not stop the rest of the queue.
     */
    @Override
    public final void onSuccess() {
        ProbedNode.queryNextSensorScale(this.node, this.pending, this.callback);
    }

    @Override
    public final void onFailure(int reason) {
        // The failure reason is dropped, so the outer callback never sees it from here.
        ProbedNode.queryNextSensorScale(this.node, this.pending, this.callback);
    }
}
