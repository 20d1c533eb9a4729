/*
 * Models a thermostat node exposed as one channel. The constructor requires classes 64 and 67,
 * always adds mode and setpoint handlers, and adds operating state, fan mode and, when the device
 * info lists a temperature sensor, a multilevel sensor handler; one state listener is shared by
 * the operating state, mode, setpoint and fan mode handlers. Static applyMode and applyFanMode
 * translate channel settings to command values and fail the callback with 104 for anything they do
 * not map. bind creates the thermostat value that onWakeupFetch refreshes, while onFetch runs fan
 * mode and state query tasks.
 */
package com.dorlelia.haf.zwave.node.generic;

import com.dorlelia.haf.channel.ThermostatChannel;
import com.dorlelia.haf.channel.value.FanModeSetting;
import com.dorlelia.haf.channel.value.ModeSetting;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeConfiguration;
import com.dorlelia.haf.zwave.command.FanMode;
import com.dorlelia.haf.zwave.command.ThermostatModeType;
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

    /**
     * Starts as OFF in the constructor.
     */
    ModeSetting currentMode;

    com.dorlelia.haf.task.SerialQueue queryQueue;

    /**
     * Assigned in bind, so it is null until bind has run.
     */
    com.dorlelia.haf.channel.value.ThermostatValue thermostatValue;

    /**
     * Null unless class 66 has a plain or secure version.
     */
    ThermostatOperatingState operatingState;

    ThermostatSetpoint setpointHandler;

    ThermostatMode modeHandler;

    /**
     * Null unless class 68 has a plain or secure version, which is why applyFanMode checks it.
     */
    ThermostatFanMode fanHandler;

    SensorMultilevelHandler temperatureHandler;

    /**
     * The plain version of class 49 with the secure one as fallback; it stays 0 when no
     * temperature sensor is listed.
     */
    int sensorVersion;

    /**
     * Only AUTO, ON and CIRCULATION are mapped, with ON sent as LOW. Any other setting, or a
     * thermostat without a fan mode class, fails the callback with 104 and sends nothing.
     */
    static void applyFanMode(GenericThermostat thermostat, FanModeSetting mode, Callback callback) {
        FanMode fanMode;
        switch (mode) {
        case AUTO:
            fanMode = FanMode.AUTO;
            break;
        case ON:
            fanMode = FanMode.LOW;
            break;
        case CIRCULATION:
            fanMode = FanMode.CIRCULATION;
            break;
        default:
            callback.fail(104);
            return;
        }
        if (thermostat.fanHandler == null) {
            callback.fail(104);
            return;
        }
        thermostat.fanHandler.setMode(fanMode, callback);
    }

    /**
     * Maps OFF, HEAT and COOL only; any other setting fails the callback with 104. modeHandler
     * needs no null check because the constructor always creates it.
     */
    static void applyMode(GenericThermostat thermostat, ModeSetting mode, Callback callback) {
        ThermostatModeType modeType;
        switch (mode) {
        case OFF:
            modeType = ThermostatModeType.OFF;
            break;
        case HEAT:
            modeType = ThermostatModeType.HEAT;
            break;
        case COOL:
            modeType = ThermostatModeType.COOL;
            break;
        default:
            callback.fail(104);
            return;
        }
        thermostat.modeHandler.setMode(modeType, callback);
    }

    public GenericThermostat(byte nodeId, Driver driver, Network network, Controller controller,
            JSONObject deviceInfo) {
        super(nodeId, driver, network, controller, deviceInfo);

        if (getCommandClassVersion((byte) 86) != 0) {
            enableCrc16();
        }

        if (getCommandClassVersion((byte) -104) != 0) {
            enableSecurity();
        }

        // Classes 64 and 67 must each report a plain or secure version, otherwise the node
        // is rejected. This is why modeHandler and setpointHandler are created unconditionally
        // below.
        if ((getCommandClassVersion((byte) 64) != 0 || getSecureCommandClassVersion((byte) 64) != 0)
                && (getCommandClassVersion((byte) 67) != 0
                || getSecureCommandClassVersion((byte) 67) != 0)) {
        } else {
            throw new UnsupportedOperationException();
        }

        // The sensor handler is added only when the "sensors" list contains a temperature type,
        // whatever versions class 49 reports.
        if (hasTemperatureSensor()) {
            sensorVersion = getCommandClassVersion((byte) 49);
            if (sensorVersion == 0)
                sensorVersion = getSecureCommandClassVersion((byte) 49);
            temperatureHandler = new SensorMultilevelHandler(network, controller, nodeId, isCrc16Enabled(), this);
            temperatureHandler.setSlowNetwork(isFlirs());
            // Versions below 5, including 0 when neither side
            // reports one, get the legacy listener.
            if (sensorVersion < 5) {
                temperatureHandler.setListener(new ThermostatLegacyTemperatureListener(this));
            } else {
                temperatureHandler.setListener(new ThermostatTemperatureListener(this));
            }
            addCommandClass(temperatureHandler);
        }

        currentMode = ModeSetting.OFF;
        queryQueue = new com.dorlelia.haf.task.SerialQueue("Generic Thermostat");

        // A single listener instance with index 0 receives reports from the operating state, mode,
        // setpoint and fan mode handlers.
        ThermostatStateListener listener = new ThermostatStateListener(this, (byte) 0);
        if (getCommandClassVersion((byte) 66) != 0
                || getSecureCommandClassVersion((byte) 66) != 0) {
            operatingState = new ThermostatOperatingState(network, controller, nodeId, isCrc16Enabled(), this);
            operatingState.setSlowNetwork(isFlirs());
            operatingState.setListener(listener);
            addCommandClass(operatingState);
        }

        modeHandler = new ThermostatMode(network, controller, nodeId, isCrc16Enabled(), this);
        modeHandler.setSlowNetwork(isFlirs());
        modeHandler.setListener(listener);
        addCommandClass(modeHandler);

        setpointHandler = new ThermostatSetpoint(network, controller, nodeId, isCrc16Enabled(), this);
        setpointHandler.setSlowNetwork(isFlirs());
        setpointHandler.setListener(listener);
        addCommandClass(setpointHandler);

        if (getCommandClassVersion((byte) 68) != 0 || getSecureCommandClassVersion((byte) 68) != 0) {
            fanHandler = new ThermostatFanMode(network, controller, nodeId, isCrc16Enabled(), this);
            fanHandler.setListener(listener);
            addCommandClass(fanHandler);
        }

        // 3600 * 1000 = 3,600,000 is the period handed to setPollInterval.
        setPollInterval(3600 * 1000);
    }

    @Override
    public final void onConfigured(NodeConfiguration callbackHandler) {
        super.onConfigured(callbackHandler);

        // temperatureHandler exists only when the device info lists a temperature sensor.
        if (temperatureHandler != null && getSecureCommandClassVersion((byte) 49) != 0) {
            temperatureHandler.setController(getSecurityContext());
        }

        // operatingState is created whenever class 66 has a nonzero secure version, so this
        // call finds it set. modeHandler and setpointHandler always exist.
        if (getSecureCommandClassVersion((byte) 66) != 0) {
            operatingState.setController(getSecurityContext());
        }

        if (getSecureCommandClassVersion((byte) 64) != 0) {
            modeHandler.setController(getSecurityContext());
        }

        if (getSecureCommandClassVersion((byte) 67) != 0) {
            setpointHandler.setController(getSecurityContext());
        }
        // fanHandler is created whenever class 68 has a nonzero secure version, so this call finds
        // it set.
        if (getSecureCommandClassVersion((byte) 68) != 0) {
            fanHandler.setController(getSecurityContext());
        }
    }

    @Override
    public final void bind(NodeRecord valueContext, int[] valueIds) {
        super.bind(valueContext, valueIds);
        // One value with index 0 backs the single channel, which uses valueIds[0].
        thermostatValue = new ThermostatNodeValue(this, (byte) 0);

        int valueCount = 0;
        new ThermostatChannel(valueContext, valueIds[valueCount++], thermostatValue);
    }

    @Override
    protected final String getName() {
        return "Generic Thermostat";
    }

    @Override
    public final int getChannelCount() {
        return 1;
    }

    /**
     * Returns true at the first entry that maps to Temperature. getInt throws JSONException for an
     * entry it cannot read as an int, and that entry is skipped; the int is cast to byte before
     * the lookup, so 300 is looked up as 44.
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

    @Override
    public final void onFetch(Callback callback) {
        // Fetches the supported fan mode first, then queries states, on a chain given the
        // callback.
        new TaskChain("Generic Thermostat fetch", callback)
                .add(new ThermostatFanModeTask(this, "get supported fan mode"))
                .add(new ThermostatQueryStatesTask(this, "queryStates")).start();
    }

    /**
     * thermostatValue is assigned in bind, so this depends on bind having run.
     */
    @Override
    public final void onWakeupFetch(Callback callback) {
        thermostatValue.refresh(callback);
    }
}
