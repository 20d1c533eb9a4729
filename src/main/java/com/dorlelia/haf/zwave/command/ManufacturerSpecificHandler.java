/*
 * Handles command 114 for one node. It sends a get for the manufacturer ids and a set carrying two
 * values. It parses the 114/5 report that answers a pending get into three unsigned ids for the
 * manufacturer listener, and passes incoming 114/4 gets to the report listener. Frames it does not
 * match go to MultiChannelEncapHandler, so the rest of the handler chain still applies.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.DeviceListener;
import com.dorlelia.haf.zwave.command.listener.ManufacturerListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;
import java.nio.ByteBuffer;

public final class ManufacturerSpecificHandler extends MultiChannelEncapHandler {
   private ManufacturerListener manufacturerListener;
   private DeviceListener reportListener;

   public ManufacturerSpecificHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node) {
      super(network, controller, nodeId, crcEnabled, node);
   }

   @Override
   protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
      Object result;
      // Only a 114/5 report with at least eight data bytes completes the task here. Any other
      // frame falls through to the superclass.
      if(frame.getCommand() != 114) {
         result = super.handleTask(frame, task);
      } else if(frame.getSubCommand() != 5) {
         result = super.handleTask(frame, task);
      } else if(frame.getData().length < 8) {
         result = super.handleTask(frame, task);
      } else {
         // Report payload: manufacturer id, product type, product id (unsigned 16-bit each)
         ByteBuffer buffer = ByteBuffer.wrap(frame.getData(), 2, frame.getCapacity() - 2);
         // Masking widens the signed short to 0..65535, so bytes 0xFF 0xFE become 65534 instead of
         // -2.
         int manufacturerId = buffer.getShort() & '\uffff';
         int productType = buffer.getShort() & '\uffff';
         int productId = buffer.getShort() & '\uffff';
         if(this.manufacturerListener != null) {
            this.manufacturerListener.onManufacturerReport(manufacturerId, productType, productId);
         }

         // The task completes even when no manufacturer listener is set.
         task.complete();
         result = new CommandResult(null);
      }

      return (CommandResult)result;
   }

   @Override
   public final CommandResult handleCommand(Frame frame) {
      Object result;
      if(frame.getCommand() != 114) {
         result = super.handleCommand(frame);
      } else {
         // A get received from the node is reported first and then still passed to the superclass,
         // which produces the result.
         if(frame.getSubCommand() == 4 && this.reportListener != null) {
            this.reportListener.onManufacturerSpecificGet(frame);
         }

         result = super.handleCommand(frame);
      }

      return (CommandResult)result;
   }

   public final void setManufacturerListener(ManufacturerListener listener) {
      this.manufacturerListener = listener;
   }

   public final void setReportListener(DeviceListener listener) {
      this.reportListener = listener;
   }

   public final void requestManufacturerId(Callback callback) {
      ReportWaitTask task = new ManufacturerGetCommand(this, callback);
      task.setTimeout(this.getTimeout()).setRetries(2);
      // The waitReport word ties this task to the 114/5 report that handleTask parses.
      task.setProperty("waitReport", Integer.valueOf(this.makeWord((byte)114, (byte)5)));
      task.send();
   }

   public final void sendManufacturerSet(int firstValue, int secondValue, Callback callback, Frame options) {
      // The set waits for no report, but it uses the same timeout and two retries as the get.
      ManufacturerSetCommand task = new ManufacturerSetCommand(this, callback, firstValue, secondValue, options);
      task.setTimeout(this.getTimeout()).setRetries(2);
      task.send();
   }
}
