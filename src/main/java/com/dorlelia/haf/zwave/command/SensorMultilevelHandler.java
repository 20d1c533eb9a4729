/*
 * Serves the multilevel sensor command 0x31 for a CommandCallback listener. Sub-command 0x05
 * carries a reading, 0x02 a bitmask of supported sensor types, and 0x06 a sensor type with a scale
 * mask. handleTask decodes all three and completes the pending ReportWaitTask whether or not a
 * listener took the data. handleCommand decodes only readings, for frames that arrive without a
 * task. Each send method builds a task, sets its timeout, two retries and the report word to wait
 * for, and adds any properties its command reads.
 */
package com.dorlelia.haf.zwave.command;

import java.util.HashSet;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.util.BitUtils;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.CommandCallback;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class SensorMultilevelHandler extends MultiChannelEncapHandler
{
    private CommandCallback listener;

    public SensorMultilevelHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node)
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

        case 0x31:
            switch (data)
            {
            default:
                result = super.handleTask(frame, waitReportTask);
                break;

            case 0x02:
                byte[] bData = frame.getData();

                // The payload needs at least three bytes, and every byte from index 2 onward is a
                // mask byte.
                if (this.listener != null && bData.length >= 3)
                {
                    HashSet<SensorType> supportedSensorTypes = new HashSet<SensorType>();
                    byte bMask;
                    SensorType sensorType;

                    for (int i = 2; i < bData.length; i++)
                    {
                        bMask = bData[i];

                        for (int j = 0; j < 8; j++)
                        {
                            if ((bMask & (0x00000001 << j)) == 0)
                                continue;

                            try
                            {
                                // Bit j of mask byte i maps to type (i - 2) * 8 + j + 1, so bit 0
                                // of byte 2 is Temperature (1). For example, 0x05 at byte 2 yields
                                // Temperature and Luminance, and bit 0 of byte 3 gives
                                // BarometricPressure (9).
                                sensorType = SensorType.fromValue((byte) ((i - 2) * 8 + (j + 1)));
                            }
                            catch (IllegalArgumentException ex)
                            {
                                // An unknown type is skipped; the known ones still reach the
                                // listener.
                                continue;
                            }

                            supportedSensorTypes.add(sensorType);
                        }
                    }

                    this.listener.onItemsChanged(supportedSensorTypes);
                }

                // The task is completed even when there is no listener or the payload is short, so
                // the wait ends on any 0x31/0x02 frame.
                waitReportTask.complete();
                result = new CommandResult(null);

                break;

            case 0x06:
                bData = frame.getData();

                // The label lets an unknown sensor type skip the listener through break while the
                // task below is still completed.
                supportedScales:
                if (this.listener != null && bData.length >= 4)
                {
                    SensorType sensorType;

                    try
                    {
                        sensorType = SensorType.fromValue(bData[2]);
                    }
                    catch (IllegalArgumentException ex)
                    {
                        break supportedScales;
                    }

                    // Only the low four bits of byte 3 are kept; for example, 0x2B gives mask
                    // 0x0B.
                    int mask = (bData[3] & 0x0f);

                    this.listener.onItemState(sensorType, mask);
                }

                waitReportTask.complete();
                result = new CommandResult(null);

                break;

            case 0x05:
                // Readings here go through the same decoder that handleCommand uses for
                // unsolicited ones.
                handleSensorReading(frame.getData());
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

        byte            cmd = frame.getCommand();
        byte            data = frame.getSubCommand();

        switch (cmd)
        {
        default:
            result = super.handleCommand(frame);
            break;

        case 0x31:
            switch (data)
            {
            default:
                result = super.handleCommand(frame);
                break;

            case 0x05:
                handleSensorReading(frame.getData());
                result = new CommandResult(null);

                break;
            }

            break;
        }

        return result;
    }

    /**
     * Byte 2 is the sensor type, and byte 3 packs precision (bits 5-7), scale (bits 3-4) and value
     * size (bits 0-2). The value bytes follow from byte 4.
     */
    private void handleSensorReading(byte[] bData)
    {
        if (listener != null && bData.length >= 5)
        {
            SensorType          sensorType;
            double              dbValue;
            int                 dwPrecision;
            int                 unit;
            int                 dwSize;

            try
            {
                sensorType = SensorType.fromValue(bData[2]);
            }
            catch (IllegalArgumentException ex)
            {
                return;
            }

            dwSize = bData[3] & 0x07;

            // A size of 4 needs at least eight bytes, and a shorter payload is dropped.
            if (bData.length < (4 + dwSize))
                return;

            dbValue = BitUtils.readValue(bData, 4, dwSize);
            unit = (bData[3] & 0x18) >> 3;
            dwPrecision = (bData[3] & 0xe0) >> 5;
            // For example, a byte 3 of 0x22 gives size 2, scale 0 and precision 1, so a raw 231
            // becomes 23.1.
            dbValue = dbValue / Math.pow(10.0, dwPrecision);

            this.listener.onItemValue(sensorType, unit, dbValue);
        }
    }

    public final void setListener(CommandCallback listener)
    {
        this.listener = listener;
    }

    public final void sendSupportedSensorsGet(Callback sendCallback)
    {
        ReportWaitTask task = new SensorMultilevelSupportedGetCommand(this, sendCallback);

        task.setTimeout(getTimeout()).setRetries(2);
        task.setProperty("waitReport", makeWord((byte) 0x31, (byte) 0x05));

        task.send();
    }

    public final void sendSensorGet(SensorType type, Callback sendCallback)
    {
        ReportWaitTask task = new SensorMultilevelGetCommand(this, sendCallback);

        task.setTimeout(getTimeout()).setRetries(2);
        // This task ends on a 0x31/0x06 frame, which handleTask decodes as a sensor type with a
        // scale mask.
        task.setProperty("waitReport", makeWord((byte) 0x31, (byte) 0x06));
        task.setProperty("sensor", type);

        task.send();
    }

    public final void sendScaledSensorGet(SensorType type, int scale, Callback sendCallback)
    {
        ReportWaitTask task = new SensorMultilevelScaledGetCommand(this, sendCallback);

        task.setTimeout(getTimeout()).setRetries(2);
        task.setProperty("waitReport", makeWord((byte) 0x31, (byte) 0x05));
        task.setProperty("sensor", type);
        // The scale is cut to two bits and moved to bits 3-4, the same place a reading keeps it in
        // byte 3; for example, scale 2 becomes 0x10.
        task.setProperty("scale", (scale & 0x03) << 3);

        task.send();
    }

    public final void sendSupportedSensorTypesGet(Callback sendCallback)
    {
        ReportWaitTask task = new SensorMultilevelTypesGetCommand(this, sendCallback);

        task.setTimeout(getTimeout()).setRetries(2);
        // This task ends on 0x31/0x02, whose payload handleTask decodes into the set of supported
        // types.
        task.setProperty("waitReport", makeWord((byte) 0x31, (byte) 0x02));

        task.send();
    }
}
