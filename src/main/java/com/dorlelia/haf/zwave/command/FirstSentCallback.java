/*
 * Runs once the first half of a split frame has been sent. On success it passes the second half's
 * EncryptionFrame, argument 0, to the security handler's sendEncrypted. On failure it fails the
 * caller's callback, argument 1.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

final class FirstSentCallback extends Callback
{
    final SecureCommandHandler   owner;

    FirstSentCallback(SecureCommandHandler owner, Handler handler, String name, Object[] extraData)
    {
        super(handler, name, extraData);

        this.owner  = owner;
    }

    @Override public final void onSuccess()
    {
        EncryptionFrame frame = (EncryptionFrame) getArg(0);

        owner.controller.sendEncrypted(frame);
    }

    @Override public final void onFailure(int errorCode)
    {
        ((Callback) getArg(1)).fail(errorCode);
    }
}
