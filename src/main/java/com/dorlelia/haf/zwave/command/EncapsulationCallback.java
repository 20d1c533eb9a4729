/*
 * Handles a frame that fits in one encrypted message. On success it sends the encrypted message
 * through sendUnencrypted, so it is not encapsulated again, with the caller's callback in argument
 * 0. A failure goes to that same callback.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

final class EncapsulationCallback extends EncryptionFrame
{
    final SecureCommandHandler   owner;

    EncapsulationCallback(SecureCommandHandler owner, Handler handler, String name, Frame frame, Object[] extraData)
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
