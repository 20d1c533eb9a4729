package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.BinarySensorDevice;
import com.dorlelia.haf.device.GasValveDevice;
import com.dorlelia.haf.manager.DeviceManager;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.Transaction;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.NodeInfo;
import com.dorlelia.haf.zwave.NodeStatus;
import com.dorlelia.haf.zwave.command.BatteryHandler;
import com.dorlelia.haf.zwave.command.BinarySwitch;
import com.dorlelia.haf.zwave.command.ButtonCommand;
import com.dorlelia.haf.zwave.command.ConfigCommand;
import com.dorlelia.haf.zwave.command.NotificationHandler;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.ZWaveNode;

/**
 * Node for manufacturer 0x014d, product 0x0100, any version. Endpoint 0 is the valve with its
 * remaining time, and endpoint 1 is the overheat sensor.
 */
public class GasLock extends ZWaveNode {
	BinarySwitch valveDevice;
	ConfigCommand remainingTimer;
	NotificationHandler overheatSensor;
	BatteryHandler batteryDevice;

	public GasLock(byte nodeId, NodeInfo info, Network network, Controller controller) {
		super(nodeId, info, network, controller);
		initLifecycle();

		// The battery handler is created before initDevices and with secure set to false. The
		// command classes after initDevices use isSecure().
		batteryDevice = new BatteryHandler(network, controller, nodeId, false,
				this);
		batteryDevice.setActive(true);
		batteryDevice.setBatteryListener(new GasLockValueListener(this));
		addCommandClass(batteryDevice);

		initDevices();

		valveDevice = new BinarySwitch(network, controller, nodeId, isSecure(), this);
		valveDevice.setActive(true);
		addCommandClass(valveDevice);

		overheatSensor = new NotificationHandler(network, controller, nodeId,
				isSecure(), this);
		overheatSensor.setActive(true);
		addCommandClass(overheatSensor);

		remainingTimer = new ConfigCommand(network, controller, nodeId, isSecure(),
				this);
		remainingTimer.setActive(true);
		addCommandClass(remainingTimer);

		// eventSource is not added as a command class. Its listener only calls onReady.
		eventSource = new ButtonCommand(network, controller, nodeId, this);
		eventSource.setListener(new GasLockReadyListener(this));

		configure(false, true);
		// One hour in milliseconds.
		setPollInterval(1 * 60 * 60 * 1000);

		new StringBuilder().append(getDeviceName()).append(" node created.")
				.toString();
	}

	public static boolean isSupported(int manufacturer, int product, int version) {
		if (manufacturer == 0x014d && product == 0x0100)
			return true;
		else
			return false;
	}

	@Override
	public final int getEndpointCount() {
		return 2;
	}

	@Override
	protected String getDeviceName() {
		return "Acme GasLock";
	}

	private ButtonCommand eventSource;

	@Override
	public final void setStatus(NodeStatus state) {
		// The parent is updated first. The children then copy getStatus(), not the argument.
		// batteryDevice is not updated here.
		super.setStatus(state);
		valveDevice.setStatus(getStatus());
		overheatSensor.setStatus(getStatus());
		remainingTimer.setStatus(getStatus());
	}

	@Override
	public final void createDevices(DeviceManager deviceManager, int[] endPointIds) {
		super.createDevices(deviceManager, endPointIds);
		// ValveHandler, RemainingTimeHandler and HeatModeHandler attach their listeners in their
		// constructors, so reports only reach the devices after this point.
		new GasValveDevice(deviceManager, endPointIds[0], new ValveHandler(
				this), new RemainingTimeHandler(this));
		new BinarySensorDevice(deviceManager, endPointIds[1], new HeatModeHandler(
				this));
	}

	@Override
	public final void setup(Callback callback) {
		// Setup asks for the Heat notification status.
		new Transaction(getDeviceName() + " setup",
				callback).add(new SetHeatAction(this,
				"enable notification")).start();
	}

	@Override
	public final void fetch(Callback callback) {
		// Fetch runs the valve, overheat and battery requests in this order in one transaction.
		new Transaction(getDeviceName() + " fetch",
				callback).add(new ValveGetAction(this, "valve state"))
				.add(new OverheatGetAction(this, "overheat sensor"))
				.add(new BatteryGetAction(this, "battery get"))
				.start();
	}

	@Override
	public final void refresh(Callback callback) {
		fetch(callback);
	}
}
