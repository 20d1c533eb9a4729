/*
 * Turns replication transfer events into listener notifications. Each of the four transfer
 * callbacks ignores its group, scene and node arguments and hands a new ReplicationMessage, built
 * with no arguments, to the listener given at construction.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.message.replication.ReplicationMessage;
import com.dorlelia.haf.zwave.command.listener.ReplicationEvents;
import com.dorlelia.haf.zwave.api.ReplicationListener;

public final class ReplicationNode extends ZwaveNode implements ReplicationEvents {

	private ReplicationListener replicationListener;

	public ReplicationNode(ReplicationListener rl) {
		// The node is built with id 0 and no driver, network or controller, so the only thing it
		// holds is the listener.
		super((byte) 0, null, null, null);
		this.replicationListener = rl;
	}

	@Override
	public final int getNodeClass() {
		return 0;
	}

	@Override
	protected final String getName() {
		return "Replication node";
	}

	@Override
	public final void onTransferGroup(byte groupId, byte nodeId) {
		replicationListener.onReplication(new ReplicationMessage());
	}

	@Override
	public final void onTransferGroupName(byte groupId, String groupName) {
		replicationListener.onReplication(new ReplicationMessage());
	}

	@Override
	public final void onTransferScene(byte sceneId, byte nodeId, byte level) {
		replicationListener.onReplication(new ReplicationMessage());
	}

	@Override
	public final void onTransferSceneName(byte sceneId, String sceneName) {
		replicationListener.onReplication(new ReplicationMessage());
	}

	@Override
	public final void refresh() {

	}

}
