package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.ThermostatChannel;
import com.dorlelia.haf.channel.value.FanModeSetting;
import com.dorlelia.haf.channel.value.ModeSetting;
import com.dorlelia.haf.context.ValueContext;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskQueue;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeConfiguration;
import com.dorlelia.haf.zwave.command.FanModeType;
import com.dorlelia.haf.zwave.command.ModeType;
import com.dorlelia.haf.zwave.command.SensorMultilevelHandler;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.ThermostatFanMode;
import com.dorlelia.haf.zwave.command.ThermostatMode;
import com.dorlelia.haf.zwave.command.ThermostatOperatingState;
import com.dorlelia.haf.zwave.command.ThermostatSetpoint;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.CommandClassNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericThermostat extends CommandClassNode {

    ModeSetting currentMode;

    com.dorlelia.haf.task.SerialQueue queryTask;

    com.dorlelia.haf.channel.value.ThermostatValue fanModeValue;

    ThermostatOperatingState operatingState;

    ThermostatSetpoint setpointHandler;

    ThermostatMode modeHandler;

    ThermostatFanMode fanHandler;

    SensorMultilevelHandler temperatureHandler;

    int sensorType;

    /**
     * Only AUTO, ON and CIRCULATION are mapped, with ON sent as LOW. Any other setting fails the
     * callback with 104 and sends nothing.
     */
    static void applyFanMode(GenericThermostat thermostat, FanModeSetting mode, Callback callback) {
        FanModeType fanMode;
        switch (mode) {
        case AUTO:
            fanMode = FanModeType.AUTO;
            break;
        case ON:
            fanMode = FanModeType.LOW;
            break;
        case CIRCULATION:
            fanMode = FanModeType.CIRCULATION;
            break;
        default:
            new StringBuilder().append("unsupported fan mode ").append(mode);
            callback.fail(104);
            return;
        }
        thermostat.fanHandler.setFanMode(fanMode, callback);
    }

    /**
     * Only OFF, HEAT and COOL are mapped. Any other mode fails the callback with 104 and sends
     * nothing.
     */
    static void applyMode(GenericThermostat thermostat, ModeSetting mode, Callback callback) {
        ModeType modeType;
        switch (mode) {
        case OFF:
            modeType = ModeType.OFF;
            break;
        case HEAT:
            modeType = ModeType.HEAT;
            break;
        case COOL:
            modeType = ModeType.COOL;
            break;
        default:
            new StringBuilder().append("no such mode ").append(mode);
            callback.fail(104);
            return;
        }
        thermostat.modeHandler.setMode(modeType, callback);
    }

    public GenericThermostat(byte nodeId, Driver driver, Network network, Controller controller,
            JSONObject deviceInfo) {
        super(nodeId, driver, network, controller, deviceInfo);

        if (getSupportedVersion((byte) 86) != 0) {
            enableCrc16();
        }

        if (getSupportedVersion((byte) -104) != 0) {
            enableSecurity();
        }

        // Classes 64 and 67 must each report a supported or controlled version, otherwise the node
        // is rejected. This is why modeHandler and setpointHandler are created unconditionally
        // below.
        if ((getSupportedVersion((byte) 64) != 0 || getControlledVersion((byte) 64) != 0)
                && (getSupportedVersion((byte) 67) != 0
                || getControlledVersion((byte) 67) != 0)) {
        } else {
            throw new UnsupportedOperationException();
        }

        if (hasTemperatureSensor()) {
            sensorType = getSupportedVersion((byte) 49);
            if (sensorType == 0)
                sensorType = getControlledVersion((byte) 49);
            temperatureHandler = new SensorMultilevelHandler(network, controller, nodeId, isSecure(), this);
            temperatureHandler.setFlirs(isFlirs());
            // sensorType holds a version number. Versions below 5, including 0 when neither side
            // reports one, get the legacy listener.
            if (sensorType < 5) {
                temperatureHandler.setListener(new ThermostatLegacyTemperatureListener(this));
            } else {
                temperatureHandler.setListener(new ThermostatTemperatureListener(this));
            }
            addCommandHandler(temperatureHandler);
        }

        currentMode = ModeSetting.OFF;
        queryTask = new com.dorlelia.haf.task.SerialQueue("Generic Thermostat");

        // One listener instance is shared by the operating-state, mode, setpoint and fan handlers.
        ThermostatStateListener listener = new ThermostatStateListener(this, (byte) 0);
        if (getSupportedVersion((byte) 66) != 0
                || getControlledVersion((byte) 66) != 0) {
            operatingState = new ThermostatOperatingState(network, controller, nodeId, isSecure(), this);
            operatingState.setFlirs(isFlirs());
            operatingState.setListener(listener);
            addCommandHandler(operatingState);
        }

        modeHandler = new ThermostatMode(network, controller, nodeId, isSecure(), this);
        modeHandler.setFlirs(isFlirs());
        modeHandler.setListener(listener);
        addCommandHandler(modeHandler);

        setpointHandler = new ThermostatSetpoint(network, controller, nodeId, isSecure(), this);
        setpointHandler.setFlirs(isFlirs());
        setpointHandler.setListener(listener);
        addCommandHandler(setpointHandler);

        if (getSupportedVersion((byte) 68) != 0) {
            fanHandler = new ThermostatFanMode(network, controller, nodeId, isSecure(), this);
            fanHandler.setListener(listener);
            addCommandHandler(fanHandler);
        }

        requestStatusReport(3600 * 1000);
    }

    @Override
    public final void onConfigured(NodeConfiguration callbackHandler) {
        super.onConfigured(callbackHandler);

        if (getControlledVersion((byte) 49) != 0) {
            temperatureHandler.handleCommand(getControlTarget());
        }

        // operatingState is created whenever class 66 has a nonzero controlled version, so this
        // call finds it set. modeHandler and setpointHandler always exist.
        if (getControlledVersion((byte) 66) != 0) {
            operatingState.handleCommand(getControlTarget());
        }

        if (getControlledVersion((byte) 64) != 0) {
            modeHandler.handleCommand(getControlTarget());
        }

        if (getControlledVersion((byte) 67) != 0) {
            setpointHandler.handleCommand(getControlTarget());
        }
        if (getControlledVersion((byte) 68) != 0) {
            fanHandler.handleCommand(getControlTarget());
        }
    }

    /**
     * The single channel takes valueIds[0], matching getChannelCount of 1.
     */
    @Override
    public final void bindValues(ValueContext valueContext, int[] valueIds) {
        super.bindValues(valueContext, valueIds);
        fanModeValue = new ThermostatNodeValue(this, (byte) 0);

        int valueCount = 0;
        new ThermostatChannel(valueContext, valueIds[valueCount++], fanModeValue);
    }

    @Override
    protected final String getTypeName() {
        return "Generic Thermostat";
    }

    @Override
    public final int getChannelCount() {
        return 1;
    }

    /**
     * Returns true once any "sensors" entry decodes to Temperature, and false when the array is
     * missing. Non-numeric entries make getInt throw JSONException and are skipped.
     */
    private boolean hasTemperatureSensor() {
        JSONObject deviceInfo = getDeviceInfo();
        JSONArray types = deviceInfo.optJSONArray("sensors");
        if (types != null) {
            for (int i = 0; i < types.length(); i++) {
                try {
                    SensorType type = SensorType.fromValue((byte) types.getInt(i));
                    if (type == SensorType.Temperature)
                        return true;
                } catch (JSONException e) {
                }
            }
        }
        return false;
    }

    /**
     * The fan mode task runs before the state query.
     */
    @Override
    public final void onFetch(Callback callback) {
        new TaskQueue("Generic Thermostat fetch", callback)
                .add(new ThermostatFanModeTask(this, "get supported fan mode"))
                .add(new ThermostatQueryStatesTask(this, "queryStates")).start();
    }

    /**
     * fanModeValue is assigned in bindValues, so this depends on bindValues having run.
     */
    @Override
    public final void onWakeupFetch(Callback callback) {
        fanModeValue.refresh(callback);
    }
}
