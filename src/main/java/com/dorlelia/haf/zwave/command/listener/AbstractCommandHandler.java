/*
 * Base for thermostat report receivers: subclasses must implement the mode, operating state and
 * setpoint callbacks, while the three Set callbacks and the FanMode callback do nothing by
 * default, so a subclass overrides only those it needs.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.FanMode;
import com.dorlelia.haf.zwave.command.ThermostatModeType;
import com.dorlelia.haf.zwave.command.OperatingState;
import com.dorlelia.haf.zwave.command.SetpointType;

import java.util.Set;

public abstract class AbstractCommandHandler {

    public void onSetReceived(Set set){
    }

    public void onSetAdded(Set set){
    }

    public abstract void handleEvent(ThermostatModeType thermostatmodetype);

    public abstract void handleStatus(OperatingState operatingstate);

    public abstract void handleValue(SetpointType setpointtype, int i, double d);

    public void onItemListReceived(FanMode fanmode){
    }

    public void onSetRemoved(Set set){
    }

}
