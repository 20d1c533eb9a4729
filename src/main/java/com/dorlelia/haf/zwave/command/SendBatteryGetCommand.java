/*
 * Task that builds the two-byte Battery Get request, class 0x80 then subcommand 0x02;
 * BatteryHandler sets the awaited report and sends it.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class SendBatteryGetCommand extends ReportWaitTask {

	SendBatteryGetCommand(BatteryHandler command, Callback callback) {
		super(command, callback);
		owner = command;
	}	
	
	final BatteryHandler owner;
	
	@Override
	public final Frame buildCommand() {
		Frame tx = new Frame(2);
		tx.putByte((byte) BatteryHandler.COMMAND_CLASS_ID);
		tx.putByte((byte) BatteryHandler.CMD_BATTERY_GET);
		return tx;
	}
}
