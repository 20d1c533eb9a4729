/*
 * Models the node with id 0xFF. It reports node class 0 and a fixed name, and keeps a
 * DeviceResetLocallyHandler built for that same id with this node as its owner.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.command.DeviceResetLocallyHandler;
import com.dorlelia.haf.zwave.network.Network;

public final class BroadcastNode extends ZwaveNode {
    private DeviceResetLocallyHandler broadcastHandler;

    public BroadcastNode(Driver driver, Network network,
            Controller controller) {
        // 0xFF cast to byte is -1 as a signed value, and the handler below receives the same byte.
        super((byte) 0xFF, driver, network, controller);

        broadcastHandler = new DeviceResetLocallyHandler(network, controller, (byte) 0xFF, this);
    }

    @Override
    public final int getNodeClass() {
        return 0;
    }

    @Override
    protected final String getName() {
        return "Broadcast Node";
    }
}
