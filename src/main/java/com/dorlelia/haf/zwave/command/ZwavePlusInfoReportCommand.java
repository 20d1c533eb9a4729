/*
 * Builds the Z-Wave Plus info report that answers a received get. Every field is fixed in the
 * constructor, so each report has the same body; only the security and CRC flags change, following
 * the request.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class ZwavePlusInfoReportCommand extends CommandWaitTask {

    ZwavePlusInfoReportCommand(ZwavePlusInfoHandler handler, Callback callback, Frame request) {
        super(handler, callback);
        owner = handler;
        this.request = request;
        // Fixed content: version 1, zeroed flags and options, and icon 256 for both icons.
        version = 1;
        flags = 0;
        options = 0;
        installerIcon = 256;
        userIcon = 256;
    }

    final ZwavePlusInfoHandler owner;
    final byte version;
    final byte flags;
    final byte options;
    final short installerIcon;
    final short userIcon;
    /**
     * The get being answered; buildCommand reads its properties, so it must not be null.
     */
    final Frame request;

    @Override
    public final Frame buildCommand() {
        // Nine bytes: two header bytes, three single bytes and two big-endian shorts. 256 goes out
        // as 0x01 0x00.
        Frame sec = new Frame(9);
        sec.putByte((byte) ZwavePlusInfoHandler.COMMAND_CLASS_ID);
        sec.putByte((byte) ZwavePlusInfoHandler.CMD_ZWAVEPLUS_INFO_REPORT);
        sec.putByte(version);
        sec.putByte(flags);
        sec.putByte(options);
        sec.putShort(installerIcon);
        sec.putShort(userIcon);

        // Unless the request carries "encrypted" or "crc16", the reply is marked "plain" or "no
        // crc" to match.
        if (!request.hasProperty("encrypted"))
            sec.setProperty("plain", true);
        if (!request.hasProperty("crc16"))
            sec.setProperty("no crc", true);

        return sec;
    }
}
