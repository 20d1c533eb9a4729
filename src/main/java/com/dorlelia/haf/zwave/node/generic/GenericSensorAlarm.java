/*
 * Models a node that reports smoke, water leak and CO alarms, each as an on/off channel. The
 * constructor enables CRC-16 and security, adds battery, wake-up and sensor alarm handlers when
 * their plain or secure versions are nonzero, and reads the "sensorAlarms" list to create up to
 * three AlarmValue objects. Whether a wake-up handler exists decides the rest: it selects a
 * wake-up check or a poll interval in the constructor, and onReady and onFetch branch on it. Alarm
 * reports arrive through onConfigValue and set the matching value to ON or OFF, and fetches run
 * smoke, flood, CO and battery tasks in order.
 */
package com.dorlelia.haf.zwave.node.generic;

import android.os.Handler;

import com.dorlelia.haf.channel.CoChannel;
import com.dorlelia.haf.channel.FloodChannel;
import com.dorlelia.haf.channel.SmokeChannel;
import com.dorlelia.haf.channel.value.AlarmValue;
import com.dorlelia.haf.channel.value.AlarmValueKey;
import com.dorlelia.haf.channel.value.OnOffValue;
import com.dorlelia.haf.channel.value.ValueChange;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeConfiguration;
import com.dorlelia.haf.zwave.command.BatteryHandler;
import com.dorlelia.haf.zwave.command.SensorAlarmHandler;
import com.dorlelia.haf.zwave.command.SensorAlarmType;
import com.dorlelia.haf.zwave.command.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command.listener.ByteSender;
import com.dorlelia.haf.zwave.command.listener.RegionListener;
import com.dorlelia.haf.zwave.command.listener.SetListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.CommandClassNode;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericSensorAlarm extends CommandClassNode implements RegionListener, ByteSender,
        SetListener {
    /**
     * This and the other two AlarmValue fields stay null unless "sensorAlarms" lists their type;
     * bind and onConfigValue skip null ones.
     */
    AlarmValue coSensor;

    /**
     * Counts the created AlarmValue objects and is what getChannelCount returns, so bind needs at
     * least this many valueIds.
     */
    private int alarmCount;

    AlarmValue waterLeakSensor;

    AlarmValue smokeSensor;

    /**
     * Starts at 3600; onRegion clamps it into the node's range, and the wake-up check period is
     * this value times 1500.
     */
    int wakeInterval;

    BatteryHandler batteryHandler;

    int wakeupVersion;

    int secureWakeupVersion;

    WakeUpCommandClass wakeupHandler;

    SensorAlarmHandler alarmHandler;

    /**
     * Package-level entry point to the private queueFetch, so callers outside the class start the
     * same four-task chain.
     */
    static void fetch(GenericSensorAlarm alarm, Callback callback) {
        alarm.queueFetch(callback);
    }

    public GenericSensorAlarm(byte nodeId, Driver driver, Network network, Controller controller,
            JSONObject deviceInfo) {
        super(nodeId, driver, network, controller, deviceInfo);

        if (getCommandClassVersion((byte) 86) != 0) {
            enableCrc16();
        }

        if (getCommandClassVersion((byte) -104) != 0) {
            enableSecurity();
        }
        
        if (getCommandClassVersion((byte) -128) != 0 || getSecureCommandClassVersion((byte) -128) != 0) {
            batteryHandler = new BatteryHandler(network, controller, nodeId, isCrc16Enabled(), this);
            batteryHandler.setSlowNetwork(isFlirs());
            batteryHandler.setBatteryListener(this);
            addCommandClass(batteryHandler);
            enableBattery();
        }

        wakeupVersion = getCommandClassVersion((byte) -124);
        secureWakeupVersion = getSecureCommandClassVersion((byte) -124);
        if (wakeupVersion != 0 || secureWakeupVersion != 0) {
            wakeupHandler = new WakeUpCommandClass(network, controller, nodeId, isCrc16Enabled(), this);
            wakeupHandler.setSlowNetwork(isFlirs());
            wakeupHandler.setListener(this);
            addCommandClass(wakeupHandler);
            enableWakeup();
        }

        // The alarm handler is optional: without class -100 the node is still accepted, but no
        // handler for alarm reports is added.
        if (getCommandClassVersion((byte) -100) != 0 || getSecureCommandClassVersion((byte) -100) != 0) {
            alarmHandler = new SensorAlarmHandler(network, controller, nodeId, isCrc16Enabled(), this);
            alarmHandler.setSlowNetwork(isFlirs());
            alarmHandler.setListener(this);
            addCommandClass(alarmHandler);
        }

        JSONObject deviceInfo1 = getDeviceInfo();
        alarmCount = 0;
        // Each entry is read with optInt, giving 0 for non-numeric entries, then cast to byte;
        // types SensorAlarmType does not know throw IllegalArgumentException and are skipped, and
        // other known types match no case.
        JSONArray types = deviceInfo1.optJSONArray("sensorAlarms");
        if (types != null) {
            for (int i = 0; i < types.length(); i++) {
                int value = types.optInt(i);
                try {
                    SensorAlarmType type = SensorAlarmType.fromValue((byte) value);
                    switch (type) {
                    case SMOKE:
                        smokeSensor = new AlarmValue();
                        alarmCount++;
                        break;
                    case WATER_LEAK:
                        waterLeakSensor = new AlarmValue();
                        alarmCount++;
                        break;
                    case CO:
                        coSensor = new AlarmValue();
                        alarmCount++;
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    // unknown
                }
            }
        }

        wakeInterval = 3600;
        // With a wake-up handler the node gets a wake-up timeout of 3600 * 1500 = 5,400,000.
        // Without one it gets setPollInterval(3,600,000) instead, and onReady and onFetch
        // branch on the same test.
        if (wakeupHandler != null)
            scheduleWakeupCheck(wakeInterval * 1500);
        else
            setPollInterval(3600 * 1000);
    }

    /**
     * batteryHandler and alarmHandler are created whenever their secure version is nonzero, and
     * wakeupHandler whenever secureWakeupVersion is. The guarded calls therefore find them set.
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

        if (getSecureCommandClassVersion((byte) -100) != 0) {
            alarmHandler.setController(getSecurityContext());
        }
    }

    /**
     * Channels are made in the order smoke, flood, CO for non-null values only. valueCount is
     * post-incremented, so with flood and CO alone, flood gets valueIds[0] and number 1 and CO
     * gets valueIds[1] and number 2; the smoke channel takes no number.
     */
    @Override
    public final void bind(NodeRecord valueContext, int[] valueIds) {
        super.bind(valueContext, valueIds);
        int valueCount = 0;
        if (smokeSensor != null) {
            new SmokeChannel(valueContext, valueIds[valueCount++], smokeSensor);
        }

        if (waterLeakSensor != null) {
            new FloodChannel(valueContext, valueIds[valueCount++], valueCount, waterLeakSensor);
        }

        if (coSensor != null) {
            new CoChannel(valueContext, valueIds[valueCount++], valueCount, coSensor);
        }
    }

    @Override
    protected final String getName() {
        return "Generic SensorAlarm";
    }

    /**
     * Routes an alarm report by type to its value; types other than the three return at once, and
     * a report for a type with no value updates nothing.
     */
    @Override
    public final void onConfigValue(SensorAlarmType type, int value) {
        AlarmValue sensor;
        switch (type) {
        case SMOKE:
            sensor = smokeSensor;
            break;
        case WATER_LEAK:
            sensor = waterLeakSensor;
            break;
        case CO:
            sensor = coSensor;
            break;
        default:
            return;
        }

        if (sensor == null) {
            new StringBuilder().append("wrong alarm reported: ").append(type);
        } else {
            List changeList = new LinkedList();
            // Any nonzero value means ON, so 1, 255 and -1 all do; only 0 means OFF.
            OnOffValue.State v = value != 0 ? OnOffValue.State.ON : OnOffValue.State.OFF;
            changeList.add(new ValueChange(AlarmValueKey.OPER, v));
            sensor.update(changeList);
        }
    }

    @Override
    public final void onHashSet(HashSet wakeTypes) {
    }

    @Override
    public final int getChannelCount() {
        return alarmCount;
    }

    /**
     * The raw byte from the battery report is passed on unchanged.
     */
    @Override
    public final void onBatteryLevel(byte data) {
        getBatteryStatus().setLevel(data);
    }

    /**
     * Starts a separate fetch, association and sleep chain without waiting for it; the Callback's
     * new Handler binds to the calling thread's Looper, so this needs a thread that has one.
     */
    @Override
    public final void onFinish() {
        new TaskChain("Generic SensorAlarm wakeup", new Callback(new Handler(),
                "wakup hanlding", null)).add(new SensorAlarmFetchValuesTask(this, "fetch device values"))
                .add(new SensorAlarmAssocTask(this, "handle a pending assoc request"))
                .add(new SensorAlarmSleepTask(this, "let sleep")).start();
    }

    /**
     * Clamps wakeInterval into [min, max] and otherwise rounds it down to min plus whole steps:
     * with min 300, step 600 and 3600, (3600 - 300) / 600 = 5, giving 5 * 600 + 300 = 3300. A step
     * of 0 keeps the value, and defaultInterval is unused.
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
        // Only nodes without a wake-up handler pass readiness on to the base class.
        if (wakeupHandler == null)
            super.onReady();
    }

    @Override
    public final void setup(Callback callback) {
        // Reads and sets the wake interval, then fetches initial values and lets the node sleep,
        // in that order.
        new TaskChain("Generic SensorAlarm setup", callback)
                .add(new SensorAlarmGetIntervalTask(this, "get wake interval"))
                .add(new SensorAlarmSetIntervalTask(this, "set wake interval"))
                .add(new SensorAlarmInitialValuesTask(this, "fetch initial values"))
                .add(new SensorAlarmSetupSleepTask(this, "let sleep"))
                .start();
    }

    private void queueFetch(Callback callback) {
        // Smoke, flood, CO and battery tasks run in that order on a chain that is given the
        // callback.
        new TaskChain("Generic SensorAlarm fetch", callback)
                .add(new SensorAlarmSmokeTask(this, "smoke sensor"))
                .add(new SensorAlarmFloodTask(this, "flood sensor"))
                .add(new SensorAlarmCoTask(this, "co sensor"))
                .add(new SensorAlarmBatteryTask(this, "battery"))
                .start();
    }

    @Override
    public final void onFetch(Callback callback) {
        // Nodes without a wake-up handler run the alarm chain at once; nodes with one leave the
        // fetch to the base class.
        if (wakeupHandler == null)
            queueFetch(callback);
        
        else
            super.onFetch(callback);
    }

    @Override
    public final void onWakeupFetch(Callback callback) {
        // At wake-up the alarm chain runs whatever handlers exist.
        queueFetch(callback);
    }
}
