/*
 * Builds a 15-byte schedule frame for a slot bounded by two calendar points, command 0x4e with
 * sub-command 6. The caller sets the action, identifier, slotId and each start and stop year,
 * month, day, hour and minute as task properties before the frame is built.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class YearScheduleCommand extends CommandWaitTask
    {
        final ScheduleHandler parent;        

        YearScheduleCommand(ScheduleHandler parent0, Callback done)
        {
            super(parent0, done);
            this.parent = parent0;
        }

        @Override
        public Frame buildCommand()
        {
            // Every property must be present. A missing Integer throws NullPointerException on
            // intValue, a missing action throws when its value is read, and a property of the
            // wrong type throws ClassCastException.
            ScheduleAction action = (ScheduleAction)this.getProperty("action");
            int identifier = ((Integer)this.getProperty("identifier")).intValue();
            int schedule = ((Integer)this.getProperty("slotId")).intValue();
            int startYear = ((Integer)this.getProperty("startYear")).intValue();
            int startMonth = ((Integer)this.getProperty("startMonth")).intValue();
            int startDay = ((Integer)this.getProperty("startDay")).intValue();
            int startHour = ((Integer)this.getProperty("startHour")).intValue();
            int startMinute = ((Integer)this.getProperty("startMinute")).intValue();
            int stopYear = ((Integer)this.getProperty("stopYear")).intValue();
            int stopMonth = ((Integer)this.getProperty("stopMonth")).intValue();
            int stopDay = ((Integer)this.getProperty("stopDay")).intValue();
            int stopHour = ((Integer)this.getProperty("stopHour")).intValue();
            int stopMinute = ((Integer)this.getProperty("stopMinute")).intValue();
            // Two header bytes plus thirteen one-byte fields make the 15 bytes: action,
            // identifier, slot, then start and stop year, month, day, hour and minute.
            Frame frame = new Frame(15);
            frame.putByte((byte)0x4e);
            frame.putByte((byte)6);
            frame.putByte(action.value);
            frame.putByte((byte)identifier);
            frame.putByte((byte)schedule);
            // The year gets one byte like every other field, so only its low eight bits are sent.
            // A value of 300 would go out as 44, and larger year numbers lose their high bits too.
            frame.putByte((byte)startYear);
            frame.putByte((byte)startMonth);
            frame.putByte((byte)startDay);
            frame.putByte((byte)startHour);
            frame.putByte((byte)startMinute);
            frame.putByte((byte)stopYear);
            frame.putByte((byte)stopMonth);
            frame.putByte((byte)stopDay);
            frame.putByte((byte)stopHour);
            frame.putByte((byte)stopMinute);
            return frame;
        }
    }
