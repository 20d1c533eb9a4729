package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.NotificationType;

public interface MessageListener {

	/**
	 * msg is a signed byte; values above 127 arrive as negatives.
	 */
	void onDeviceByte(NotificationType deviceNotification, byte msg);
}
