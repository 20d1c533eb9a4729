/*
 * Builds the command-list report for one association group in reply to a request frame. It lists
 * node and endpoint pairs and carries the request's encryption and CRC state into the reply's
 * properties.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AssociationGroupCommandListReportCommand extends CommandWaitTask {

	AssociationGroupCommandListReportCommand(AssociationGroupInfoHandler handler, Callback callback, AssociationEntry[] associations, byte associationGroup, Frame request) {
		super(handler, callback);
		owner = handler;
		this.associations = associations;
		group = associationGroup;
		this.request = request;
	}	
	
	final AssociationGroupInfoHandler owner;
	final AssociationEntry[] associations;
	final byte group;
	final Frame request;

	@Override
	public final Frame buildCommand() {
		// Four header bytes plus two per entry; 3 entries give a 10-byte frame.
		int l = associations.length * 2 + 4;
		Frame tx = new Frame(l);
		tx.putByte(AssociationGroupInfoHandler.COMMAND_CLASS_ID);
		tx.putByte(AssociationGroupInfoHandler.CMD_GROUP_COMMAND_LIST_REPORT);
		tx.putByte(group);
		// The count is written as one byte, so more than 255 entries would wrap.
		tx.putByte((byte) associations.length);
		// Entries go out in array order; an empty array gives a 4-byte frame with a count of 0.
		for (AssociationEntry entry: associations) {
			tx.putByte(entry.nodeId);
			tx.putByte(entry.endpoint);
		}
		// The reply is marked plain when the request has no "encrypted" property, and no crc when
		// it has no "crc16" property.
		if (!request.hasProperty("encrypted"))
			tx.setProperty("plain", true);
		if (!request.hasProperty("crc16"))
			tx.setProperty("no crc", true);
		return tx;
	}
}
