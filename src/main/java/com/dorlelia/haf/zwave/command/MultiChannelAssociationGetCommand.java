/*
 * Builds the three-byte get, command -114 subcommand 2, naming the group to read. The handler
 * waits for the -114/3 report and parses it into node ids and end point groups.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class MultiChannelAssociationGetCommand extends ReportWaitTask {
   final byte groupId;
   final MultiChannelAssociationHandler owner;

   MultiChannelAssociationGetCommand(MultiChannelAssociationHandler handler, Callback callback, byte groupId) {
      super(handler, callback);
      this.owner = handler;
      this.groupId = groupId;
   }

   @Override
   public final Frame buildCommand() {
      Frame frame = new Frame(3);
      frame.putByte((byte)-114);
      frame.putByte((byte)2);
      frame.putByte(this.groupId);
      return frame;
   }
}
