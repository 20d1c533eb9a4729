/*
 * Z-Wave node class for a gas valve device that has a switchable valve, an overheat notification,
 * a configuration timer parameter and a battery. The constructor registers the command-class
 * handlers, bind attaches device handlers that hook their listeners onto them, setup runs one task
 * that enables Heat notifications, and fetch or refresh run the valve, overheat and battery
 * requests in one chain. The package-private handler fields are read directly by the action and
 * handler classes of this package.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.BinarySensorDevice;
import com.dorlelia.haf.device.GasValveDevice;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeStatus;
import com.dorlelia.haf.zwave.command.BatteryHandler;
import com.dorlelia.haf.zwave.command.BinarySwitch;
import com.dorlelia.haf.zwave.command.DeviceResetLocallyHandler;
import com.dorlelia.haf.zwave.command.ConfigCommand;
import com.dorlelia.haf.zwave.command.NotificationHandler;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.ZwaveNode;

public class GasLock extends ZwaveNode {
	/**
	 * Valve switch; ValveHandler sends to it and ValveGetAction queries it.
	 */
	BinarySwitch valveDevice;
	/**
	 * Configuration handler whose parameter 3 RemainingTimeHandler reads and writes.
	 */
	ConfigCommand remainingTimer;
	NotificationHandler overheatSensor;
	BatteryHandler batteryDevice;

	public GasLock(byte nodeId, Driver driver, Network network, Controller controller) {
		super(nodeId, driver, network, controller);
		initialize();

		// The battery handler is created before enableBattery and with CRC-16 off. The
		// command classes after enableBattery use isCrc16Enabled().
		batteryDevice = new BatteryHandler(network, controller, nodeId, false,
				this);
		batteryDevice.setSlowNetwork(true);
		batteryDevice.setBatteryListener(new GasLockValueListener(this));
		addCommandClass(batteryDevice);

		enableBattery();

		valveDevice = new BinarySwitch(network, controller, nodeId, isCrc16Enabled(), this);
		valveDevice.setSlowNetwork(true);
		addCommandClass(valveDevice);

		overheatSensor = new NotificationHandler(network, controller, nodeId,
				isCrc16Enabled(), this);
		overheatSensor.setSlowNetwork(true);
		addCommandClass(overheatSensor);

		remainingTimer = new ConfigCommand(network, controller, nodeId, isCrc16Enabled(),
				this);
		remainingTimer.setSlowNetwork(true);
		addCommandClass(remainingTimer);

		// eventSource's listener only calls onReady.
		eventSource = new DeviceResetLocallyHandler(network, controller, nodeId, this);
		eventSource.setListener(new GasLockReadyListener(this));
		addCommandClass(eventSource);

		setAssociationSupport(false, true);
		// 1*60*60*1000 = 3,600,000.
		setPollInterval(1 * 60 * 60 * 1000);
	}

	public static boolean isSupported(int manufacturer, int product, int version) {
		// Version is ignored: any version matches when manufacturer and product are 0x014d and
		// 0x0100.
		if (manufacturer == 0x014d && product == 0x0100)
			return true;
		else
			return false;
	}

	@Override
	public final int getChannelCount() {
		// Two channels, matching the two endPointIds entries bind reads.
		return 2;
	}

	@Override
	protected String getName() {
		return "Acme GasLock";
	}

	private DeviceResetLocallyHandler eventSource;

	@Override
	public final void setStatus(NodeStatus state) {
		super.setStatus(state);
		// Only the valve, overheat and timer handlers are updated here, each with getStatus() read
		// after super.setStatus.
		valveDevice.setStatus(getStatus());
		overheatSensor.setStatus(getStatus());
		remainingTimer.setStatus(getStatus());
	}

	/**
	 * endPointIds needs at least two entries: [0] becomes the gas valve device with the valve and
	 * timer handlers, [1] the binary overheat sensor.
	 */
	@Override
	public final void bind(NodeRecord deviceManager, int[] endPointIds) {
		super.bind(deviceManager, endPointIds);
		// ValveHandler, RemainingTimeHandler and OverheatHandler attach their listeners in their
		// constructors, so reports only reach the devices after this point.
		new GasValveDevice(deviceManager, endPointIds[0], new ValveHandler(
				this), new RemainingTimeHandler(this));
		new BinarySensorDevice(deviceManager, endPointIds[1], new OverheatHandler(
				this));
	}

	@Override
	public final void setup(Callback callback) {
		// The setup chain has a single SetHeatAction step and is given the caller's callback.
		new TaskChain(getName() + " setup",
				callback).add(new SetHeatAction(this,
				"enable notification")).start();
	}

	@Override
	public final void onFetch(Callback callback) {
		// Fetch runs the valve, overheat and battery requests in this order in one chain.
		new TaskChain(getName() + " fetch",
				callback).add(new ValveGetAction(this, "valve state"))
				.add(new OverheatGetAction(this, "overheat sensor"))
				.add(new BatteryGetAction(this, "battery get"))
				.start();
	}

	@Override
	public final void refresh(Callback callback) {
		// Refresh and fetch run the same request chain.
		onFetch(callback);
	}
}
