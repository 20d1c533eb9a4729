/*
 * Builds the group info report for a set of association groups in reply to a request frame. It
 * writes one fixed-size record per group and carries the request's encryption and CRC state into
 * the reply's properties.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class AssociationGroupInfoReportCommand extends CommandWaitTask {

	AssociationGroupInfoReportCommand(AssociationGroupInfoHandler handler, Callback callback, AssociationGroup[] supportedGroups, boolean allProfiles, Frame request) {
		super(handler, callback);
		owner = handler;
		groups = supportedGroups;
		flagA = allProfiles;
		// flagB is always false, so bit 6 of the count byte is never set.
		flagB = false;
		this.request = request;
	}	
	
	final AssociationGroupInfoHandler owner;
	final AssociationGroup[] groups;
	final boolean flagA;
	final boolean flagB;
	final Frame request;

	@Override
	public final Frame buildCommand() {
		// Three header bytes plus seven per group: 2 groups give 17 bytes.
		int l = groups.length * 7 + 3;
		Frame tx = new Frame(l);
		tx.putByte(AssociationGroupInfoHandler.COMMAND_CLASS_ID);
		tx.putByte(AssociationGroupInfoHandler.CMD_GROUP_INFO_REPORT);
		// Bit 7 is flagA, bit 6 is flagB and the low bits hold the count. With flagA set and 3
		// groups the byte is 0x83, so the count must stay below 64.
		tx.putByte((byte) (((flagA ? 1 << 7 : 0) | (flagB ? 1 << 6 : 0)) | groups.length));
		for (AssociationGroup ag: groups) {
			// Each group writes seven bytes: id, mode, profile (two bytes), reserved and event.
			tx.putByte(ag.groupId);
			tx.putByte((byte) 0);
			tx.putByte((byte) 0);
			// Only groupId and profile come from the group; the other bytes and the trailing short
			// are zero.
			tx.putByte(ag.profile);
			tx.putByte((byte) 0);
			tx.putShort((short) 0);
		}
		if (!request.hasProperty("encrypted"))
			tx.setProperty("plain", true);
		if (!request.hasProperty("crc16"))
			tx.setProperty("no crc", true);
		return tx;
	}
}
