/*
 * Wraps a frame that sendCommand must encrypt. sendEncrypted stores the encrypted message here,
 * and argument 0 is the caller's completion, which receives the result or the failure.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

final class SecurityFrameRequest extends EncryptionFrame
    {
        final SecurityCommandHandler owner;
        
        SecurityFrameRequest(SecurityCommandHandler owner0, Handler handler0, String name, Frame frame, Object[] args)
        {
            super(handler0, name, frame, args);
            this.owner = owner0;
        }

        @Override
        public void onSuccess()
        {
            // Sending through sendUnencrypted keeps the encrypted message from being wrapped a
            // second time. The caller's completion then follows the real transmission.
            this.owner.sendUnencrypted(this.getMessage(), (Callback)this.getArg(0));
        }

        @Override
        public void onFailure(int code)
        {
            ((Callback)this.getArg(0)).fail(code);
        }
    }
