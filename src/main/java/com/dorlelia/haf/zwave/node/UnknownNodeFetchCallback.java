/*
 * Closes a fetch. On success it calls completeFetch on the node and then completes the outer
 * callback. On failure it only passes the code on, so completeFetch runs only for a fetch that
 * succeeded.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

/** The end of a fetch: the node has sent what it had. */
final class UnknownNodeFetchCallback extends Callback {
    final UnknownNode node;
    final Callback callback;

    UnknownNodeFetchCallback(UnknownNode node, Handler handler, String name, Callback callback) {
        super(handler, name, null);
        this.node = node;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        node.completeFetch();
        callback.complete();
    }

    @Override
    public void onFailure(int code) {
        callback.fail(code);
    }
}
