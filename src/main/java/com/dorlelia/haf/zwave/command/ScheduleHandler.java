/*
 * Handles command 78 for one node. Sub-commands 10, 5, 8 and 12 are parsed into type-support
 * counts, a weekday slot, a year slot and a time offset, and passed to a CommandHandler listener,
 * while every other frame goes to MultiChannelEncapHandler. The request methods send get commands
 * whose waitReport names the matching report sub-command. handleTask completes the waiting task on
 * any of the four reports. The set methods pass every schedule field as a named property, and
 * every command uses the handler's timeout with two retries.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.CommandHandler;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class ScheduleHandler extends MultiChannelEncapHandler {
    
    /**
     * Receives parsed reports. When it is null, reports are still parsed and counted as handled
     * but go nowhere.
     */
    private CommandHandler listener;

    public ScheduleHandler(Network network, Controller control, byte nodeId, boolean crcEnabled, Node node) {
        super(network, control, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
        if (frame.getCommand() != 78) {
            return super.handleTask(frame, task);
        }
        
        switch (frame.getSubCommand()) {
        case 8:
            parseYearSchedule(frame.getData());
            break;
            
        case 10:
            parseTypeSupported(frame.getData());
            break;
            
        case 5:
            parseWeekdaySchedule(frame.getData());
            break;
            
        case 12:
            parseTimeOffset(frame.getData());
            break;
            
        default:
            return super.handleTask(frame, task);
        }
        
        // The task is completed for all four sub-commands even when the parser dropped the frame
        // for its length or slot range. A malformed report therefore ends the wait without
        // reaching the listener.
        task.complete();
        return new CommandResult(null);
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        if (frame.getCommand() != 78) {
            return super.handleCommand(frame);
        }
        
        switch (frame.getSubCommand()) {
        case 8:
            parseYearSchedule(frame.getData());
            return new CommandResult(null);
            
        case 10:
            parseTypeSupported(frame.getData());
            return new CommandResult(null);
            
        case 5:
            parseWeekdaySchedule(frame.getData());
            return new CommandResult(null);
            
        case 12:
            parseTimeOffset(frame.getData());
            return new CommandResult(null);
            
        default:
            return super.handleCommand(frame);
        }
    }
    
    public final void setListener(CommandHandler listener) {
        this.listener = listener;
    }
    
    /**
     * Sends sub-command 9 and waits for sub-command 10, which parseTypeSupported reads.
     */
    public final void requestTypeSupported(Callback cb) {
        ScheduleTypeSupportedGetCommand command = new ScheduleTypeSupportedGetCommand(this, cb);
        command.setTimeout(getTimeout()).setRetries(2);
        command.setProperty("waitReport", Integer.valueOf(makeWord((byte) 78, (byte) 10)));
        command.send();
    }
    
    /**
     * Indexes 2 and 3 are read unsigned, so 0x80 counts as 128 slots rather than -128. Frames
     * under 4 bytes report nothing.
     */
    private void parseTypeSupported(byte[] data) {
        if (data.length < 4) {
            return;
        }
        
        int weekdaySlots = data[2] & 0xFF;
        int yearSlots = data[3] & 0xFF;
        
        if (listener != null) {
            listener.onTypeSupported(weekdaySlots, yearSlots);
        }
    }
    
    /**
     * Arguments go into WeekdayScheduleCommand properties as given, and no waitReport is set,
     * unlike the get requests.
     */
    public final void setWeekdaySchedule(ScheduleAction action, int id, int slotId, WeekDay weekDay, int startHour, int startMinute, int stopHour, int stopMinute, Callback cb) {
        WeekdayScheduleCommand command = new WeekdayScheduleCommand(this, cb);
        command.setProperty("action", action);
        command.setProperty("identifier", Integer.valueOf(id));
        command.setProperty("slotId", Integer.valueOf(slotId));
        command.setProperty("weekDay", weekDay);
        command.setProperty("startHour", Integer.valueOf(startHour));
        command.setProperty("startMinute", Integer.valueOf(startMinute));
        command.setProperty("stopHour", Integer.valueOf(stopHour));
        command.setProperty("stopMinute", Integer.valueOf(stopMinute));
        command.setTimeout(getTimeout()).setRetries(2);
        command.send();
    }
    
    /**
     * Waits for sub-command 5, which parseWeekdaySchedule reads.
     */
    public final void requestWeekdaySchedule(int id, int slotId, Callback cb) {
        WeekdayScheduleGetCommand command = new WeekdayScheduleGetCommand(this, cb);
        command.setTimeout(getTimeout()).setRetries(2);
        command.setProperty("waitReport", Integer.valueOf(makeWord((byte) 78, (byte) 5)));
        command.setProperty("identifier", Integer.valueOf(id));
        command.setProperty("slotId", Integer.valueOf(slotId));
        command.send();
    }
    
    /**
     * Fields sit at indexes 2 to 8 in the order identifier, slot, weekday, start hour and minute,
     * then stop hour and minute, so 9 bytes is the minimum. Every field except the weekday is read
     * unsigned.
     */
    private void parseWeekdaySchedule(byte[] data) {
        if (data.length < 9) {
            return;
        }
        
        int identifier = data[2] & 0xFF;
        int slotId = data[3] & 0xFF;
        WeekDay weekDay = WeekDay.fromValue(data[4]);
        int startHour = data[5] & 0xFF;
        int startMinute = data[6] & 0xFF;
        int stopHour = data[7] & 0xFF;
        int stopMinute = data[8] & 0xFF;
        
        // Because the slot byte is read unsigned, 0xFF gives 255 and is dropped along with any
        // slot above 7, so only slots 0 to 7 reach the listener.
        if (slotId > 7) {
            return;
        }
        
        if (listener != null) {
            listener.onWeekdaySchedule(identifier, slotId, weekDay, startHour, startMinute, stopHour, stopMinute);
        }
    }
    
    /**
     * slotId is always 1 here. Year schedule reports are passed on only for slot ids 0 and 1.
     */
    public final void setYearSchedule(ScheduleAction action, int id, int startYear, int startMonth, int startDay, int startHour, int startMinute, int stopYear, int stopMonth, int stopDay, int stopHour, int stopMinute, Callback cb) {
        YearScheduleCommand command = new YearScheduleCommand(this, cb);
        command.setProperty("action", action);
        command.setProperty("identifier", Integer.valueOf(id));
        command.setProperty("slotId", Integer.valueOf(1));
        command.setProperty("startYear", Integer.valueOf(startYear));
        command.setProperty("startMonth", Integer.valueOf(startMonth));
        command.setProperty("startDay", Integer.valueOf(startDay));
        command.setProperty("startHour", Integer.valueOf(startHour));
        command.setProperty("startMinute", Integer.valueOf(startMinute));
        command.setProperty("stopYear", Integer.valueOf(stopYear));
        command.setProperty("stopMonth", Integer.valueOf(stopMonth));
        command.setProperty("stopDay", Integer.valueOf(stopDay));
        command.setProperty("stopHour", Integer.valueOf(stopHour));
        command.setProperty("stopMinute", Integer.valueOf(stopMinute));
        command.setTimeout(getTimeout()).setRetries(2);
        command.send();
    }
    
    /**
     * Waits for sub-command 8, which parseYearSchedule reads.
     */
    public final void requestYearSchedule(int id, int slotId, Callback cb) {
        YearScheduleGetCommand command = new YearScheduleGetCommand(this, cb);
        command.setTimeout(getTimeout()).setRetries(2);
        command.setProperty("waitReport", Integer.valueOf(makeWord((byte) 78, (byte) 8)));
        command.setProperty("identifier", Integer.valueOf(id));
        command.setProperty("slotId", Integer.valueOf(slotId));
        command.send();
    }

    /**
     * Reads twelve unsigned fields from indexes 2 to 13: the id, the slot, then year, month, day,
     * hour and minute for the start and then for the stop. Each year is a single byte, 0 to 255,
     * and is passed on as read.
     */
    private void parseYearSchedule(byte[] data) {
        // fields are read up to index 13
        if (data.length < 14) {
            return;
        }
        
        int id = data[2] & 0xFF;
        int slotId = data[3] & 0xFF;
        int startYear = data[4] & 0xFF;
        int startMonth = data[5] & 0xFF;
        int startDay = data[6] & 0xFF;
        int startHour = data[7] & 0xFF;
        int startMinute = data[8] & 0xFF;
        int stopYear = data[9] & 0xFF;
        int stopMonth = data[10] & 0xFF;
        int stopDay = data[11] & 0xFF;
        int stopHour = data[12] & 0xFF;
        int stopMinute = data[13] & 0xFF;
        
        if (slotId > 1) {
            return;
        }
        
        if (listener != null) {
            listener.onYearSchedule(id, slotId, startYear, startMonth, startDay, startHour, startMinute, stopYear, stopMonth, stopDay, stopHour, stopMinute);
        }
    }
    
    /**
     * Waits for sub-command 12, which parseTimeOffset reads.
     */
    public final void requestTimeOffset(Callback cb) {
        TimeOffsetGetCommand command = new TimeOffsetGetCommand(this, cb);
        command.setTimeout(getTimeout()).setRetries(2);
        command.setProperty("waitReport", Integer.valueOf(makeWord((byte) 78, (byte) 12)));
        command.send();
    }

    /**
     * Needs 5 bytes. Index 2 carries the hour sign and hours, index 3 the minutes read unsigned,
     * and index 4 the DST sign and DST minutes.
     */
    private void parseTimeOffset(byte[] data) {
        if (data.length < 5) {
            return;
        }
        
        // the high bit of bytes 2 and 4 holds a sign, the low seven bits the value
        TimeOffsetSign hourSign = TimeOffsetSign.fromValue((byte) ((data[2] & 0x80) >> 7));
        // Example: a byte of 0x85 gives sign value 1 and hour 5, while 0x05 gives sign 0 and hour 5.
        int hours = data[2] & 0x7F;
        int minutes = data[3] & 0xFF;
        // Index 4 is split the same way as index 2, so DST minutes range from 0 to 127.
        TimeOffsetSign dstSign = TimeOffsetSign.fromValue((byte) ((data[4] & 0x80) >> 7));
        int dstMinutes = data[4] & 0x7F;
        
        if (listener != null) {
            listener.onTimeOffset(hourSign, hours, minutes, dstSign, dstMinutes);
        }
    }

}
