/*
 * Builds the 3-byte scheme get frame (-104, 4, 0) that SchemeGetStep and its task send. It has no
 * encapsulation property, so sendCommand sends it unencrypted.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SecuritySchemeGet extends ReportWaitTask
    {
        final SecurityCommandHandler owner;
        
        SecuritySchemeGet(SecurityCommandHandler owner0, Callback done)
        {
            super(owner0, done);
            this.owner = owner0;
        }

        @Override
        public Frame buildCommand()
        {
            Frame frame = new Frame(3);
            frame.putByte((byte)-104);
            frame.putByte((byte)4);
            frame.putByte((byte)0);
            return frame;
        }
    }
