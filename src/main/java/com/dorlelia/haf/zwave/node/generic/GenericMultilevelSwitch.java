/*
 * Models a node controlled as a single dimmer channel. The constructor enables CRC-16 and security
 * from command class versions, always adds a basic handler, and requires class 38, throwing when
 * neither its plain nor its secure version is nonzero. bind creates the level value the dimmer
 * channel wraps, and both regular and wake-up fetches request a report from the switch handler.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.DimmerChannel;
import com.dorlelia.haf.channel.value.LevelValue;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeConfiguration;
import com.dorlelia.haf.zwave.command.BasicCommandHandler;
import com.dorlelia.haf.zwave.command.MultilevelSwitch;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.CommandClassNode;

import org.json.JSONObject;

public class GenericMultilevelSwitch extends CommandClassNode {

    /**
     * Created in bind, so it is null until bind has run.
     */
    LevelValue levelValue;

    private BasicCommandHandler basicHandler;

    /**
     * Never null once the constructor returns, since it throws otherwise; onFetch and onConfigured
     * use it without a check.
     */
    MultilevelSwitch switchHandler;

    private int switchVersion;

    private int secureSwitchVersion;

    public GenericMultilevelSwitch(byte nodeId, Driver driver, Network network, Controller controller,
            JSONObject deviceInfo) {
        super(nodeId, driver, network, controller, deviceInfo);

        if (getCommandClassVersion((byte) 86) != 0) {
            enableCrc16();
        }

        if (getCommandClassVersion((byte) -104) != 0) {
            enableSecurity();
        }

        // This passes false where the other handlers pass isCrc16Enabled(), so the basic handler gets
        // CRC-16 off whatever was enabled above.
        basicHandler = new BasicCommandHandler(network, controller, nodeId, false, this);
        // Basic reports are routed to a MultilevelSwitchBasicListener that holds this node,
        // separate from the level listener set on the switch handler.
        basicHandler.setBasicListener(new MultilevelSwitchBasicListener(this));
        addCommandClass(basicHandler);

        switchVersion = getCommandClassVersion((byte) 38);
        secureSwitchVersion = getSecureCommandClassVersion((byte) 38);

        if (switchVersion != 0 || secureSwitchVersion != 0) {
            switchHandler = new MultilevelSwitch(network, controller, nodeId, isCrc16Enabled(), this);
            switchHandler.setSlowNetwork(isFlirs());
            switchHandler.setListener(new MultilevelSwitchLevelListener(this));
            addCommandClass(switchHandler);
        } else {
            throw new UnsupportedOperationException();
        }

        // 3600 * 1000 = 3,600,000 is the period handed to setPollInterval.
        setPollInterval(3600 * 1000);
    }

    @Override
    public final void bind(NodeRecord valueContext, int[] valueIds) {
        super.bind(valueContext, valueIds);
        levelValue = new MultilevelSwitchLevel(this, (byte) 0);
        int valueCount = 0;
        // Exactly one channel, matching getChannelCount, using valueIds[0].
        new DimmerChannel(valueContext, valueIds[valueCount++], levelValue);
    }

    @Override
    protected final String getName() {
        return "Generic Multilevel Switch";
    }

    @Override
    public final int getChannelCount() {
        return 1;
    }

    @Override
    public final void onConfigured(NodeConfiguration callbackHandler) {
        super.onConfigured(callbackHandler);

        // Only a nonzero secure version hands the switch handler the security context; the basic
        // handler is not given it here.
        if (secureSwitchVersion != 0) {
            switchHandler.setController(getSecurityContext());
        }
    }

    @Override
    public final void onFetch(Callback callback) {
        switchHandler.requestReport(callback);
    }

    /**
     * A wake-up fetch sends the same report request as a regular fetch.
     */
    @Override
    public final void onWakeupFetch(Callback callback) {
        onFetch(callback);
    }

}
