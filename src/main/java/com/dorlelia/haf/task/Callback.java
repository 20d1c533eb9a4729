/*
 * Carries a Handler, a name and optional arguments for one asynchronous operation. complete and
 * fail never run the hooks inline: they post them, so a hook always runs later on the Handler's
 * thread, after the signalling call has returned. Subclasses override onSuccess and onFailure, and
 * both do nothing by default.
 */
package com.dorlelia.haf.task;

import android.os.Handler;

/**
 * Completion callback of an asynchronous operation. The operation calls {@link #complete()} or
 * {@link #fail(int)}; the matching hook, {@link #onSuccess()} or {@link #onFailure(int)}, then runs
 * on the callback's Handler.
 *
 * Error codes: 104 task failed or timed out, 105 send or crypto failure or node unreachable,
 * 107 no ACK.
 */
public class Callback {
    private final Handler handler;
    private final String name;
    private final Object[] args;

    public Callback(Handler handler, String name, Object[] args) {
        this.handler = handler;
        this.name = name;
        this.args = args;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final String getName() {
        return name;
    }

    /**
     * Indexes the array given at construction; the callbacks that TaskChain and SerialQueue build
     * pass null, so they carry no arguments.
     */
    public final Object getArg(int index) {
        return args[index];
    }

    /** Signals success: posts onSuccess on the Handler. */
    public final void complete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
            }
        });
    }

    /** Signals failure: posts onFailure(code) on the Handler. */
    public final void fail(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(code);
            }
        });
    }

    public void onSuccess() {
    }

    public void onFailure(int code) {
    }

    @Override
    public String toString() {
        return name;
    }
}
