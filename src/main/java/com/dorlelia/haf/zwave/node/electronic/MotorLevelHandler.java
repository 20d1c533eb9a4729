/*
 * Turns the app's on/off and level into a Switch Multilevel Set on node.levelSwitch, with a
 * fire-and-forget callback whose outcome nothing here checks.
 */
package com.dorlelia.haf.zwave.node.electronic;

import android.os.Handler;

import com.dorlelia.haf.device.handler.MultilevelDeviceHandler;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;

/** The motor's level as the app sets it: Switch Multilevel Set, the reverse of MotorLevelListener's shift. */
final class MotorLevelHandler extends MultilevelDeviceHandler {
	final ABMHZv2 node;

	MotorLevelHandler(ABMHZv2 node) {
		this.node = node;
	}

	@Override
	public void onLevelSet(OnOffState state, int level) {
		// OFF always sends 0. ON above 37 is lowered by one, so 38 sends 37 and 100 sends 99,
		// while 37 and below, and 255, go unchanged.
		if (state == OnOffState.OFF)
			level = 0;
		else if (level > 37 && level != 0xFF)
			level--;
		node.levelSwitch.setLevel((byte) level, new Callback(new Handler(), "motor level", null));
	}
}
