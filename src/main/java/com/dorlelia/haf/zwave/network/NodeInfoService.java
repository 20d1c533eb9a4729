/*
 * The caller reads the node's results from the report object it passes in.
 */
package com.dorlelia.haf.zwave.network;

import com.dorlelia.haf.zwave.frame.info.NodeProtocolInfoReport;

/** Asks the stick for a node's protocol info (serial 0x41). */
public interface NodeInfoService {
	void requestNodeInfo(byte nodeId, NodeProtocolInfoReport reply);
}
