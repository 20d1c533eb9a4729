/*
 * Models a node that reports multilevel sensor readings, with battery and wake-up support when the
 * node reports those command classes. The constructor reads command class versions to enable
 * CRC-16 and security and to add battery, wake-up and multilevel sensor handlers, then reads the
 * device info to decide which of three SensorValue objects exist; a node with no multilevel sensor
 * version is rejected by throwing. bind wraps each existing value in a channel, and onItemValue
 * later pushes readings into the same objects. Wake-up work runs as task chains: setup fixes the
 * wake interval before fetching, onFinish fetches, handles associations and lets the node sleep,
 * and onRegion clamps the interval to the range the node reports.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.Handler;

import com.dorlelia.haf.channel.LuminancePercentChannel;
import com.dorlelia.haf.channel.LuxChannel;
import com.dorlelia.haf.channel.TemperatureChannel;
import com.dorlelia.haf.channel.value.SensorValue;
import com.dorlelia.haf.channel.value.SensorValueKey;
import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeConfiguration;
import com.dorlelia.haf.zwave.command.BatteryHandler;
import com.dorlelia.haf.zwave.command.SensorMultilevelHandler;
import com.dorlelia.haf.zwave.command.SensorType;
import com.dorlelia.haf.zwave.command.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command.listener.ByteSender;
import com.dorlelia.haf.zwave.command.listener.CommandCallback;
import com.dorlelia.haf.zwave.command.listener.RegionListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.CommandClassNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericMultilevelSensor extends CommandClassNode implements RegionListener, ByteSender,
        CommandCallback {
    /**
     * Null unless the device info lists a temperature type; bind and onItemValue skip it when
     * null, and onItemValue writes Celsius readings into it.
     */
    SensorValue temperatureSensor;

    /**
     * Created only when the luminance entry in sscale has bit 0x1 set; it receives luminance
     * reports with scale 0.
     */
    SensorValue percentSensor;

    /**
     * Created only when the luminance entry in sscale has bit 0x2 set; it receives luminance
     * reports with any scale other than 0.
     */
    SensorValue luxSensor;

    /**
     * Starts at 3600 and is moved into the node's reported range by onRegion; each wake-up check
     * period passed on is this value times 1500.
     */
    int wakeInterval;

    int sensorVersion;

    /**
     * Counts the SensorValue objects created by loadSensorTypes and is what getChannelCount
     * returns, so the valueIds given to bind must have at least this many entries.
     */
    private int sensorCount;

    BatteryHandler batteryHandler;

    int wakeupVersion;

    int secureWakeupVersion;

    WakeUpCommandClass wakeupHandler;

    SensorMultilevelHandler multilevelHandler;

    public GenericMultilevelSensor(byte nodeId, Driver driver, Network network, Controller controller,
            JSONObject deviceInfo) {
        super(nodeId, driver, network, controller, deviceInfo);

        // Throughout this constructor a command class version of 0 is treated as the class being
        // absent.
        if (getCommandClassVersion((byte) 86) != 0) {
            enableCrc16();
        }

        if (getCommandClassVersion((byte) -104) != 0) {
            enableSecurity();
        }

        // Either a plain or a secure version is enough; the node itself is the battery listener
        // and gets the level through onBatteryLevel.
        if (getCommandClassVersion((byte) -128) != 0 || getSecureCommandClassVersion((byte) -128) != 0) {
            batteryHandler = new BatteryHandler(network, controller, nodeId, isCrc16Enabled(), this);
            batteryHandler.setSlowNetwork(isFlirs());
            batteryHandler.setBatteryListener(this);
            addCommandClass(batteryHandler);
            enableBattery();
        }

        // Both versions are kept in fields because onConfigured checks secureWakeupVersion to
        // decide whether the wake-up handler gets the security context.
        wakeupVersion = getCommandClassVersion((byte) -124);
        secureWakeupVersion = getSecureCommandClassVersion((byte) -124);
        if (wakeupVersion != 0 || secureWakeupVersion != 0) {
            wakeupHandler = new WakeUpCommandClass(network, controller, nodeId, isCrc16Enabled(), this);
            wakeupHandler.setSlowNetwork(isFlirs());
            wakeupHandler.setListener(this);
            addCommandClass(wakeupHandler);
            enableWakeup();
        }

        // The plain version wins and the secure version is only a fallback. If neither is
        // nonzero the node is rejected by throwing.
        sensorVersion = getCommandClassVersion((byte) 49);
        if (sensorVersion == 0)
            sensorVersion = getSecureCommandClassVersion((byte) 49);

        if (sensorVersion == 0) {
            throw new UnsupportedOperationException();
        } else {
            multilevelHandler = new SensorMultilevelHandler(network, controller, nodeId, isCrc16Enabled(), this);
            multilevelHandler.setListener(this);
            multilevelHandler.setSlowNetwork(isFlirs());
            addCommandClass(multilevelHandler);
        }

        // Runs after the handlers exist and before the wake-up check is scheduled; it fills the
        // sensor fields and sensorCount.
        loadSensorTypes();

        // 3600 * 1500 = 5,400,000 is the first period handed to scheduleWakeupCheck; onRegion may
        // later replace it through updateWakeupCheck.
        wakeInterval = 3600;
        scheduleWakeupCheck(wakeInterval * 1500);
    }

    /**
     * Each setController is guarded by the secure version alone. The constructor creates the
     * matching handler under a wider condition that includes it, so the field is set here.
     */
    @Override
    public final void onConfigured(NodeConfiguration callbackHandler) {
        super.onConfigured(callbackHandler);

        if (getSecureCommandClassVersion((byte) -128) != 0) {
            batteryHandler.setController(getSecurityContext());
        }

        if (secureWakeupVersion != 0) {
            wakeupHandler.setController(getSecurityContext());
        }

        if (getSecureCommandClassVersion((byte) 49) != 0) {
            multilevelHandler.setController(getSecurityContext());
        }
    }

    /**
     * Reads the "sensors" array; each entry goes through optInt, which gives 0 for a non-numeric
     * entry, and a byte cast, so 300 becomes 44. Values SensorType does not know throw
     * IllegalArgumentException and are skipped, known types other than Temperature and Luminance
     * match no case, and Luminance creates nothing without an sscale entry.
     */
    private void loadSensorTypes() {
        JSONObject deviceInfo = getDeviceInfo();
        JSONArray types = deviceInfo.optJSONArray("sensors");
        if (types != null) {
            for (int i = 0; i < types.length(); i++) {
                int value = types.optInt(i);
                try {
                    SensorType type = SensorType.fromValue((byte) value);
                    switch (type) {
                    case Temperature:
                        temperatureSensor = new SensorValue();
                        sensorCount++;
                        break;
                    case Luminance:
                        JSONObject sscale = deviceInfo.optJSONObject("sscale");
                        if (sscale != null) {
                            // The mask keeps the key unsigned, so a type value held as byte -1
                            // looks up "255".
                            String key = Integer.toString(type.getValue() & 0xFF);
                            if (sscale.has(key)) {
                                int scale = sscale.optInt(key);
                                // Each bit creates one value: a scale of 3 creates both and adds 2
                                // to sensorCount, 2 creates only lux, and 0 creates neither.
                                if ((scale & 0x1) != 0) {
                                    percentSensor = new SensorValue();
                                    sensorCount++;
                                }

                                if ((scale & 0x2) != 0) {
                                    luxSensor = new SensorValue();
                                    sensorCount++;
                                }
                            }
                        }
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    // unknown
                }
            }
        }
    }

    /**
     * Queues temperature, luminance percentage, luminance lux and battery tasks in that order on a
     * new TaskChain that is given the callback.
     */
    static void fetch(GenericMultilevelSensor sensor, Callback callback) {
        new TaskChain("Generic MultilevelSensor fetch", callback)
                .add(new MultilevelSensorTemperatureTask(sensor, "temperature sensor"))
                .add(new MultilevelSensorPercentageTask(sensor, "luminance percentage sensor"))
                .add(new MultilevelSensorLuxTask(sensor, "luminance lux sensor"))
                .add(new MultilevelSensorBatteryTask(sensor, "battery"))
                .start();
    }

    /**
     * Channels are created in the fixed order temperature, percent, lux, only for non-null values.
     * valueCount is post-incremented, so each channel gets valueIds[k] and the number k + 1; with
     * only percent and lux present, percent gets valueIds[0] and 1 and lux gets valueIds[1] and 2.
     */
    @Override
    public final void bind(NodeRecord valueContext, int[] valueIds) {
        super.bind(valueContext, valueIds);
        int valueCount = 0;
        if (temperatureSensor != null) {
            new TemperatureChannel(valueContext, valueIds[valueCount++], valueCount, temperatureSensor);
        }

        if (percentSensor != null) {
            new LuminancePercentChannel(valueContext, valueIds[valueCount++], valueCount, percentSensor);
        }

        if (luxSensor != null) {
            new LuxChannel(valueContext, valueIds[valueCount++], valueCount, luxSensor);
        }
    }

    @Override
    protected final String getName() {
        return "Generic MultilevelSensor";
    }

    @Override
    public final void onItemState(SensorType type, int state) {
    }

    /**
     * Picks the target by type and scale. A temperature with scale 1 is converted from Fahrenheit
     * to Celsius, so 212 becomes (212 - 32) * 5 / 9.0 = 100, while other temperature scales pass
     * through unchanged. Luminance with scale 0 goes to percentSensor, any other scale to
     * luxSensor, and other types are dropped.
     */
    @Override
    public final void onItemValue(SensorType type, int scale, double value) {
        SensorValue sensor;
        switch (type) {
        case Temperature:
            sensor = temperatureSensor;
            if (scale == 1) {
                value = (value - 32) * 5 / 9.0;
            }
            break;
        case Luminance:
            sensor = scale == 0 ? percentSensor : luxSensor;
            break;
        default:
            return;
        }

        if (sensor == null) {
            // no channel for this type or scale in the device info
            return;
        }
        // The update carries a single VALUE change holding the possibly converted reading.
        List<ValueChange> changeList = new LinkedList<ValueChange>();
        changeList.add(new ValueChange(SensorValueKey.VALUE, value));
        sensor.update(changeList);
    }

    @Override
    public final void onItemsChanged(Set sensorHFs) {
    }

    @Override
    public final int getChannelCount() {
        return sensorCount;
    }

    /**
     * The raw byte from the battery report is passed on unchanged.
     */
    @Override
    public final void onBatteryLevel(byte data) {
        getBatteryStatus().setLevel(data);
    }

    /**
     * Starts a separate chain of fetch, pending association and sleep tasks and does not wait for
     * it. Its Callback is built on a new Handler, which the no-argument constructor binds to the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    @Override
    public final void onFinish() {
        new TaskChain("Generic MultilevelSensor wakeup", new Callback(new Handler(),
                "wakup hanlding", null)).add(new MultilevelSensorFetchValuesTask(this, "fetch device values"))
                .add(new MultilevelSensorAssocTask(this, "handle a pending assoc request"))
                .add(new MultilevelSensorSleepTask(this, "let sleep")).start();
    }

    /**
     * Clamps wakeInterval into [min, max]; when it already lies inside, it is rounded down to min
     * plus a whole number of steps. With min 600, step 240 and 3600: (3600 - 600) / 240 = 12 by
     * integer division, giving 12 * 240 + 600 = 3480. A step of 0 leaves it unchanged, and
     * defaultInterval is not used.
     */
    @Override
    public final void onRegion(int min, int max, int defaultInterval, int step) {
        if (wakeInterval < min)
            wakeInterval = min;
        else if (wakeInterval > max)
            wakeInterval = max;
        else if (step != 0)
            wakeInterval = (wakeInterval - min) / step * step + min;
        updateWakeupCheck(wakeInterval * 1500);
    }

    @Override
    public final void onReady() {
        // intentionally does not call super.onReady()
    }

    /**
     * Reads the wake interval, sets it, fetches initial values and lets the node sleep, in that
     * order, on a chain given the caller's callback.
     */
    @Override
    public final void setup(Callback callback) {
        new TaskChain("Generic MultilevelSensor setup", callback)
                .add(new MultilevelSensorGetIntervalTask(this, "get wake interval"))
                .add(new MultilevelSensorSetIntervalTask(this, "set wake interval"))
                .add(new MultilevelSensorInitialValuesTask(this, "fetch initial values"))
                .add(new MultilevelSensorSetupSleepTask(this, "let sleep"))
                .start();
    }
}
