/*
 * Builds the 2-byte supported get frame (-104, 2) used by requestSecurityCommands.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SecuritySupportedGet extends ReportWaitTask
    {
        final SecurityCommandHandler owner;

        SecuritySupportedGet(SecurityCommandHandler owner0, Callback done)
        {
            super(owner0, done);
            this.owner = owner0;
        }

        @Override
        public Frame buildCommand()
        {
            Frame frame = new Frame(2);

            frame.putByte((byte)-104);
            frame.putByte((byte)2);
            // The encapsulation property makes sendCommand route this frame through sendEncrypted,
            // so a nonce and network key are needed before it leaves.
            frame.setProperty("encapsulation", Boolean.valueOf(true));
            return frame;
        }
    }
