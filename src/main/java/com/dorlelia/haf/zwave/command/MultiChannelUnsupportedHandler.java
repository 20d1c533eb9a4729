/*
 * A handler for command 96 whose handleTask completes the pending task on subcommands 8, 10 and 12
 * without reading their data. Other subcommands and other commands go to SecureCommandHandler.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

public final class MultiChannelUnsupportedHandler extends SecureCommandHandler {
   public MultiChannelUnsupportedHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node) {
      super(network, controller, nodeId, crcEnabled, node);
   }

   @Override
   protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
      Object result;
      if(frame.getCommand() != 96) {
         result = super.handleTask(frame, task);
      } else {
         // Breaking out of this labeled block reaches the completion below. Every other case
         // returns the superclass result directly.
         handled: {
            switch(frame.getSubCommand()) {
            case 8:
            case 10:
            case 12:
               break handled;
            case 9:
            case 11:
            default:
               result = super.handleTask(frame, task);
               return (CommandResult)result;
            }
         }

         task.complete();
         result = new CommandResult(null);
      }

      return (CommandResult)result;
   }
}
