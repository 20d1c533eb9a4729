package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.DoorLockSign;
import com.dorlelia.haf.zwave.command.WeekDay;
import com.dorlelia.haf.zwave.command.UserCodeStatus;

/**
 * Receives decoded values as plain ints; the interface checks no ranges, so implementations must
 * handle any int value.
 */
public interface CommandHandler {

	void onStatus(int status);

	void onLevel(int levelAndState, int duration);

	void onConfigured(int year, int month, int day, int hour, int minute, int second, int timezonehour, int timezoneminute,
		int dststart, int dstend, int dst, int minuteoffset);

	void onRouteUpdate(int slot, int scheme, WeekDay param, int schedule, int dwell, int retry, int schedules);

	void onNameChanged(int charset, UserCodeStatus status, String name);

	void onAssociation(DoorLockSign doorlockopmode, int insidehandle, int notification, DoorLockSign outsidehandle, int timeout);
}
