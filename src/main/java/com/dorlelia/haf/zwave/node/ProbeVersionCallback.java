/*
 * Callback used while walking a list of command classes to ask their versions. Success and failure
 * both go on to the next entry, so one unanswered class never stops the walk. The outer callback
 * and the remaining list come in through args.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

import java.util.LinkedList;

/** One command class version asked (the listener stores it); goes on with the rest of the list. */
class ProbeVersionCallback extends Callback {
    final ProbedNode node;
    final Callback callback;
    final LinkedList list;

    ProbeVersionCallback(ProbedNode node, Handler handler, String name, Object[] args) {
        super(handler, name, args);
        this.node = node;
        // args must hold the outer callback at index 0 and the LinkedList at index 1; the same
        // array also goes to the superclass.
        this.callback = (Callback) args[0];
        this.list = (LinkedList) args[1];
    }

    @Override
    public void onSuccess() {
        next();
    }

    @Override
    public void onFailure(int code) {
        next();
    }

    void next() {
        ProbedNode.queryNextCommandVersion(node, list, callback);
    }
}
