/*
 * Drives a curtain module through a configuration handler and a multilevel-switch handler. Level
 * requests go out through LevelSink as configuration writes. Positions come back either as
 * GET_CURRENT_POSITION parameter reports or as level reports, and both paths end in onLevelReport,
 * which updates the device handler created in bind. setup reads the current position once, and the
 * constructor sets a poll interval of 60 × 60 × 1000.
 */
package com.dorlelia.haf.zwave.node.tronico;

import android.os.Handler;

import com.dorlelia.haf.data.NodeRecord;
import com.dorlelia.haf.device.MultilevelDevice;
import com.dorlelia.haf.device.handler.MultilevelAttribute;
import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.MultilevelDeviceHandler;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.util.Logger;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.command.ConfigCommand;
import com.dorlelia.haf.zwave.command.MultilevelSwitch;
import com.dorlelia.haf.zwave.command.listener.LevelListener;
import com.dorlelia.haf.zwave.command.listener.ParamListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.LinkedList;

public class TronicoCurtain extends ZwaveNode implements ParamListener, LevelListener {

	private final Logger logger = new Logger("Tronico Curtain");


	private MultilevelDeviceHandler levelSink;
	ConfigCommand configCc;
	private MultilevelSwitch levelCc;

	public TronicoCurtain(byte id, Driver driver, Network network, Controller controller) {
		super(id, driver, network, controller);

		configCc = new ConfigCommand(network, controller, id, false, this);
		configCc.setListener(this);
		addCommandClass(configCc);

		levelCc = new MultilevelSwitch(network, controller, id, false, this);
		levelCc.setListener(this);
		addCommandClass(levelCc);

		setPollInterval(60 * 60 * 1000);
	}

	public static boolean isSupported(int vendor, int type, int id) {
		return vendor == 0x0111 && type == 0x3000 && id == 80;
	}

	@Override
	protected final String getName() {

		return "Tronic Curtain Controll Module";
	}

	// ===== endpoint =====

	@Override
	public final int getChannelCount() {

		return 1;
	}

	@Override
	public final void bind(NodeRecord host, int endpoints[]) {

		super.bind(host, endpoints);

		levelSink = new LevelSink(this);

		new MultilevelDevice(host, endpoints[0], levelSink);
	}

	@Override
	public final void setup(final Callback callback) {
		// GetPositionCallback wraps `callback`, so setup finishes through that position read.
		configCc.getParam(CurtainCommand.GET_CURRENT_POSITION.code, new GetPositionCallback(this, new Handler(),
				"get current position", callback));
	}

	@Override
	public final void onParamValue(byte command, byte[] params) {
		// A null from fromCode for an unknown code simply fails this comparison.
		if (CurtainCommand.fromCode(command) == CurtainCommand.GET_CURRENT_POSITION) {
			// The position is the last parameter byte; an empty params array throws
			// ArrayIndexOutOfBoundsException.
			byte current = params[params.length - 1];
			onLevelReport(current);
		}
	}

	@Override
	public final void onLevelReport(byte b) {
		// Masking with 0xff reads the byte as 0 to 255, and 0xfe produces no update.
		int i = b & 0xff;

		if (i != 0xfe) {
			LinkedList<AttributeValue> l = new LinkedList<AttributeValue>();
			// device positions above 0x24 are one lower than the level
			int n = i > 0x24 ? i + 1 : i;
			// For example, 36 stays 36, 49 becomes 50, and 100 becomes 101, which is clamped to
			// 100.
			if (n > 100)
				n = 100;

			l.add(new AttributeValue(MultilevelAttribute.OPER, OnOffState.ON));
			l.add(new AttributeValue(MultilevelAttribute.LEVEL, Integer.valueOf(n)));

			// levelSink exists only after bind, so level reports depend on bind having run.
			levelSink.updateAttributes(l);
		}
	}
}
