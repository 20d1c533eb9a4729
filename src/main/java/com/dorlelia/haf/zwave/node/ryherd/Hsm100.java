/*
 * Drives a battery-powered, non-listening sensor node with three sensors. The constructor
 * registers the command-class handlers and binds three sensor-multilevel handlers to multi-channel
 * endpoints 1, 2 and 3. Their report handlers push values into the motion, luminance and
 * temperature sinks, which exist only after bind has run. setup runs a chain of configuration
 * tasks that ends by letting the node sleep. onFinish runs a chain that fetches values, serves a
 * pending association request and lets the node sleep. The wake interval is kept in units and
 * always passed to the wakeup check multiplied by 1500.
 */
package com.dorlelia.haf.zwave.node.ryherd;

import android.os.Handler;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.channel.LuminancePercentChannel;
import com.dorlelia.haf.device.BinarySensorDevice;
import com.dorlelia.haf.channel.TemperatureChannel;
import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.BinarySensorHandler;
import com.dorlelia.haf.device.handler.BinarySensorAttribute;
import com.dorlelia.haf.channel.value.SensorValue;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.task.TaskChain;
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

public class Hsm100 extends ZwaveNode implements RegionListener, ByteReceiver, ByteSender {

	/**
	 * Starts at 720 and is snapped into the reported region by onRegion.
	 */
	int wakeIntervalUnits;

	/**
	 * The sinks stay null until bind assigns them; the report handlers write straight into them.
	 */
	SensorValue luminanceSink;
	SensorMultilevelHandler luminanceCc;

	SensorValue temperatureSink;
	SensorMultilevelHandler temperatureCc;

	BinarySensorHandler motionSink;
	SensorMultilevelHandler motionCc;

	ConfigCommand configCc;
	BatteryHandler batteryCc;
	WakeUpCommandClass wakeUpCc;

	private MultiChannelUnsupportedHandler multiChannelCc;
	private BasicCommandHandler basicCc;

	public Hsm100(byte id, Driver driver, Network network, Controller controller) {
		super(id, driver, network, controller);

		// This handler is created first because each sensor handler below uses it as its endpoint
		// handler.
		multiChannelCc = new MultiChannelUnsupportedHandler(network, controller, id,
				false, this);
		addCommandClass(multiChannelCc);

		basicCc = new BasicCommandHandler(network, controller, id, false, this);
		basicCc.setBasicListener(this);
		addCommandClass(basicCc);

		configCc = new ConfigCommand(network, controller, id, false, this);
		addCommandClass(configCc);

		batteryCc = new BatteryHandler(network, controller, id, false, this);
		batteryCc.setBatteryListener(this);
		addCommandClass(batteryCc);

		enableBattery();

		wakeUpCc = new WakeUpCommandClass(network, controller, id, false,
				this);
		wakeUpCc.setListener(this);
		addCommandClass(wakeUpCc);

		enableWakeup();

		motionCc = new SensorMultilevelHandler(network, controller, id, false,
				this);
		// Endpoint numbers here start at 1. bind uses indexes 0 to 2 of its endpoints array for
		// the same three sensors.
		motionCc.setEndPointHandler(multiChannelCc, (byte) 1);
		motionCc.setListener(new MotionReportHandler(this));
		addCommandClass(motionCc);

		luminanceCc = new SensorMultilevelHandler(network, controller, id, false,
				this);
		luminanceCc.setEndPointHandler(multiChannelCc, (byte) 2);
		luminanceCc.setListener(new LuminanceReportHandler(this));
		addCommandClass(luminanceCc);

		temperatureCc = new SensorMultilevelHandler(network, controller, id,
				false, this);
		temperatureCc.setEndPointHandler(multiChannelCc, (byte) 3);
		temperatureCc.setListener(new TemperatureReportHandler(this));
		addCommandClass(temperatureCc);

		setListening(false, false);

		wakeIntervalUnits = 720;
		// 720 units give an initial check value of 720 × 1500 = 1,080,000.
		scheduleWakeupCheck(wakeIntervalUnits * 1500);
	}

	// reads the current values of the three sensors and the battery
	final void fetchDevices(Callback callback) {

		new TaskChain("HSM100 fetch devices", callback)

				.add(new MotionFetcher(this, "motion sensor"))

				.add(new LuminanceFetcher(this, "luminance sensor"))

				.add(new TemperatureFetcher(this, "temperature sensor"))

				.add(new BatteryFetcher(this, "battery"))

				.start();
	}

	public static boolean isSupported(int vendor, int type, int id) {
		// All three identifiers must match exactly, or the node is not supported.
		return vendor == 0x1e && type == 2 && id == 1;
	}

	// ===== endpoints =====

	@Override
	public final int getChannelCount() {
		// This must match the indexes bind reads, 0 to 2, so bind needs an endpoints array of at
		// least three entries.
		return 3;
	}

	@Override
	public final void bind(NodeRecord host, int endpoints[]) {

		super.bind(host, endpoints);

		// endpoint.0 : motion sensor
		{
			motionSink = new BinarySensorHandler() {
			};
			new BinarySensorDevice(host, endpoints[0], motionSink);
		}

		// endpoint.1 : luminance sensor
		{
			luminanceSink = new SensorValue();
			new LuminancePercentChannel(host, endpoints[1], 2, luminanceSink);
		}

		// endpoint.2 : temperature sensor
		{
			temperatureSink = new SensorValue();
			new TemperatureChannel(host, endpoints[2], 3, temperatureSink);
		}
	}

	// ===== bootstrap =====

	@Override
	public final void setup(final Callback callback) {

		// The configuration writes run first, then the wake interval is read and written, initial
		// values are fetched, and the node is let sleep. `callback` is given to the chain itself.
		new TaskChain("HSM100 setup", callback)

		.add(new SensitivitySetter(this, "sensitivity"))

				.add(new TimeSetter(this, "time"))

				.add(new LedSetter(this, "led setup"))

				.add(new LightThresholdSetter(this, "light threshold"))

				.add(new AwakenessSetter(this, "awakeness"))

				.add(new OnValueSetter(this, "on value"))

				.add(new WakeIntervalGetter(this, "get wake interval"))

				.add(new WakeIntervalSetter(this, "set wake interval"))

				.add(new InitialValuesFetcher(this, "fetch initial values"))

				.add(new SetupSleepTask(this, "let sleep"))

				.start();
	}

	// ===== working =====

	@Override
	public final void onFinish() {

		// The chain has no outer callback. new Handler() ties it to the calling thread's Looper,
		// so this must run on a thread that has one.
		new TaskChain("HSM100 wakeup", new Callback(new Handler(), "wakup hanlding", null))

				.add(new DeviceValuesFetcher(this, "fetch device values"))

				.add(new AssocRequestHandler(this, "handle a pending assoc request"))

				.add(new WakeupSleepTask(this, "let sleep"))

				.start();
	}

	@Override
	public final void onIdle() {
	}

	// ===== interval controller =====

	@Override
	public final void onRegion(int min, int max, int defValue, int step) {

		// The value is clamped into [min, max]; otherwise it is rounded down onto the step grid
		// starting at min. For example, 720 with min 60, max 1000 and step 100 gives (660 / 100) *
		// 100 + 60 = 660. A step of 0 leaves the value unchanged and avoids a division by zero.
		if (wakeIntervalUnits < min) {

			wakeIntervalUnits = min;

		} else if (wakeIntervalUnits > max) {

			wakeIntervalUnits = max;

		} else if (step != 0) {

			wakeIntervalUnits = (wakeIntervalUnits - min) / step * step + min;
		}

		// The updated value is rescheduled with the same 1500 factor used at construction.
		updateWakeupCheck(wakeIntervalUnits * 1500);
	}

	// ===== endpoint.0 =====

	@Override
	public final void onReceiveByte(byte b) {

		LinkedList<AttributeValue> l = new LinkedList<AttributeValue>();

		// Byte 0x00 maps to OFF and every other byte to ON. The result goes to the same motion
		// sink that MotionReportHandler writes.
		OnOffState value = b == (byte) 0x00 ? OnOffState.OFF : OnOffState.ON;

		l.add(new AttributeValue(BinarySensorAttribute.OPER, value));

		motionSink.updateAttributes(l);
	}

	@Override
	public final void onBatteryLevel(byte b) {

		getBatteryStatus().setLevel(b);
	}

	// ===== node.continued =====

	@Override
	protected final String getName() {

		return "HSM100";
	}
}
