/*
 * Converts the thermostat's mode, operating state, setpoint and fan mode reports into single
 * ValueChange updates on node.thermostatValue. The static report is shared with
 * ThermostatTemperatureListener.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.value.FanModeSetting;
import com.dorlelia.haf.channel.value.ModeSetting;
import com.dorlelia.haf.channel.value.ThermostatValueKey;
import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.zwave.command.FanMode;
import com.dorlelia.haf.zwave.command.OperatingState;
import com.dorlelia.haf.zwave.command.SetpointType;
import com.dorlelia.haf.zwave.command.ThermostatModeType;
import com.dorlelia.haf.zwave.command.listener.AbstractCommandHandler;

import java.util.LinkedList;
import java.util.List;

/** Hands the thermostat's mode, operating state, setpoint and fan mode reports to its value. */
final class ThermostatStateListener extends AbstractCommandHandler {
    final GenericThermostat node;

    ThermostatStateListener(GenericThermostat node, byte endPoint) {
        this.node = node;
    }

    @Override
    public void handleEvent(ThermostatModeType type) {
        ModeSetting mode;
        switch (type) {
        case OFF:
            mode = ModeSetting.OFF;
            break;
        case HEAT:
            mode = ModeSetting.HEAT;
            break;
        case COOL:
            mode = ModeSetting.COOL;
            break;
        // Every mode other than OFF, HEAT and COOL is reported as AUTO.
        default:
            mode = ModeSetting.AUTO;
            break;
        }
        // currentMode is stored before report, so it stays current even while thermostatValue is
        // null and the report is dropped.
        node.currentMode = mode;
        report(ThermostatValueKey.MODE, mode);
    }

    @Override
    public void handleStatus(OperatingState state) {
        // The state goes out as its enum name string, not as a setting type.
        report(ThermostatValueKey.STATE, state.name());
    }

    @Override
    public void handleValue(SetpointType type, int scale, double value) {
        // Scale 1 is converted from Fahrenheit: 77 gives (77 - 32) * 5 / 9 = 25. Other scales pass
        // as given.
        if (scale == 1)
            value = (value - 32) * 5 / 9.0;
        // Setpoint types other than HEATING and COOLING are ignored.
        if (type == SetpointType.HEATING)
            report(ThermostatValueKey.HEATING_SETPOINT, value);
        else if (type == SetpointType.COOLING)
            report(ThermostatValueKey.COOLING_SETPOINT, value);
    }

    @Override
    public void onItemListReceived(FanMode fanMode) {
        FanModeSetting mode;
        switch (fanMode) {
        // AUTO, AUTO_HIGH and AUTO_MEDIUM collapse to AUTO, and both circulation modes collapse to
        // CIRCULATION.
        case AUTO:
        case AUTO_HIGH:
        case AUTO_MEDIUM:
            mode = FanModeSetting.AUTO;
            break;
        case CIRCULATION:
        case HUMIDITY_CICULATION:
            mode = FanModeSetting.CIRCULATION;
            break;
        case OFF:
            mode = FanModeSetting.OFF;
            break;
        // Every remaining fan mode counts as ON.
        default:
            mode = FanModeSetting.ON;
            break;
        }
        report(ThermostatValueKey.FAN_MODE, mode);
    }

    void report(ThermostatValueKey key, Object value) {
        report(node, key, value);
    }

    static void report(GenericThermostat node, ThermostatValueKey key, Object value) {
        // Before bind, thermostatValue is null, so every report is dropped, whichever listener
        // sends it.
        if (node.thermostatValue == null)
            return;
        List<ValueChange> changes = new LinkedList<ValueChange>();
        changes.add(new ValueChange(key, value));
        node.thermostatValue.update(changes);
    }
}
