/*
 * Z-Wave node class for a two-outlet metered strip in which each outlet is a multi-channel
 * endpoint with its own binary switch and meter command class. The switches and meters share one
 * MultiChannelUnsupportedHandler as endpoint router and are kept in lists indexed by endpoint
 * number minus one; bind wraps each pair in endpoint handlers and a MeteredSwitchDevice. Fetch and
 * refresh walk the endpoints in turn: each endpoint chain reads switch, kWh and W, then
 * NextEndpointAction starts the next endpoint's chain.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import com.dorlelia.haf.device.MeteredSwitchDevice;
import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.NodeStatus;
import com.dorlelia.haf.zwave.command.BinarySwitch;
import com.dorlelia.haf.zwave.command.DeviceResetLocallyHandler;
import com.dorlelia.haf.zwave.command.MeterCommandHandler;
import com.dorlelia.haf.zwave.command.MultiChannelUnsupportedHandler;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.ArrayList;

public class PowerStrip extends ZwaveNode {
	/**
	 * Raw list holding only BinarySwitch entries; SwitchGetAction and setStatus cast on read.
	 */
	ArrayList endpointSwitches;
	/**
	 * Raw list holding only MeterCommandHandler entries, read with casts by the kWh and W actions
	 * and by setStatus.
	 */
	ArrayList endpointMeters;
	private MultiChannelUnsupportedHandler multiChannelHandler;
	
	public PowerStrip(byte nodeId, Driver driver, Network network,
			Controller controller) {
		super(nodeId, driver, network, controller);
		initialize();

		this.endpointSwitches = new ArrayList();
		this.endpointMeters = new ArrayList();

		// Created before the endpoint loop because each switch and meter is given it as its
		// endpoint handler.
		multiChannelHandler = new MultiChannelUnsupportedHandler(network, controller, nodeId, isCrc16Enabled(), this);
		addCommandClass(multiChannelHandler);

		// Builds one switch and one meter per endpoint. List index i is bound to endpoint i + 1,
		// so endpoint n lives at get(n - 1). The count of 2 must match getChannelCount.
		int i = 0;
		while (i < 2) {
			BinarySwitch endpointSwitch = new BinarySwitch(network, controller,
					nodeId, isCrc16Enabled(), this);
			endpointSwitch.setEndPointHandler(multiChannelHandler, (byte) (i + 1));
			addCommandClass(endpointSwitch);
			endpointSwitches.add(endpointSwitch);

			MeterCommandHandler endpointMeter = new MeterCommandHandler(network,
					controller, nodeId, isCrc16Enabled(), this);
			endpointMeter.setEndPointHandler(multiChannelHandler, (byte) (i + 1));
			addCommandClass(endpointMeter);
			endpointMeters.add(endpointMeter);

			i++;
		}

		eventSource = new DeviceResetLocallyHandler(network, controller, nodeId, this);
		eventSource.setListener(new PowerStripReadyListener(this));
		addCommandClass(eventSource);

		setAssociationSupport(true, true);
		// 12*60*1000 = 720,000.
		setPollInterval(12 * 60 * 1000);
	}

	@Override
	public final void bind(NodeRecord deviceManager, int[] endPointIds) {
		super.bind(deviceManager, endPointIds);
		int i = 0;
		// Pairs index i of both lists with endPointIds[i] and endpoint number i + 1; endPointIds
		// must have at least two entries.
		while (i < 2) {
			EndpointSwitchHandler endpointSwitchHandler = new EndpointSwitchHandler(
					this, (BinarySwitch) endpointSwitches.get(i));
			EndpointMeterHandler endpointMeterHandler = new EndpointMeterHandler(
					this, (MeterCommandHandler) endpointMeters.get(i));

			new MeteredSwitchDevice(deviceManager, endPointIds[i],
					i + 1, endpointSwitchHandler,
					endpointMeterHandler);
			i++;
		}
	}

	@Override
	public final int getChannelCount() {
		return 2;
	}

	@Override
	public final void setStatus(NodeStatus state) {
		super.setStatus(state);
		// Status goes to the router and every endpoint switch and meter, each with getStatus()
		// read after super.setStatus.
		multiChannelHandler.setStatus(getStatus());
		for (BinarySwitch endpointSwitch : (ArrayList<BinarySwitch>) endpointSwitches) {
			endpointSwitch.setStatus(getStatus());
		}
		for (MeterCommandHandler m : (ArrayList<MeterCommandHandler>) endpointMeters) {
			m.setStatus(getStatus());
		}
	}

	public static boolean isSupported(int manufacturer, int product, int version) {
		// Unlike GasLock, the version must also match, exactly 0x0100.
		if (manufacturer == 0x014d && product == 0x0101 && version == 0x0100)
			return true;
		else
			return false;
	}

	@Override
	protected final String getName() {
		return "Acme PowerStrip";
	}

	@Override
	public final void onFetch(Callback callback) {
		// Starts at endpoint 1; the chain moves on to the last endpoint by itself.
		fetchEndpoint(1, callback);
	}

	/**
	 * Builds one chain per endpoint. The next endpoint's chain receives the current
	 * action's callback, so endpoint 1's chain ends only after the chain reaches the last
	 * endpoint.
	 */
	void fetchEndpoint(int endNo, Callback callback) {
		new TaskChain(getName()
				+ " fetch", callback)
				.add(new SwitchGetAction(this, "Endpoint " + endNo + " : switch get", endNo))
				.add(new KwhGetAction(this, "Endpoint " + endNo + " : kWh get", endNo))
				.add(new WattGetAction(this, "Endpoint " + endNo + " : Watt get", endNo))
				.add(new NextEndpointAction(this, "Next Endpoint", endNo))
				.start();
	}

	@Override
	public final void refresh(Callback callback) {
		// Same path as onFetch.
		fetchEndpoint(1, callback);
	}

	private DeviceResetLocallyHandler eventSource;
}
