/*
 * Manages multi channel associations for one node: it sends set, remove, get and supported-groups
 * tasks. It completes a pending task when the matching -114 report arrives. A supported-groups
 * report (subcommand 6) updates groupCount. An association report (subcommand 3) is split into
 * plain node ids and group/end point pairs for the ByteSink listener. Malformed reports fall
 * through to the superclass instead of completing the task.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.ByteSink;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;
import java.util.Iterator;
import java.util.LinkedList;

public final class MultiChannelAssociationHandler extends MultiChannelEncapHandler {
   private ByteSink associationListener;
   /**
    * Stays 1 until a supported-groups report with at least three bytes arrives.
    */
   private int groupCount = 1;

   public MultiChannelAssociationHandler(Network network, Controller controller, byte nodeId, boolean crcEnabled, Node node) {
      super(network, controller, nodeId, crcEnabled, node);
   }

   @Override
   protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {
      Object result;
      if(frame.getCommand() != -114) {
         result = super.handleTask(frame, task);
      } else if(frame.getSubCommand() == 6) {
         byte[] data = frame.getData();
         if(data.length < 3) {
            result = super.handleTask(frame, task);
         } else {
            // Masking reads the count as unsigned, so 0xFF gives 255.
            this.groupCount = data[2] & 255;
            task.complete();
            result = new CommandResult(null);
         }
      } else if(frame.getSubCommand() == 3) {
         byte[] data = frame.getData();
         // Reports shorter than five bytes, or with a nonzero byte 4, are left to the superclass.
         if(data.length < 5) {
            result = super.handleTask(frame, task);
         } else if(data[4] != 0) {
            result = super.handleTask(frame, task);
         } else {
            // Plain node ids start at index 5 and end at the multi channel marker (0)
            int markerIndex = data.length;
            int index = 5;
            int found = 0;

            int pairBytes;
            search: {
               // If no marker is found, markerIndex stays at data.length and every byte from index
               // 5 on is a node id.
               for(; index < data.length; ++index) {
                  if(data[index] == 0) {
                     found = 1;
                     markerIndex = index;
                     break search;
                  }
               }

               found = 0;
            }

            if(found != 0) {
               // The bytes after the marker must form whole pairs. An odd count sends the frame to
               // the superclass without completing the task.
               pairBytes = data.length - 1 - markerIndex;
               if(pairBytes % 2 != 0) {
                  return super.handleTask(frame, task);
               }
            } else {
               pairBytes = 0;
            }

            if(this.associationListener != null) {
               // Example: data [-114, 3, 1, 5, 0, 7, 9, 0, 2, 0x83] gives node ids {7, 9}, a
               // marker at index 7 and one pair: group 2 with mask 0x83, meaning end points 1 and
               // 2.
               byte[] nodeIds = new byte[markerIndex - 5];
               System.arraycopy(data, 5, nodeIds, 0, markerIndex - 5);
               AssociationGroup[] groups = new AssociationGroup[pairBytes / 2];
               int pairStart = markerIndex + 1;

               for(int i = 0; i < groups.length; ++i) {
                  groups[i] = new AssociationGroup(this);
                  groups[i].groupId = data[pairStart + i * 2];
                  byte endPointMask = data[pairStart + i * 2 + 1];
                  LinkedList endPoints = new LinkedList();
                  // With the high bit set, the low seven bits are a mask of end points 1..7
                  if((endPointMask & 128) == 128) {
                     for(int bit = 0; bit < 7; ++bit) {
                        if((1 << bit & endPointMask) != 0) {
                           endPoints.add(Byte.valueOf((byte)(bit + 1)));
                        }
                     }
                  } else {
                     // Without the high bit, the byte is a single end point id.
                     endPoints.add(Byte.valueOf(endPointMask));
                  }

                  groups[i].endPoints = new byte[endPoints.size()];
                  int position = 0;

                  for(Iterator iterator = endPoints.iterator(); iterator.hasNext(); ++position) {
                     Byte endPoint = (Byte)iterator.next();
                     groups[i].endPoints[position] = endPoint.byteValue();
                  }
               }

               // The listener receives bytes 2 and 3 of the report, then the members.
               this.associationListener.onSinkPair(data[2], data[3]);
               this.associationListener.onAssociationMembers(data[2], nodeIds, groups);
            }

            // The task completes even when no listener is set, in which case the parsed data is
            // dropped.
            task.complete();
            result = new CommandResult(null);
         }
      } else {
         result = super.handleTask(frame, task);
      }

      return (CommandResult)result;
   }

   public final void setAssociationListener(ByteSink listener) {
      this.associationListener = listener;
   }

   public final int getGroupCount() {
      return this.groupCount;
   }

   public final void sendAssociationSet(byte endPoint, byte[] groups, AssociationGroup[] associationGroups, Callback callback) {
      CommandWaitTask task = new MultiChannelAssociationSetCommand(this, callback, groups, associationGroups, endPoint);
      // Set and remove wait for no report and retry once.
      task.setTimeout(this.getTimeout()).setRetries(1);
      task.send();
   }

   public final void requestAssociationGet(byte groupId, Callback callback) {
      ReportWaitTask task = new MultiChannelAssociationGetCommand(this, callback, groupId);
      task.setTimeout(this.getTimeout()).setRetries(1);
      // Waits for the -114/3 report that handleTask parses.
      task.setProperty("waitReport", Integer.valueOf(this.makeWord((byte)-114, (byte)3)));
      task.send();
   }

   public final void sendAssociationRemove(byte endPoint, byte[] groups, AssociationGroup[] associationGroups, Callback callback) {
      CommandWaitTask task = new MultiChannelAssociationRemoveCommand(this, callback, groups, associationGroups, endPoint);
      task.setTimeout(this.getTimeout()).setRetries(1);
      task.send();
   }

   public final void requestSupportedGroups(Callback callback) {
      ReportWaitTask task = new MultiChannelSupportedGroupsGetCommand(this, callback);
      task.setTimeout(this.getTimeout()).setRetries(1);
      // Waits for the -114/6 reply that updates groupCount.
      task.setProperty("waitReport", Integer.valueOf(this.makeWord((byte)-114, (byte)6)));
      task.send();
   }
}
