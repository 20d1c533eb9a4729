/*
 * Handles the last step of a split frame. On success the second half's encrypted message is sent,
 * without further encapsulation, with the caller's callback in argument 0. Any failure also goes
 * to that callback.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

final class SecondEncryptedFrameCallback extends EncryptionFrame
{
    final SecureCommandHandler   owner;

    SecondEncryptedFrameCallback(SecureCommandHandler owner, Handler handler, String name, Frame frame, Object[] extraData)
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
        ((Callback) getArg(0)).fail(errorCode);
    }
}
