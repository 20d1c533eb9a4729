/*
 * Callback for the nonce get that sendEncrypted sends when it holds no usable receiver nonce.
 * Argument 0 is the EncryptionFrame waiting to be encrypted.
 */
package com.dorlelia.haf.zwave.command;

import android.os.Handler;

import com.dorlelia.haf.task.Callback;

final class NonceGetRequest extends Callback
    {
        final SecurityCommandHandler owner;
        
        NonceGetRequest(SecurityCommandHandler owner0, Handler handler, String name, Object[] args)
        {
            super(handler, name, args);
            this.owner = owner0;
        }

        @Override
        public void onSuccess()
        {
            // handleTask stored the reported nonce before completing the nonce get, so this second
            // sendEncrypted call encrypts the frame instead of asking for another nonce.
            EncryptionFrame retry = (EncryptionFrame)this.getArg(0);

            this.owner.sendEncrypted(retry);
        }

        @Override
        public void onFailure(int code)
        {
            ((EncryptionFrame)this.getArg(0)).fail(code);
        }
    }
