package com.dorlelia.haf.zwave.node.tronico;

import android.os.Handler;

import com.dorlelia.haf.device.NodeEndpoints;
import com.dorlelia.haf.endpoint.LevelEndpoint;
import com.dorlelia.haf.endpoint.model.CurtainProperty;
import com.dorlelia.haf.endpoint.model.Item;
import com.dorlelia.haf.endpoint.model.LevelSetSink;
import com.dorlelia.haf.endpoint.model.value.SwitchValue;
import com.dorlelia.haf.util.Callback;
import com.dorlelia.haf.util.Logger;
import com.dorlelia.haf.zwave.Controller;
import com.dorlelia.haf.zwave.Driver;
import com.dorlelia.haf.zwave.command.ConfigCommand;
import com.dorlelia.haf.zwave.command.MultilevelSwitch;
import com.dorlelia.haf.zwave.command.listener.ByteListener3;
import com.dorlelia.haf.zwave.command.listener.CommandListener;
import com.dorlelia.haf.zwave.network.Network;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.LinkedList;

public class TronicoCurtain extends ZwaveNode implements CommandListener, ByteListener3 {

	private final Logger logger = new Logger("Tronico Curtain");


	private LevelSetSink levelSink;
	ConfigCommand configCc;
	private MultilevelSwitch levelCc;

	public TronicoCurtain(byte id, Driver driver, Network owner, Controller controller) {
		super(id, driver, owner, controller);

		configCc = new ConfigCommand(owner, controller, id, false, this);
		configCc.setListener(this);
		addCommandClass(configCc);

		levelCc = new MultilevelSwitch(owner, controller, id, false, this);
		levelCc.setListener(this);
		addCommandClass(levelCc);

		// 60 * 60 * 1000 = 3,600,000.
		setCheckInterval(60 * 60 * 1000);
	}

	public static boolean isSupported(int vendor, int type, int id) {
		return vendor == 0x0111 && type == 0x3000 && id == 80;
	}

	@Override
	protected final String getDeviceName() {

		return "Tronic Curtain Controll Module";
	}

	// ===== endpoint =====

	@Override
	public final int getEndpointCount() {

		return 1;
	}

	@Override
	public final void initEndpoints(NodeEndpoints host, int endpoints[]) {

		super.initEndpoints(host, endpoints);

		levelSink = new LevelSink(this);

		new LevelEndpoint(host, endpoints[0], levelSink);
	}

	@Override
	public final void setup(final Callback callback) {
		configCc.getParam(CurtainCommand.GET_CURRENT_POSITION.code, new GetPositionCallback(this, new Handler(),
				"get current position", callback));
	}

	@Override
	public final void onCommand(byte command, byte[] params) {
		// fromCode returns null for unknown codes, so == compares without throwing. params must
		// not be empty.
		if (CurtainCommand.fromCode(command) == CurtainCommand.GET_CURRENT_POSITION) {
			byte current = params[params.length - 1];
			onByte3(current);
		}
	}

	@Override
	public final void onByte3(byte b) {
		// Masking gives the unsigned byte 0..255.
		int i = b & 0xff;

		// The byte 0xfe produces no update.
		if (i != 0xfe) {
			LinkedList<Item> l = new LinkedList<Item>();
			// device positions above 0x24 are one lower than the level
			int n = i > 0x24 ? i + 1 : i;
			if (n > 100)
				n = 100;

			// OPER is reported as ON for every position, including 0.
			l.add(new Item(CurtainProperty.OPER, SwitchValue.ON));
			l.add(new Item(CurtainProperty.LEVEL, Integer.valueOf(n)));

			levelSink.update(l);
		}
	}
}
