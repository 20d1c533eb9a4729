/*
 * Adds multi channel encapsulation to the handler chain once an end point handler is set. Outgoing
 * frames are wrapped in a 96/13 header addressed to the stored end point. Incoming 96/13 frames
 * are unwrapped into an inner frame tagged with the source end point. Without an end point
 * handler, both directions pass straight to SecureCommandHandler. setEndPointHandler sets the
 * handler and the target end point together.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public class MultiChannelEncapHandler extends SecureCommandHandler {
   private byte endPoint;
   private MultiChannelUnsupportedHandler endPointHandler;

   public MultiChannelEncapHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node) {
      super(network, controller, nodeId, crcEnabled, node);
   }

   public final void setEndPointHandler(MultiChannelUnsupportedHandler handler, byte endPoint) {
      this.endPoint = endPoint;
      this.endPointHandler = handler;
   }

   @Override
   public CommandResult handleCommand(Frame frame) {
      Object result;
      if(this.endPointHandler != null && frame.getCommand() == 96 && frame.getSubCommand() == 13) {
         byte[] data = frame.getData();
         // Frames shorter than six bytes produce an empty result and are not passed on.
         if(data.length < 6) {
            result = new CommandResult(null);
         } else {
            // Unwrap the encapsulated command and remember its source end point
            Frame inner = new Frame(data, 4, data.length - 4);
            inner.copyPropertiesFrom(frame);
            inner.setProperty("endPoint", Byte.valueOf(data[2]));
            result = new CommandResult(inner);
         }
      } else {
         result = super.handleCommand(frame);
      }

      return (CommandResult)result;
   }

   @Override
   public final void sendCommand(Frame frame, Callback callback) {
      if(this.endPointHandler == null) {
         super.sendCommand(frame, callback);
      } else {
         byte target = this.endPoint;
         // Four header bytes precede the wrapped frame: 96, 13, 0 and the target end point.
         Frame encapsulated = new Frame(frame.getCapacity() + 4);
         encapsulated.putByte((byte)96);
         encapsulated.putByte((byte)13);
         encapsulated.putByte((byte)0);
         encapsulated.putByte(target);
         encapsulated.putFrame(frame);
         super.sendCommand(encapsulated, callback);
      }

   }

   public final boolean hasEndPointHandler() {
      boolean present;
      if(this.endPointHandler != null) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }

   public final byte getEndPoint() {
      return this.endPoint;
   }
}
