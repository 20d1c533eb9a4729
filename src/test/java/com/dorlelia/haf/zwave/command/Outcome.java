/*
 * Records how a callback ended: succeeded turns true on success, and error keeps the failure code,
 * staying 0 until onFailure runs.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;
import android.os.Looper;

import com.dorlelia.haf.task.Callback;

/** Test callback that records how an operation ended. */
final class Outcome extends Callback {
    boolean succeeded;
    int error;

    Outcome() {
        super(new Handler(Looper.getMainLooper()), "test", null);
    }

    @Override
    public void onSuccess() {
        succeeded = true;
    }

    @Override
    public void onFailure(int code) {
        error = code;
    }
}
