/*
 * Value holder for a node info frame's id, its generic and specific type bytes and its
 * command-class list, all set once in the constructor.
 */
package com.dorlelia.haf.zwave;

/** A node's info frame: its id, device types and the command classes it lists. */
public class NodeInfo {
	private final byte nodeId;
	private final byte genericType;
	private final byte specificType;
	private final byte[] commandClasses;

	public NodeInfo(byte nodeId, byte genericType, byte specificType, byte[] commandClasses) {
		this.nodeId = nodeId;
		this.genericType = genericType;
		this.specificType = specificType;
		this.commandClasses = commandClasses;
	}

	public byte getNodeId() {
		return nodeId;
	}

	public byte getGenericType() {
		return genericType;
	}

	public byte getSpecificType() {
		return specificType;
	}

	public byte[] getCommandClasses() {
		// The array passed in is returned as is, so a change to it shows through every holder of
		// it.
		return commandClasses;
	}
}
