/*
 * Decodes sensor alarm reports (command 0x9C, sub-command 0x02) and supported-alarm reports
 * (sub-command 0x04) for a SetListener, and sends the matching get requests. handleTask decodes a
 * report and completes the pending ReportWaitTask. handleCommand decodes an unsolicited report
 * that arrives without a task. Any other command or sub-command goes to MultiChannelEncapHandler.
 */
package com.dorlelia.haf.zwave.command;

import java.util.HashSet;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.SetListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class SensorAlarmHandler extends MultiChannelEncapHandler
{
    private SetListener    listener;

    public SensorAlarmHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node)
    {
        super(network, controller, nodeId, crcEnabled, node);
    }

    @Override protected final CommandResult handleTask(Frame frame, ReportWaitTask waitReportTask)
    {
        CommandResult result;

        byte            cmd = frame.getCommand();
        byte            data = frame.getSubCommand();

        switch (cmd)
        {
        default:
            result = super.handleTask(frame, waitReportTask);
            break;

        // The byte cast is needed because 0x9C is above 127, and an int label outside the byte
        // range is not allowed in a switch on a byte.
        case (byte) 0x9C:
            switch (data)
            {
            default:
                result = super.handleTask(frame, waitReportTask);
                break;

            case 0x02:
                handleSensorAlarm(frame.getData());
                waitReportTask.complete();
                result = new CommandResult(null);

                break;

            case 0x04:
                // The task is completed even when there is no listener or the payload is too
                // short, so the wait ends on any 0x9C/0x04 frame.
                handleSupportedAlarms(frame.getData());
                waitReportTask.complete();
                result = new CommandResult(null);

                break;
            }

            break;
        }

        return result;
    }

    @Override public final CommandResult handleCommand(Frame frame)
    {
        CommandResult result;

        byte            cmd     = frame.getCommand();
        byte            data    = frame.getSubCommand();

        switch (cmd)
        {
        default:
            result = super.handleCommand(frame);
            break;

        case (byte) 0x9C:
            switch (data)
            {
            default:
                result = super.handleCommand(frame);
                break;

            case 0x02:
                handleSensorAlarm(frame.getData());
                result = new CommandResult(null);

                break;

            case 0x04:
                handleSupportedAlarms(frame.getData());
                result = new CommandResult(null);

                break;
            }

            break;
        }

        return result;
    }

    public final void setListener(SetListener listener)
    {
        this.listener = listener;
    }

    /**
     * The payload needs seven bytes: byte 3 is the alarm type and byte 4 the level. A type that is
     * not in SensorAlarmType drops the report.
     */
    private void handleSensorAlarm(byte[] bData)
    {
        if (listener != null && bData.length >= 7)
        {
            SensorAlarmType alarmType;

            try
            {
                alarmType = SensorAlarmType.fromValue(bData[3]);
            }
            catch (IllegalArgumentException ex)
            {
                return;
            }

            // Masking with 0xFF turns the signed byte into 0..255, so 0xFF reads as 255 rather
            // than -1.
            int bLevel = bData[4] & 0xFF;

            // Levels 0 to 100 and 255 pass, while 101 to 254 are dropped; for example, 0xC8 (200)
            // never reaches the listener.
            if (100 < bLevel && bLevel < 255)
            {
                return;
            }

            this.listener.onConfigValue(alarmType, bLevel);
        }
    }

    /**
     * Byte 2 counts the mask bytes that follow from byte 3, and each set bit becomes an alarm
     * type. The listener gets the set only when the payload holds all counted bytes; for example,
     * a count of 2 needs at least 5 bytes.
     */
    private void handleSupportedAlarms(byte[] bData)
    {
        if (listener != null && bData.length >= 4)
        {
            HashSet<SensorAlarmType> supportedAlarms = new HashSet<SensorAlarmType>();

            // bMask is a signed byte, so a count of 0x80 or more is negative, the loops add
            // nothing and the listener receives an empty set.
            byte            bMask = bData[2];
            SensorAlarmType alarmType;

            if (bData.length >= 3 + bMask)
            {
                for (int i = 3; i < 3 + bMask; i++)
                {
                    for (int j = 0; j < 8; j++)
                    {
                        // Bit j of mask byte i maps to the alarm type with value (i - 3) * 8 + j;
                        // e.g. mask 0x03 yields GENERAL and SMOKE.
                        if ((bData[i] & (0x00000001 << j)) == 0)
                            continue;

                        try
                        {
                            // A set bit with no matching type, such as bit 6 or 7, is skipped.
                            alarmType = SensorAlarmType.fromValue((byte) ((i - 3) * 8 + j));
                        }
                        catch (IllegalArgumentException ex)
                        {
                            continue;
                        }

                        supportedAlarms.add(alarmType);
                    }
                }

                this.listener.onHashSet(supportedAlarms);
            }
        }
    }

    public final void sendAlarmGet(SensorAlarmType type, Callback sendCallback)
    {
        ReportWaitTask task = new SensorAlarmGetCommand(this, sendCallback);

        // The task waits for the 0x9C/0x02 report with up to two retries, and
        // SensorAlarmGetCommand.buildCommand reads the type property.
        task.setTimeout(getTimeout()).setRetries(2);
        task.setProperty("waitReport", makeWord((byte) 0x9C, (byte) 0x02));
        task.setProperty("type", type);

        task.send();
    }

    public final void sendSupportedAlarmsGet(Callback sendCallback)
    {
        ReportWaitTask task = new SensorAlarmSupportedGetCommand(this, sendCallback);

        task.setTimeout(getTimeout()).setRetries(2);
        // This task ends on the 0x9C/0x04 supported-alarms report.
        task.setProperty("waitReport", makeWord((byte) 0x9C, (byte) 0x04));

        task.send();
    }
}
