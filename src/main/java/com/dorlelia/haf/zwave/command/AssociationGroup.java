/*
 * Holds one association entry, parsed or outgoing: a group id, its end point ids and a profile
 * byte.
 */
package com.dorlelia.haf.zwave.command;

public final class AssociationGroup {
   public byte groupId;
   public byte[] endPoints;
   public byte profile;
   final CommandRequest owner;

   public AssociationGroup(CommandRequest handler) {
      this.owner = handler;
   }
}
