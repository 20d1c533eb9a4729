package com.dorlelia.haf.zwave;

/** A node's reachability as shown on its devices. */
public enum NodeStatus {
	OK, UNREACHABLE
}
