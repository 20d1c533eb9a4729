/*
 * Builds a remove frame: command -114, subcommand 4, an end point byte, then a payload. The
 * payload lists the plain node ids, a 0 marker, and then group/end point pairs. An entry's end
 * points are packed into one mask byte when each is below 6; otherwise each end point gets its own
 * pair.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import java.nio.Buffer;
import java.nio.ByteBuffer;

final class MultiChannelAssociationRemoveCommand extends CommandWaitTask {
   final byte[] groups;
   final AssociationGroup[] associationGroups;
   final byte endPoint;
   final MultiChannelAssociationHandler owner;

   MultiChannelAssociationRemoveCommand(MultiChannelAssociationHandler handler, Callback callback, byte[] groups, AssociationGroup[] associationGroups, byte endPoint) {
      super(handler, callback);
      this.owner = handler;
      this.groups = groups;
      this.associationGroups = associationGroups;
      this.endPoint = endPoint;
   }

   @Override
   public final Frame buildCommand() {
      // The payload is limited to 64 bytes. Writing more makes ByteBuffer.put throw
      // BufferOverflowException.
      ByteBuffer buffer = ByteBuffer.allocate(64);
      if(this.groups.length > 0) {
         buffer.put(this.groups);
      }

      // The 0 marker is written even when there are no node ids or pairs.
      buffer.put((byte)0);
      AssociationGroup[] entries = this.associationGroups;
      int entryCount = entries.length;

      for(int i = 0; i < entryCount; ++i) {
         AssociationGroup entry = entries[i];
         // Entries with no end points add nothing to the payload.
         if(entry.endPoints.length > 0) {
            // End points below 6 fit into one bit mask; otherwise each one is sent as its own pair
            byte mask = -128;
            byte[] endPoints = entry.endPoints;
            int endPointCount = endPoints.length;
            int j = 0;

            byte encoded;
            while(true) {
               if(j >= endPointCount) {
                  encoded = mask;
                  break;
               }

               byte endPointId = endPoints[j];
               // A single end point of 6 or more switches the whole entry to single pairs. For
               // example, end points {2, 7} in group 3 give pairs (3, 2) and (3, 7).
               if(endPointId >= 6) {
                  encoded = 0;
                  break;
               }

               // The high bit marks a mask, bit 0 is end point 1; end points 1 and 3 give
               // 0x80 | 0x01 | 0x04 = 0x85.
               mask = (byte)(mask | 1 << (endPointId - 1));
               ++j;
            }

            int encodedValue = encoded;
            // encoded is 0 only in the single-pair case, because a mask always keeps its high bit.
            if(encoded == 0) {
               byte[] singleEndPoints = entry.endPoints;
               int singleCount = singleEndPoints.length;
               int k = 0;

               while(true) {
                  if(k >= singleCount) {
                     break;
                  }

                  byte singleEndPoint = singleEndPoints[k];
                  buffer.put(entry.groupId);
                  buffer.put(singleEndPoint);
                  ++k;
               }
            } else {
               buffer.put(entry.groupId);
               buffer.put((byte)encodedValue);
            }
         }
      }

      byte[] payload = new byte[buffer.position()];
      ((Buffer)buffer).flip();
      buffer.get(payload);
      // The three header bytes are the command, the subcommand and the end point passed in by the
      // handler.
      Frame frame = new Frame(payload.length + 3);
      frame.putByte((byte)-114);
      frame.putByte((byte)4);
      frame.putByte(this.endPoint);
      frame.putBytes(payload);
      return frame;
   }
}
