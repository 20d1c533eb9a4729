/*
 * Builds the security commands supported report: three fixed header bytes, the caller's payload,
 * then a fixed closing byte, with the frame flagged for encapsulation.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SecuritySupportedReport extends CommandWaitTask
    {
        final SecurityCommandHandler owner;
        final byte[] payload;
        
        SecuritySupportedReport(SecurityCommandHandler owner0, Callback done, byte[] payload0)
        {
            super(owner0, done);
            this.owner = owner0;
            this.payload = payload0;
        }

        @Override
        public Frame buildCommand()
        {
            // Four fixed bytes plus the payload, so a 5-byte payload gives a 9-byte frame; a null
            // payload throws here.
            Frame frame = new Frame(this.payload.length + 4);

            // (byte)-104 is 0x98, the same first byte that the security scheme commands write.
            frame.putByte((byte)-104);
            frame.putByte((byte)3);
            frame.putByte((byte)0);
            frame.putBytes(this.payload);
            frame.putByte((byte)-17);
            frame.setProperty("encapsulation", Boolean.valueOf(true));
            return frame;
        }
}
