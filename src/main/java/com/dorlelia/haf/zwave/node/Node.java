/*
 * Base node holding a fixed id and a status that starts as OK; the reachability helpers all read
 * or write that one status through getStatus and setStatus, so a subclass that overrides setStatus
 * sees every change.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.LocalNode;
import com.dorlelia.haf.zwave.NodeStatus;

/**
 * Base of the network's nodes, as the command classes use it.
 */
public class Node implements LocalNode {
    private final byte nodeId;
    private NodeStatus status = NodeStatus.OK;

    public Node(byte nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public byte getNodeId() {
        return nodeId;
    }

    /**
     * True only for UNREACHABLE; any other status counts as reachable.
     */
    public boolean isUnreachable() {
        return status == NodeStatus.UNREACHABLE;
    }

    public void markUnreachable() {
        setStatus(NodeStatus.UNREACHABLE);
    }

    /** The node has woken up: it is there, so reachable again. */
    public void onWakeup() {
        setStatus(NodeStatus.OK);
    }

    public final NodeStatus getStatus() {
        return status;
    }

    public void setStatus(NodeStatus status) {
        this.status = status;
    }
}
