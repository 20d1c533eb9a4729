package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.NotificationType;

import java.util.List;

public interface MessageListener {

	/**
	 * msg is a signed byte; values above 127 arrive as negatives.
	 */
	void onDeviceByte(NotificationType deviceNotification, byte msg);

	/**
	 * Supported notifications report: the notification types the device supports.
	 */
	default void onSupportedNotifications(List<NotificationType> types) {
	}

	/**
	 * Event supported report: the events the device supports for one notification type.
	 */
	default void onSupportedEvents(NotificationType type, List<Byte> events) {
	}
}
