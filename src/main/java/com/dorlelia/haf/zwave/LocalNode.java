/*
 * Gives a node's own id; the Driver implements it with the stick's id.
 */
package com.dorlelia.haf.zwave;

/**
 * A node of the network as seen by its own id (the controller's own node in S0 MACs).
 */
public interface LocalNode {
    byte getNodeId();
}
