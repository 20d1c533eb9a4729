/*
 * Handles the first half of a split frame. On success its encrypted message is sent with the
 * FirstSentCallback in argument 0, so the second half starts only after the first has been sent. A
 * failure goes to the caller's callback in argument 1.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

final class FirstEncryptedFrameCallback extends EncryptionFrame
{
    final SecureCommandHandler   owner;

    FirstEncryptedFrameCallback(SecureCommandHandler owner, Handler handler, String name, Frame frame, Object[] extraData)
    {
        super(handler, name, frame, extraData);

        this.owner  = owner;
    }

    @Override public final void onSuccess()
    {
        owner.sendUnencrypted(getMessage(), (Callback) getArg(0));
    }

    @Override public final void onFailure(int errorCode)
    {
        ((Callback) getArg(1)).fail(errorCode);
    }
}
