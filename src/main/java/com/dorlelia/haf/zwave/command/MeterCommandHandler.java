/*
 * Handles command 50 for one node. A supported report (subcommand 4) becomes a utility type plus a
 * set of units for the listener. A meter report (subcommand 2) is decoded into a scaled value,
 * either alone or with a delta time and a previous value. Both reports complete the pending task
 * whether or not they could be decoded. Meter reports that arrive without a task are decoded the
 * same way. The two request methods build get tasks keyed to the report each expects, and
 * everything else goes to the superclass.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.util.BitUtils;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.NodeStateListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;
import java.util.HashSet;

public final class MeterCommandHandler extends MultiChannelEncapHandler {
   private NodeStateListener meterListener;

   public MeterCommandHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node) {
      super(network, controller, nodeId, crcEnabled, node);
   }

   @Override
   protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
      Object result;
      if(frame.getCommand() != 50) {
         result = super.handleTask(frame, task);
      } else {
         switch(frame.getSubCommand()) {
         // The task completes even when parseMeterReport drops the report.
         case 2:
            this.parseMeterReport(frame.getData());
            task.complete();
            result = new CommandResult(null);
            break;
         case 3:
         default:
            result = super.handleTask(frame, task);
            break;
         case 4:
            byte[] data = frame.getData();
            // Without a listener, or with fewer than four bytes, the report still completes the
            // task.
            if(this.meterListener != null && data.length >= 4) {
               // Only the low five bits select the utility type; a value outside 1..3 has no
               // UtilityType, so the report completes the task without reaching the listener.
               UtilityType type;
               try {
                  type = UtilityType.fromValue((byte)(data[2] & 31));
               } catch (IllegalArgumentException e) {
                  task.complete();
                  return new CommandResult(null);
               }
               HashSet units = new HashSet();

               // Each set bit of the scale mask is a supported unit
               for(int bit = 0; bit < 8; ++bit) {
                  try {
                     // For Electric, a mask of 0x05 gives KWh and W. Bits with no unit in that
                     // type's table are skipped by the catch.
                     if((data[3] & 1 << bit) != 0) {
                        units.add(MeterUnit.fromValue(type, bit));
                     }
                  } catch (IllegalArgumentException e) {
                     ;
                  }
               }

               this.meterListener.onNodesChanged(type, units);
            }

            task.complete();
            result = new CommandResult(null);
         }
      }

      return (CommandResult)result;
   }

   @Override
   public final CommandResult handleCommand(Frame frame) {
      Object result;
      if(frame.getCommand() != 50) {
         result = super.handleCommand(frame);
      } else {
         switch(frame.getSubCommand()) {
         case 2:
            this.parseMeterReport(frame.getData());
            result = new CommandResult(null);
            break;
         default:
            result = super.handleCommand(frame);
         }
      }

      return (CommandResult)result;
   }

   private void parseMeterReport(byte[] data) {
      if(this.meterListener != null) {
         if(data.length >= 5) {
            // Byte 3 packs precision in bits 5-7, scale bits in 3-4 and value size in bits 0-2.
            // For example, 0x54 gives precision 2, scale 2 and size 4.
            int precision = (data[3] & 224) >> 5;
            int size = data[3] & 7;
            byte valueCount;
            // The value must fit in the data: with size 4 at least eight bytes are needed, or
            // nothing is reported.
            if(size + 4 <= data.length) {
               // A report that ends after the value carries no delta time and previous value
               if(size + 4 == data.length) {
                  valueCount = 1;
               } else {
                  valueCount = 3;
               }

               // Single-value reports keep Import, because their direction bits are never read.
               MeterDirection direction = MeterDirection.Import;

               UtilityType type;
               MeterUnit unit;
               try {
                  type = UtilityType.fromValue((byte)(data[2] & 31));
                  if(valueCount > 1) {
                     // Direction bits of 0 or 3 match no MeterDirection, so such a report is
                     // dropped by the catch below.
                     direction = MeterDirection.fromValue((byte)((data[2] & 96) >> 5));
                  }

                  // Bit 7 of byte 2 becomes bit 2 of the unit number. With that bit set and scale
                  // bits 01, Electric maps 5 to A.
                  unit = MeterUnit.fromValue(type, (data[2] & 128) >> 5 | (data[3] & 24) >> 3);
               } catch (IllegalArgumentException e) {
                  // An unknown type, direction or unit drops the report without notifying the
                  // listener.
                  return;
               }

               // A raw reading of 1234 with precision 2 gives 12.34.
               double value = (double)BitUtils.readValue(data, 4, size) / Math.pow(10.0D, precision);
               if(valueCount == 1) {
                  this.meterListener.onLinkUpdate(type, direction, unit, value);
               } else {
                  // Delta time is the two bytes right after the value. When it is zero,
                  // previousValue stays 0.0.
                  int deltaTime = BitUtils.readInt(data, size + 4, 2);
                  double previousValue = 0.0D;
                  if(deltaTime != 0) {
                     // The previous value needs size*2+6 bytes, which is 14 for size 4. A shorter
                     // report is dropped.
                     if(size * 2 + 6 > data.length) {
                        return;
                     }

                     previousValue = (double)BitUtils.readValue(data, size + 6, size) / Math.pow(10.0D, precision);
                  }

                  this.meterListener.onLinkDetail(type, direction, unit, value, deltaTime, previousValue);
               }
            }
         }
      }
   }

   public final void setMeterListener(NodeStateListener listener) {
      this.meterListener = listener;
   }

   public final void requestMeterSupported(Callback callback) {
      ReportWaitTask task = new MeterSupportedGetCommand(this, callback);
      task.setTimeout(this.getTimeout()).setRetries(2);
      // Waits for the 50/4 supported report, which handleTask turns into units.
      task.setProperty("waitReport", Integer.valueOf(this.makeWord((byte)50, (byte)4)));
      task.send();
   }

   public final void requestMeterReportWithScale(MeterUnit unit, Callback callback) {
      ReportWaitTask task = new MeterScaleGetCommand(this, callback);
      task.setTimeout(this.getTimeout()).setRetries(2);
      task.setProperty("waitReport", Integer.valueOf(this.makeWord((byte)50, (byte)2)));
      // MeterScaleGetCommand reads the scale property when it builds the frame, so it must be set
      // before send.
      task.setProperty("scale", unit);
      task.send();
   }
}
