/*
 * Requests one year schedule slot, with the same layout as WeekdayScheduleGetCommand but
 * sub-command 7.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class YearScheduleGetCommand extends ReportWaitTask
    {
        final ScheduleHandler parent;        

        YearScheduleGetCommand(ScheduleHandler parent0, Callback done)
        {
            super(parent0, done);
            this.parent = parent0;
        }

        @Override
        public Frame buildCommand()
        {
            // identifier and slotId must be Integer properties; a missing one throws on intValue,
            // and a value above 255 keeps only its low byte.
            int identifier = ((Integer)this.getProperty("identifier")).intValue();
            int schedule = ((Integer)this.getProperty("slotId")).intValue();
            Frame frame = new Frame(4);
            frame.putByte((byte)0x4e);
            frame.putByte((byte)7);
            frame.putByte((byte)identifier);
            frame.putByte((byte)schedule);
            return frame;
        }
    }
