/*
 * Turns level requests from the multilevel device into SET_TARGET_POSITION writes through the
 * curtain's config handler. It uses a standalone callback, so nothing waits on the write.
 */
package com.dorlelia.haf.zwave.node.tronico;

import android.os.Handler;

import com.dorlelia.haf.device.handler.MultilevelDeviceHandler;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;

final class LevelSink extends MultilevelDeviceHandler {
	final TronicoCurtain curtain;

	LevelSink(TronicoCurtain curtain) {
		super();
		this.curtain = curtain;
	}

	@Override
	public final void onLevelSet(OnOffState value, int level) {
		// The byte cast keeps the low eight bits as a signed value. For example, level 50 becomes
		// position 49 and is sent as {0, 49}.
		int newPosition = (byte) level;
		// levels above 0x24 map to one position lower on the device
		if (newPosition > 0x24) {
			newPosition = (byte) (newPosition - 1);
		}
		curtain.configCc.setParam(CurtainCommand.SET_TARGET_POSITION.code,
				new byte[]{0, (byte) newPosition},
				new Callback(new Handler(),
						"set target position", null));
	}
}
