/*
 * One method: the payload goes to nodeId, and every outcome comes back through reply.
 */
package com.dorlelia.haf.zwave.network;

import com.dorlelia.haf.zwave.frame.sendData.SendDataReply;

/**
 * The Z-Wave network as the command classes see it: ZW_SendData (0x13) to a node. The reply
 * receives the RES and the transmit-status callback.
 */
public interface Network {
    void sendData(byte nodeId, byte[] payload, SendDataReply reply);
}
