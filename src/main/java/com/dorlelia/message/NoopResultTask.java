/*
 * Runnable whose run does nothing; ResultCallback.succeed posts it, so success never reaches
 * onResult.
 */
package com.dorlelia.message;

final class NoopResultTask implements Runnable {
    final ResultCallback callback;

    NoopResultTask(ResultCallback callback) {
        this.callback = callback;
    }

    public final void run() {
    }
}
