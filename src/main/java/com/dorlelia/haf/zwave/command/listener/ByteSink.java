package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.AssociationGroup;

public interface ByteSink {

	/**
	 * Both values are signed bytes; mask with 0xFF for the unsigned range.
	 */
	void onSinkPair(byte value1, byte value2);

	/**
	 * Multi channel association report members: the plain node ids, then each node id with its
	 * end points (in groupId and endPoints).
	 */
	default void onAssociationMembers(byte group, byte[] nodeIds, AssociationGroup[] endPoints) {
	}
}
