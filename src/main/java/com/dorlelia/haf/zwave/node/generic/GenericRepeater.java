/*
 * Models a repeater node with no channels. The constructor enables CRC-16 and security from
 * command class versions and sets a poll interval but adds no command class handlers; isRepeater
 * reports true and wake-up fetches complete at once.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.CommandClassNode;

import org.json.JSONObject;

public class GenericRepeater extends CommandClassNode {

    public GenericRepeater(byte nodeId, Driver driver, Network network, Controller controller,
            JSONObject deviceInfo) {
        super(nodeId, driver, network, controller, deviceInfo);

        if (getCommandClassVersion((byte) 86) != 0) {
            enableCrc16();
        }

        if (getCommandClassVersion((byte) -104) != 0) {
            enableSecurity();
        }

        // 3600 * 1000 = 3,600,000 is the period handed to setPollInterval.
        setPollInterval( 3600 * 1000 );
    }

    @Override
    public final void bind(NodeRecord valueContext, int[] valueIds) {
        // getChannelCount is 0, so nothing is bound beyond what the base class does.
        super.bind(valueContext, valueIds);
    }

    @Override
    protected final String getName() {
        return "Generic Repeater";
    }

    @Override
    public final boolean isRepeater() {
        return true;
    }

    @Override
    public final String getDisplayName() {
        // A fixed display name, distinct from the name getName returns.
        return "Z-Wave Repeater";
    }

    @Override
    public final int getChannelCount() {
        return 0;
    }

    /**
     * No request is sent; the fetch is completed at once.
     */
    @Override
    protected final void onWakeupFetch(Callback callback) {
        completeFetch();
    }
}
