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
        public void execute()
        {
            EncryptionFrame retry = (EncryptionFrame)this.getArg();

            this.owner.sendEncrypted(retry);
        }

        @Override
        public void onError(int code)
        {
            ((EncryptionFrame)this.getArg()).fail(code);
        }
    }
