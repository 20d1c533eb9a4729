/*
 * Builds a 10-byte schedule frame for one weekday slot, command 0x4e with sub-command 3. The
 * caller must set the action, identifier, slotId, weekDay and start and stop time properties on
 * the task before it is built.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class WeekdayScheduleCommand extends CommandWaitTask {
	 final ScheduleHandler parent;    

	 WeekdayScheduleCommand(ScheduleHandler parent0, Callback done) {
            super(parent0, done);
            this.parent = parent0;
        }

        @Override
        public Frame buildCommand() {
            // A missing property throws: a missing Integer throws NullPointerException on
            // intValue, and a null action or weekDay throws on its value. A property of the wrong
            // type throws ClassCastException.
            ScheduleAction action = (ScheduleAction)this.getProperty("action");
            int identifier = ((Integer)this.getProperty("identifier")).intValue();
            int schedule = ((Integer)this.getProperty("slotId")).intValue();
            WeekDay day = (WeekDay)this.getProperty("weekDay");
            int startHour = ((Integer)this.getProperty("startHour")).intValue();
            int startMinute = ((Integer)this.getProperty("startMinute")).intValue();
            int stopHour = ((Integer)this.getProperty("stopHour")).intValue();
            int stopMinute = ((Integer)this.getProperty("stopMinute")).intValue();
            // The layout is command, sub-command, action, identifier, slot, weekday, start hour
            // and minute, then stop hour and minute, one byte each.
            Frame frame = new Frame(10);
            frame.putByte((byte)0x4e);
            frame.putByte((byte)3);
            frame.putByte(action.value);
            // The (byte) cast keeps only the low eight bits, so 300 would be written as 44.
            frame.putByte((byte)identifier);
            frame.putByte((byte)schedule);
            frame.putByte(day.value);
            frame.putByte((byte)startHour);
            frame.putByte((byte)startMinute);
            frame.putByte((byte)stopHour);
            frame.putByte((byte)stopMinute);
            return frame;
        }
    }
