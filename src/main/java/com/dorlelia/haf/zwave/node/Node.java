package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.LocalNode;

/**
 * Base of the network's nodes, as the command classes use it.
 */
public class Node implements LocalNode {
    private final byte nodeId;
    private boolean unreachable;

    public Node(byte nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public byte getNodeId() {
        return nodeId;
    }

    public boolean isUnreachable() {
        return unreachable;
    }

    public void markUnreachable() {
        unreachable = true;
    }
}
