/*
 * Builds the two-byte supported-groups get, command -114 subcommand 5. requestSupportedGroups
 * sends it with one retry and matches the answer by its waitReport word.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class MultiChannelSupportedGroupsGetCommand extends ReportWaitTask {
   final MultiChannelAssociationHandler owner;

   MultiChannelSupportedGroupsGetCommand(MultiChannelAssociationHandler handler, Callback callback) {
      super(handler, callback);
      this.owner = handler;
   }

   @Override
   public final Frame buildCommand() {
      // No parameters; the -114/6 reply sets the handler's groupCount.
      Frame frame = new Frame(2);
      frame.putByte((byte)-114);
      frame.putByte((byte)5);
      return frame;
   }
}
