/*
 * Drives a node of unrecognised type using the battery, wake-up and basic classes from its stored
 * configuration. The constructor adds a battery handler when -128 is listed plain or secure. It
 * adds a wake-up handler when -124 is listed plain, and sets a poll interval otherwise. A basic
 * handler is always added. Basic level reports arrive in onReceiveByte and go to the
 * OperationHandler that bind creates for a MultilevelDevice. setup and onFinish each run a
 * TaskChain: setup gets and sets the wake interval, fetches values and lets the node sleep, while
 * onFinish fetches values and lets it sleep.
 */
package com.dorlelia.haf.zwave.node;

import android.os.Handler;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.device.MultilevelDevice;
import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.MultilevelAttribute;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.command.BasicCommandHandler;
import com.dorlelia.haf.zwave.command.BatteryHandler;
import com.dorlelia.haf.zwave.command.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command.listener.ByteReceiver;
import com.dorlelia.haf.zwave.command.listener.ByteSender;
import com.dorlelia.haf.zwave.command.listener.RegionListener;
import com.dorlelia.haf.zwave.network.Network;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Node with unknown functionality.
 */
public class UnknownNode extends CommandClassNode implements RegionListener, ByteReceiver, ByteSender {
    byte nodeFlags;
    BatteryHandler batteryHandler;
    WakeUpCommandClass wakeupHandler;
    BasicCommandHandler basicHandler;
    /**
     * Version of -124 from the plain list only; 0 means no wake-up handler exists.
     */
    int wakeupVersion;
    /**
     * Starts at 3600 when wake-up is present and is adjusted by onRegion; the wake-up check is
     * scheduled at 1500 times this value.
     */
    int wakeInterval;

    boolean setupDone;
    int pendingLevel = -1;

    /**
     * Battery first, then basic set, then basic get. The outer callback is wrapped in an
     * UnknownNodeFetchCallback that receives it as its last argument.
     */
    static void fetchDeviceValues(UnknownNode node, Callback callback) {
        new TaskChain("Unknown ZwaveDevice fetch",
                new UnknownNodeFetchCallback(node, callback.getHandler(), "fetch device values", callback))
            .add(new UnknownNodeBatteryStep(node, "battery"))
            .add(new UnknownNodeBasicSetStep(node, "basic set"))
            .add(new UnknownNodeBasicGetStep(node, "basic get"))
            .start();
    }

    @Override
    public final int getNodeClass() {
        return 1;
    }

    public UnknownNode(byte nodeId, Driver driver,
            Network network, Controller controller, JSONObject config) {
        super(nodeId, driver, network, controller, config);

        // Battery support counts in either list, unlike wake-up below, which checks only the plain
        // list.
        if(getCommandClassVersion((byte) -128) != 0 ||
                getSecureCommandClassVersion((byte) -128) != 0) {
            // These handlers get false as the fourth argument, where ProbedNode passes
            // isCrc16Enabled(). Slow-network mode comes from the config's "flirs" key.
            batteryHandler = new BatteryHandler(network, controller, nodeId, false, this);
            batteryHandler.setSlowNetwork(this.isFlirs());

            batteryHandler.setBatteryListener(this);
            addCommandClass(batteryHandler);
            enableBattery();
        }

        wakeupVersion = getCommandClassVersion((byte) -124);
        if(wakeupVersion != 0) {
            wakeupHandler = new WakeUpCommandClass(network, controller, nodeId, false, this);
            wakeupHandler.setSlowNetwork(this.isFlirs());

            wakeupHandler.setListener(this);
            addCommandClass(wakeupHandler);
            enableWakeup();

            wakeInterval = 3600;

            // Example: 3600 gives a first check at 1500 × 3600 = 5,400,000; the float product is
            // cast back to int.
            scheduleWakeupCheck((int) (1500f * wakeInterval));
        } else {
            // Without wake-up the node is polled instead, at 60 × 60 × 1000 = 3,600,000.
            setPollInterval(60 * 60 * 1000);
        }

        basicHandler = new BasicCommandHandler(network, controller, nodeId, false, this);
        basicHandler.setSlowNetwork(this.isFlirs());

        basicHandler.setBasicListener(this);
        addCommandClass(basicHandler);

        setupDone = false;
    }

    @Override
    protected final String getName() {
        return "Unknown ZwaveDevice";
    }


    /**
     * operationHandler is set in bind, so no byte may be handled before that. Zero reports
     * OFF alone; any other level reports ON plus LEVEL.
     */
    @Override
    public final void onReceiveByte(final byte level) {
        LinkedList<AttributeValue> attributes = new LinkedList<AttributeValue>();

        if(level == 0) {
            attributes.add(new AttributeValue(MultilevelAttribute.OPER, OnOffState.OFF));
            operationHandler.reportAttributes(attributes);
        } else {
            attributes.add(new AttributeValue(MultilevelAttribute.OPER, OnOffState.ON));
            // Masking gives 0–255, and anything above 99 is reported as 0xFF. Example: byte 50
            // reports 50, while byte 100 and byte -1 (255) both report 255.
            int shortLvl = level & 0xff;
            if(shortLvl > 99) shortLvl = 0xff;
            attributes.add(new AttributeValue(MultilevelAttribute.LEVEL, shortLvl));
            operationHandler.reportAttributes(attributes);
        }
    }
    private OperationHandler operationHandler;

    @Override
    public final void bind(final NodeRecord me, int[] sens) {
        super.bind(me, sens);

        // sens must hold at least one element, because only sens[0] is used for the
        // MultilevelDevice.
        operationHandler = new OperationHandler(this, (byte) 0);
        new MultilevelDevice(me, sens[0], operationHandler);
    }

    @Override
    public final void onFetch(Callback callback) {
        // Nodes without a wake-up handler are read directly with a basic get; those with one go
        // through super.onFetch.
        if(wakeupHandler == null)
            basicHandler.sendBasicGet(callback);
        else
            super.onFetch(callback);
    }

    @Override
    public final void refresh(Callback callback) {
        onFetch(callback);
    }

    @Override
    public final void onBatteryLevel(byte level) {
        getBatteryStatus().setLevel(level);
    }

    @Override
    public final void onFinish() {
        // The no-argument Handler constructor needs a Looper on the calling thread. The chain's
        // result goes to a Callback built here with null as its third argument.
        new TaskChain("Unknown ZwaveDevice wakeup", new Callback(new Handler(), "wakup hanlding", null))
            .add(new UnknownNodeWakeupFetchStep(this, "fetch device values"))
            .add(new UnknownNodeWakeupSleepStep(this, "let sleep"))
            .start();
    }

    @Override
    public final void setup(Callback callback) {
        // The get step runs before the set step, and both come before the initial fetch and the
        // final sleep step.
        new TaskChain("Unknown ZwaveDevice setup", callback)
            .add(new UnknownNodeGetWakeIntervalStep(this, "get wake interval"))
            .add(new UnknownNodeSetWakeIntervalStep(this, "set wake interval"))
            .add(new UnknownNodeInitialValuesStep(this, "fetch initial values"))
            .add(new UnknownNodeSetupSleepStep(this, "let sleep"))
            .start();
    }

    /**
     * An interval outside the range snaps to the nearer bound. An interval inside rounds down to
     * the step grid counted from min. Example: min 300, step 200, interval 3600 gives (3300 / 200
     * × 200) + 300 = 3500. A step of zero keeps an interval that is in range.
     */
    @Override
    public final void onRegion(int min, int max, int def, int step) {
        if(wakeInterval < min)
            wakeInterval = min;
        else if(wakeInterval > max)
            wakeInterval = max;
        else if(step != 0)
            wakeInterval = ((wakeInterval - min) / step * step) + min;

        // The check period follows the adjusted interval at 1500 times its value in int
        // arithmetic, which overflows for intervals above 1,431,655.
        updateWakeupCheck(1500 * wakeInterval);
    }

    @Override
    public final void onLoaded() { }
}
