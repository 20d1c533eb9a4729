package com.dorlelia.haf.zwave.node.ryherd;

import android.os.Handler;

import com.dorlelia.haf.device.NodeEndpoints;
import com.dorlelia.haf.endpoint.PasscodeOkListener;
import com.dorlelia.haf.endpoint.PasscodeResetCallback;
import com.dorlelia.haf.endpoint.ValueEndpoint;
import com.dorlelia.haf.endpoint.model.Item;
import com.dorlelia.haf.endpoint.model.ItemSink;
import com.dorlelia.haf.endpoint.model.Property;
import com.dorlelia.haf.endpoint.model.ValueSink;
import com.dorlelia.haf.endpoint.model.value.SwitchValue;
import com.dorlelia.haf.util.Callback;
import com.dorlelia.haf.util.TaskChain;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.command.BasicCommandHandler;
import com.dorlelia.haf.zwave.command.BatteryHandler;
import com.dorlelia.haf.zwave.command.ConfigCommand;
import com.dorlelia.haf.zwave.command.MultiChannelUnsupportedHandler;
import com.dorlelia.haf.zwave.command.SensorMultilevelHandler;
import com.dorlelia.haf.zwave.command.WakeUpCommandClass;
import com.dorlelia.haf.zwave.command.listener.ByteReceiver;
import com.dorlelia.haf.zwave.command.listener.ByteSender;
import com.dorlelia.haf.zwave.command.listener.RegionListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.LinkedList;

/**
 * Sensor node with three endpoints (motion, luminance, temperature) that is not listening and is
 * polled through setup, wake-up and fetch task chains.
 */
public class Hsm100 extends ZwaveNode implements RegionListener, ByteReceiver, ByteSender {

	int wakeIntervalUnits;

	ValueSink luminanceSink;
	SensorMultilevelHandler luminanceCc;

	ValueSink temperatureSink;
	SensorMultilevelHandler temperatureCc;

	ItemSink motionSink;
	SensorMultilevelHandler motionCc;

	ConfigCommand configCc;
	BatteryHandler associationCc;
	WakeUpCommandClass notificationCc;

	private MultiChannelUnsupportedHandler wakeUpCc;
	private BasicCommandHandler batteryCc;

	public Hsm100(byte id, Driver driver, Network owner, Controller controller) {
		super(id, driver, owner, controller);

		// Each sensor handler below is bound to this handler with its endpoint number (1, 2, 3),
		// so it must exist before them.
		wakeUpCc = new MultiChannelUnsupportedHandler(owner, controller, id,
				false, this);
		addCommandClass(wakeUpCc);

		batteryCc = new BasicCommandHandler(owner, controller, id, false, this);
		batteryCc.setBasicListener(this);
		addCommandClass(batteryCc);

		configCc = new ConfigCommand(owner, controller, id, false, this);
		addCommandClass(configCc);

		associationCc = new BatteryHandler(owner, controller, id, false, this);
		associationCc.setBatteryListener(this);
		addCommandClass(associationCc);

		initBattery();

		notificationCc = new WakeUpCommandClass(owner, controller, id, false,
				this);
		notificationCc.setListener(this);
		addCommandClass(notificationCc);

		initWakeUp();

		motionCc = new SensorMultilevelHandler(owner, controller, id, false,
				this);
		motionCc.setEndPointHandler(wakeUpCc, (byte) 1);
		motionCc.setListener(new MotionReportHandler(this));
		addCommandClass(motionCc);

		luminanceCc = new SensorMultilevelHandler(owner, controller, id, false,
				this);
		luminanceCc.setEndPointHandler(wakeUpCc, (byte) 2);
		luminanceCc.setListener(new LuminanceReportHandler(this));
		addCommandClass(luminanceCc);

		temperatureCc = new SensorMultilevelHandler(owner, controller, id,
				false, this);
		temperatureCc.setEndPointHandler(wakeUpCc, (byte) 3);
		temperatureCc.setListener(new TemperatureReportHandler(this));
		addCommandClass(temperatureCc);

		// The node is registered as not listening.
		setListening(false, false);

		// The starting interval of 720 units may be clamped or snapped by onRegion. The timeout is
		// 720 * 1500 = 1,080,000.
		wakeIntervalUnits = 720;
		setWakeTimeout(wakeIntervalUnits * 1500);
	}

	// reads the current values of the three sensors and the battery
	final void fetchDevices(Callback callback) {

		new TaskChain("HSM100 fetch devices", callback)

				.then(new MotionFetcher(this, "motion sensor"))

				.then(new LuminanceFetcher(this, "luminance sensor"))

				.then(new TemperatureFetcher(this, "temperature sensor"))

				.then(new BatteryFetcher(this, "battery"))

				.start();
	}

	/**
	 * Only an exact match of all three identifiers is supported.
	 */
	public static boolean isSupported(int vendor, int type, int id) {
		return vendor == 0x1e && type == 2 && id == 1;
	}

	// ===== endpoints =====

	@Override
	public final int getEndpointCount() {
		return 3;
	}

	@Override
	public final void initEndpoints(NodeEndpoints host, int endpoints[]) {

		super.initEndpoints(host, endpoints);

		// endpoint.0 : motion sensor
		{
			motionSink = new ItemSink();
			new PasscodeResetCallback(host, endpoints[0], motionSink);
		}

		// endpoint.1 : luminance sensor
		{
			luminanceSink = new ValueSink();
			new PasscodeOkListener(host, endpoints[1], 2, luminanceSink);
		}

		// endpoint.2 : temperature sensor
		{
			temperatureSink = new ValueSink();
			new ValueEndpoint(host, endpoints[2], 3, temperatureSink);
		}
	}

	// ===== bootstrap =====

	@Override
	public final void setup(final Callback callback) {

		new TaskChain("HSM100 setup", callback)

		.then(new SensitivitySetter(this, "sensitivity"))

				.then(new TimeSetter(this, "time"))

				.then(new LedSetter(this, "led setup"))

				.then(new LightThresholdSetter(this, "light threshold"))

				.then(new AwakenessSetter(this, "awakeness"))

				.then(new OnValueSetter(this, "on value"))

				.then(new WakeIntervalGetter(this, "get wake interval"))

				.then(new WakeIntervalSetter(this, "set wake interval"))

				.then(new InitialValuesFetcher(this, "fetch initial values"))

				.then(new SetupSleepTask(this, "let sleep"))

				.start();
	}

	// ===== working =====

	@Override
	public final void onFinish() {

		new TaskChain("HSM100 wakeup", new Callback(new Handler(), "wakup hanlding", null))

				.then(new DeviceValuesFetcher(this, "fetch device values"))

				.then(new AssocRequestHandler(this, "handle a pending assoc request"))

				.then(new WakeupSleepTask(this, "let sleep"))

				.start();
	}

	@Override
	public final void onIdle() {
	}

	// ===== interval controller =====

	@Override
	public final void onRegion(int min, int max, int defValue, int step) {

		if (wakeIntervalUnits < min) {

			wakeIntervalUnits = min;

		} else if (wakeIntervalUnits > max) {

			wakeIntervalUnits = max;

		} else {

			wakeIntervalUnits = (wakeIntervalUnits - min) / step * step + min;
		}

		String.format("interval capabilities reported : (%d/%d/%d/%d) %d",
				min, max, defValue, step, wakeIntervalUnits);

		// The new interval only takes effect through this call.
		updateWakeTimeout(wakeIntervalUnits * 1500);
	}

	// ===== endpoint.0 =====

	@Override
	public final void onReceiveByte(byte b) {

		LinkedList<Item> l = new LinkedList<Item>();

		SwitchValue value = b == (byte) 0x00 ? SwitchValue.OFF : SwitchValue.ON;

		l.add(new Item(Property.OPER, value));

		motionSink.update(l);
	}

	@Override
	public final void sendByte(byte b) {

		getBatteryEndpoint().sendByte(b);
	}

	// ===== node.continued =====

	@Override
	protected final String getDeviceName() {

		return "HSM100";
	}
}
