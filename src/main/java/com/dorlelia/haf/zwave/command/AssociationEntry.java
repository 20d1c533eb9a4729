/*
 * Mutable pair of a node ID and an endpoint number, both public bytes.
 */
package com.dorlelia.haf.zwave.command;

public final class AssociationEntry {
	public byte nodeId;
	public byte endpoint;
}
