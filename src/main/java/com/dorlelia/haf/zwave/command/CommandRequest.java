/*
 * Base for per-node command handlers. It sends frames to one node through the network, keeps the
 * tasks that wait for a reply report, and routes incoming reports to them. ReportWaitTask puts
 * itself on pendingTasks, and dispatchReport hands a report to the first task whose awaited
 * command matches. Subclasses answer through handleTask and handleCommand, whose defaults here
 * return null.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.NodeStatus;
import com.dorlelia.haf.zwave.Task;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.Node;

import java.util.LinkedList;

public abstract class CommandRequest {
    Controller controller;
    /**
     * Holds each ReportWaitTask from queueing until it finishes or fails; the task classes in this
     * package add and remove entries directly.
     */
    LinkedList pendingTasks;
    private Network driver;
    private byte nodeId;
    final Node node;
    private boolean slowNetwork;
    private NodeStatus status;

    public CommandRequest(Network network, byte nodeId, Controller controller, Node node) {
        slowNetwork = false;
        this.controller = controller;
        driver = network;
        this.nodeId = nodeId;
        pendingTasks = new LinkedList();
        this.node = node;
    }

    public CommandResult handleCommand(Frame frame) {
        return null;
    }

    protected static int makeWord(byte msb, byte lsb) {
        // Masking with 0xff keeps a negative byte from sign-extending; for example, makeWord(112,
        // 6) is 0x7006.
        return (msb & 0xff) << 8 | lsb & 0xff;
    }

    /**
     * Example: on a slow network with extended set, this returns 4500 + 1500 = 6000.
     */
    protected final int getTimeout(boolean extended) {
        int i = 3000;
        if(this.slowNetwork) {
            i = 4500;
        }
        if(extended)
            i += 1500;
        return i;
    }

    protected final byte getNodeId() {
        return nodeId;
    }

    protected void sendCommand(Frame frame, Callback callback) {
        // An unreachable node fails the callback with 105 at once, and nothing is sent.
        if(this.node.isUnreachable()) {
            callback.fail(105);
        } else {
            // The caller's callback is passed as the reply's context, so SendResultCallback can
            // complete or fail it once the network answers.
            SendResultCallback sendResultCallback = new SendResultCallback(this, callback);

            this.driver.sendData(this.nodeId, frame.getData(), sendResultCallback);
        }
    }

    public final CommandResult dispatchReport(Frame frame) {
        // Only the first matching task gets the frame, and null means no waiting task took it.
        for (Task task : (LinkedList<Task>) this.pendingTasks) {
            if (!(task instanceof ReportWaitTask)) {
                continue;
            }

            // high byte: command class, low byte: command of the awaited report
            Integer waitReport = (Integer) task.getProperty("waitReport");
            if ((byte) (waitReport & 0xff) == frame.getSubCommand() && (byte) (waitReport >> 8 & 0xff) == frame.getCommand()) {
                return handleTask(frame, (ReportWaitTask) task);
            }
        }

        return null;
    }

    protected CommandResult handleTask(Frame frame, ReportWaitTask task) {
        return null;
    }

    public final void setSlowNetwork(boolean slowNetwork) {
        this.slowNetwork = slowNetwork;
    }

    /** The node's status, which the vendor nodes hand on to each handler. */
    public final void setStatus(NodeStatus status) {
        this.status = status;
    }
}
