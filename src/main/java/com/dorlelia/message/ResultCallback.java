/*
 * One-shot outcome holder: the first call to succeed or fail marks it finished, and later calls do
 * nothing. fail posts a ResultTask so that onResult(code) runs on the given Handler's thread.
 * succeed posts a task that does nothing.
 */
package com.dorlelia.message;

import android.os.Handler;

public class ResultCallback {
    private boolean finished;
    private Handler handler;
    private Object[] args;
    private String tag;

    public ResultCallback(Handler handler, String tag) {
        this.handler = handler;
        this.tag = tag;
        this.args = null;
        this.finished = false;
    }

    public void onResult(int code) {
    }

    public final void succeed() {
        if (!this.finished) {
            this.finished = true;
            this.handler.post(new NoopResultTask(this));
        }

    }

    public final void fail(int code) {
        if (!this.finished) {
            this.finished = true;
            this.handler.post(new ResultTask(this, code));
        }
    }
}
