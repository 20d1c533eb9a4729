/*
 * Handles command 113 frames for one node on top of MultiChannelEncapHandler. Sub-commands 8, 2
 * and 5 are parsed into a supported-type list, a per-type event list or a single event, and the
 * results go to the MessageListener. Any other sub-command, and any frame a parser rejects, falls
 * through to the superclass. handleTask follows the same path as handleCommand but also completes
 * the waiting ReportWaitTask once a parse succeeds. sendNotificationGet and sendNotificationSet
 * send request commands with the handler's timeout and one retry.
 */
package com.dorlelia.haf.zwave.command;

import android.util.Log;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.listener.MessageListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

import java.util.LinkedList;
import java.util.List;

public final class NotificationHandler extends MultiChannelEncapHandler {
    
    /**
     * Receives parsed results and is null until setListener is called. Sub-commands 8 and 2 count
     * as handled only when it is set, while sub-command 5 counts as handled whether or not it is
     * set.
     */
    private MessageListener listener;

    public NotificationHandler(Network network, Controller control, byte nodeId, boolean crcEnabled, Node node) {
        super(network, control, nodeId, crcEnabled, node);
    }

    @Override
    protected final CommandResult handleTask(Frame frame, ReportWaitTask task) {            
        if (frame.getCommand() != 113) {
            return super.handleTask(frame, task);
        }
        
        switch (frame.getSubCommand()) {
        case 8:
            if (parseSupportedNotifications(frame.getData())) {
                task.complete();
                return new CommandResult(null);
            } else {
                break;
            }
            
        case 2:
            if (parseEventSupport(frame.getData())) {
                task.complete();
                return new CommandResult(null);
            } else {
                break;
            }
            
        case 5:
            if (parseNotificationReport(frame.getData())) {
                task.complete();
                return new CommandResult(null);
            } else {
                break;
            }
            
        default:
        }
            
        return super.handleTask(frame, task);
    }

    @Override
    public final CommandResult handleCommand(Frame frame) {
        if (frame.getCommand() != 113) {
            return super.handleCommand(frame);
        }
        
        switch (frame.getSubCommand()) {
        case 8:
            if (parseSupportedNotifications(frame.getData())) {
                return new CommandResult(null);
            } else {
                break;
            }
            
        case 2:
            if (parseEventSupport(frame.getData())) {
                return new CommandResult(null);
            } else {
                break;
            }
            
        case 5:
            if (parseNotificationReport(frame.getData())) {
                return new CommandResult(null);
            } else {
                break;
            }
            
        default:
        }
            
        return super.handleCommand(frame);
    }

    /**
     * Needs at least 9 bytes. Index 6 is the type code and index 7 the byte handed to
     * onDeviceByte. The low five bits of index 8 give the parameter length, 0 to 31, and the
     * parameter bytes start at index 9. An unknown type code is caught, logged and returned as
     * false.
     */
    private boolean parseNotificationReport(byte[] data) {
        if (data.length < 9) {
            return false;
        }
        
        try {
            NotificationType type = NotificationType.fromCode(data[6]);
            
            int len = data[8] & 0x1F;
            // With the high bit of index 8 set, one more byte is required beyond the parameters.
            // Example: 0x83 gives len 3 and needs 13 bytes, while 0x03 needs 12.
            if ((data[8] & 0x80) != 0) {
                if (data.length < 10 + len) {
                    return false;
                }
            } else {
                if (data.length < 9 + len) {
                    return false;
                }
            }
            
            // the event parameters are copied but not passed on
            byte[] report = new byte[len];
            System.arraycopy(data, 9, report, 0, len);
            
            if (listener != null) {
                // Only the type and the byte at index 7 are reported, and only after every length
                // check has passed.
                listener.onDeviceByte(type, data[7]);
            }
            
            return true;
        } catch (IllegalArgumentException e) {
            Log.e("haf", "wrong notification type: " + data[6], e);
            return false;
        }
    }

    /**
     * Returns false, leaving the frame to the superclass, when no listener is set or the frame is
     * shorter than its mask count claims.
     */
    private boolean parseSupportedNotifications(byte[] data) {
        if (listener != null) {
            if (data.length < 3) {
                return false;
            }
            
            List<NotificationType> list = new LinkedList<NotificationType>();
            // The low five bits of index 2 give the number of mask bytes; 0 reads no mask bytes.
            int subBytes = data[2] & 0x1F;
            int numTypes;
            if (subBytes > 0) {
                numTypes = subBytes;
            } else {
                numTypes = 0;
            }
            // Example: index 2 = 0x02 needs 5 bytes and scans 16 bits, codes 0 to 15. Code 0 and
            // codes above 13 match no constant and are dropped, so the list holds only known types
            // in ascending order.
            if (data.length < 3 + numTypes) {
                return false;
            }
            for (int i = 0; i < numTypes; i++) {
                for (int j = 0; j < 8; j++) {
                    // Bit j of mask byte i stands for type code 8*i + j, so bit 1 of the first
                    // byte is Smoke (1). Codes that fromCode rejects are skipped.
                    if ((data[3 + i] & (1 << j)) != 0) {
                        try {
                            list.add(NotificationType.fromCode((byte) (8 * i + j)));
                        } catch (IllegalArgumentException e) {
                            new StringBuilder("unknown notification type : ").append(data[3 + i]);
                        }
                    }
                }
            }
            
            listener.onSupportedNotifications(list);
            return true;
        }
        
        return false;
    }
    
    /**
     * Reads the type code at index 2 and the mask count from the low five bits of index 3, then
     * the event bits from index 4 on. Events are raw numbers that are checked against no table.
     * Returns false when there is no listener, when the frame is short or when the type code is
     * unknown.
     */
    private boolean parseEventSupport(byte[] data) {
        if (listener != null) {
            if (data.length < 4) {
                return false;
            }
            
            List<Byte> list;
            try {
                // validates the notification type
                NotificationType type = NotificationType.fromCode(data[2]);
                list = new LinkedList<Byte>();
                // Same mask byte count as the supported types. Bit j of byte 4+i gives event 8*i +
                // j.
                int numBytes = data[3] & 0x1F;
                int numEvents;
                if (numBytes > 0) {
                    numEvents = numBytes;
                } else {
                    numEvents = 0;
                }
                // Example: index 3 = 0x01 needs 5 bytes, and a mask byte of 0x06 there yields
                // events 1 and 2.
                if (data.length < 4 + numEvents) {
                    return false;
                }
                
                for (int i = 0; i < numEvents; i++) {
                    for (int j = 0; j < 8; j++) {
                        if ((data[4+i] & (1 << j)) != 0) {
                            list.add((byte) (8 * i + j));
                        }
                    }
                }
                listener.onSupportedEvents(type, list);
                return true;
            } catch (IllegalArgumentException e) {
                new StringBuilder("unknown notification type : ").append(data[2]);
            }
        }
        
        return false;
    }
    
    public final void setListener(MessageListener listener) {
        this.listener = listener;
    }
    
    /**
     * The waitReport property pairs command 113 with sub-command 5, the report on which handleTask
     * completes the task once parseNotificationReport accepts it.
     */
    public final void sendNotificationGet(NotificationType type, Callback cb) {
        NotificationGetRequest command = new NotificationGetRequest(this, cb, type);
        command.setTimeout(getTimeout()).setRetries(1);
        command.setProperty("waitReport", Integer.valueOf(makeWord((byte) 113, (byte) 5)));
        command.send();
    }
    
    /**
     * Sets no waitReport param, unlike sendNotificationGet.
     */
    public final void sendNotificationSet(NotificationType type, Callback cb) {
        NotificationSetCommand command = new NotificationSetCommand(this, cb, type);
        command.setTimeout(getTimeout()).setRetries(1);
        command.send();
    }
    
}
