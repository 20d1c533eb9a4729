/*
 * Receives decoded user code and schedule reports: the user count, the weekday and year slot
 * counts, one year or weekday schedule slot per call, one user code with its status, and a time
 * offset with separate signs for the hour offset and the daylight saving offset.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.TimeOffsetSign;
import com.dorlelia.haf.zwave.command.WeekDay;
import com.dorlelia.haf.zwave.command.UserCodeStatus;

public interface CommandHandler {

	void onUsersNumber(int count);

	void onTypeSupported(int weekdaySlots, int yearSlots);

	void onYearSchedule(int id, int slotId, int startYear, int startMonth, int startDay, int startHour, int startMinute,
		int stopYear, int stopMonth, int stopDay, int stopHour, int stopMinute);

	void onWeekdaySchedule(int id, int slotId, WeekDay weekDay, int startHour, int startMinute, int stopHour, int stopMinute);

	void onUserCode(int identifier, UserCodeStatus status, String userCode);

	void onTimeOffset(TimeOffsetSign hourSign, int hours, int minutes, TimeOffsetSign dstSign, int dstMinutes);
}
