/*
 * Runnable that passes a stored failure code to ResultCallback.onResult on whichever thread runs
 * it.
 */
package com.dorlelia.message;

final class ResultTask implements Runnable {
    final ResultCallback callback;
    private int code;

    public ResultTask(ResultCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    public final void run() {
        this.callback.onResult(this.code);
    }
}
