package com.dorlelia.haf.zwave.message.replication;

/** One Controller Replication transfer; it carries none of the transferred values. */
public class ReplicationMessage {
}
