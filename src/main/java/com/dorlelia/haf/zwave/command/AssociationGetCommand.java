package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AssociationGetCommand extends ReportWaitTask {

	/**
	 * Builds an association get request for one group and waits for its report through
	 * ReportWaitTask.
	 */
	AssociationGetCommand(Association association, Callback listener, byte group) {
		super(association, listener);
		owner = association;
		level = group;
	}
	
	final Association owner;
	final byte level;

	@Override
	public final Frame buildCommand() {
		// The third byte is the group given to the constructor, although the field holds it as
		// "level".
		Frame tx = new Frame(3);
		// The same 0x85 class byte heads the set, remove, report and groupings frames; 0x02
		// selects get.
		tx.putByte((byte) 0x85);
		tx.putByte((byte) 0x02);
		tx.putByte(level);
		return tx;
	}
}
