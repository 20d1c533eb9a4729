package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.PipelineFactory;
import com.dorlelia.haf.zwave.ZwaveDriver;
import com.dorlelia.haf.zwave.command.ButtonCommand;
import com.dorlelia.haf.zwave.network.ZwaveNetwork;

public final class BroadcastNode extends ZwaveNode {
    private ButtonCommand broadcastHandler;

    public BroadcastNode(PipelineFactory pipelineFactory, ZwaveNetwork znet,
            ZwaveDriver fz) {
        // 0xFF cast to byte is -1. The handler below is given the same id.
        super((byte) 0xFF, pipelineFactory, znet, fz);

        broadcastHandler = new ButtonCommand(znet, fz, (byte) 0xFF, this);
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
