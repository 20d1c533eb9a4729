package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.Frame;

public interface ChannelListener {

	/**
	 * onGroupInfoGet adds the list mode flag to the group id and Frame that the other two pass.
	 */
	void onGroupInfoGet(boolean listMode, byte groupId, Frame frame);

	void onGroupNameGet(byte groupId, Frame frame);

	void onCommandListGet(byte groupId, Frame frame);
}
