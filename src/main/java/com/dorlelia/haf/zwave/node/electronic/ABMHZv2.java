/*
 * Z-Wave node class for a single-channel device driven through a multilevel switch and a
 * configuration command class. The constructor registers both handlers with their listeners, bind
 * creates the MotorLevelHandler and one MultilevelDevice on the first endpoint id, setup runs a
 * one-step chain with MotorDirectionAction, and fetch or refresh request a level report.
 */
package com.dorlelia.haf.zwave.node.electronic;

import com.dorlelia.haf.device.MultilevelDevice;
import com.dorlelia.haf.device.handler.MultilevelDeviceHandler;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.command.ConfigCommand;
import com.dorlelia.haf.zwave.command.MultilevelSwitch;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.ZwaveNode;

public class ABMHZv2 extends ZwaveNode {
	MultilevelDeviceHandler levelHandler;
	MultilevelSwitch levelSwitch;
	ConfigCommand configHandler;

	public ABMHZv2(byte nodeId, Driver driver, Network network,
			Controller controller) {
		super(nodeId, driver, network, controller);

		// Both command classes are built with CRC-16 fixed to false instead of isCrc16Enabled().
		configHandler = new ConfigCommand(network, controller, nodeId, false, this);
		configHandler.setListener(new ConfigReportListener(this));
		addCommandClass(configHandler);

		levelSwitch = new MultilevelSwitch(network, controller, nodeId, false,
				this);
		levelSwitch.setListener(new MotorLevelListener(this));
		addCommandClass(levelSwitch);

		setAssociationSupport(false, false);
		// 1*60*60*1000 = 3,600,000.
		setPollInterval(1 * 60 * 60 * 1000);
	}

	public static boolean isSupported(int manufacturer, int product, int version) {
		// Matches manufacturer 0x0033 and product 0x5250 only with one of the two listed versions.
		if (manufacturer == 0x0033 && product == 0x5250
				&& (version == 0x3031 || version == 0x3032))
			return true;
		else
			return false;
	}

	@Override
	public final int getChannelCount() {
		return 1;
	}

	@Override
	protected final String getName() {
		return "Electrionic Solutions ABMHZv2";
	}

	@Override
	public final void bind(NodeRecord deviceManager, int[] endPointIds) {
		super.bind(deviceManager, endPointIds);
		// MotorLevelListener reads levelHandler, so it must be assigned before level reports are
		// handled.
		levelHandler = new MotorLevelHandler(this);
		// Only endPointIds[0] is used, which matches getChannelCount returning 1.
		new MultilevelDevice(deviceManager, endPointIds[0], levelHandler);
	}

	@Override
	public final void onFetch(Callback callback) {
		// The caller's callback goes straight to the level report request; no chain is built.
		levelSwitch.requestReport(callback);
	}

	@Override
	public final void setup(Callback callback) {
		new TaskChain("Electrionic Solutions ABMHZv2 setup", callback)
				.add(new MotorDirectionAction(this, "review motor direction"))
				.start();
	}

	@Override
	public final void refresh(Callback callback) {
		onFetch(callback);
	}

}
