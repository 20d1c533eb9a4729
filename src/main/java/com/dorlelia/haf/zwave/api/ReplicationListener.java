/*
 * Single-method callback that receives each ReplicationMessage.
 */
package com.dorlelia.haf.zwave.api;

import com.dorlelia.haf.zwave.message.replication.ReplicationMessage;

/** Told of each Controller Replication transfer another controller sends. */
public interface ReplicationListener {
	void onReplication(ReplicationMessage message);
}
