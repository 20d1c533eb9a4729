/*
 * Listener fed pairs of group id and endpoint that writes into the array the groupings step sized;
 * a report that arrives before that array exists, or for a group that does not fit, is dropped.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command.listener.ByteListener;

/**
 * Records, per association group, the mapped endpoint minus one.
 */
final class ProbeAssociationListener implements ByteListener {
	final ProbedNode node;

	ProbeAssociationListener(ProbedNode node) {
		this.node = node;
	}

	@Override
	public final void onBytePair(byte groupId, byte mappedEndpoint) {
		// Group ids are one-based. Group 0 and ids past the array end are ignored, as is a null
		// array.
		int index = groupId - 1;
		// Example with 3 groups: ids 1 to 3 map to indexes 0 to 2 and id 4 is dropped; ids 128 to
		// 255 arrive as negative bytes and are dropped too.
		if (node.associationGroups == null || index < 0 || index >= node.associationGroups.length) {
			return;
		}
		// The endpoint is read unsigned first. For example, endpoint 1 is stored as 0 and endpoint
		// 0 as -1.
		node.associationGroups[index] = (byte) ((mappedEndpoint & 255) - 1);
	}
}
