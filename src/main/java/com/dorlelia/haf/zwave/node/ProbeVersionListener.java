/*
 * Listener for Version reports. The four-byte report becomes the node's protocol and firmware
 * strings, and each per-class report goes into the plain or the secure version map, chosen by the
 * flag fixed at construction.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command.listener.ByteCommandSink;

/** Stores the node's protocol and firmware versions and its command class versions, plain or secure. */
final class ProbeVersionListener implements ByteCommandSink {
    final ProbedNode node;
    final boolean secure;

    ProbeVersionListener(ProbedNode node) {
        this(node, false);
    }

    ProbeVersionListener(ProbedNode node, boolean secure) {
        this.node = node;
        this.secure = secure;
    }

    @Override
    public void onQuad(byte protocol, byte protocolSub, byte application, byte applicationSub) {
        // Each byte is masked to 0..255, so bytes 4 and -56 give "4.200" rather than a negative
        // part.
        node.zlibVersion = (protocol & 0xff) + "." + (protocolSub & 0xff);
        node.firmwareVersion = (application & 0xff) + "." + (applicationSub & 0xff);
    }

    /** A class reported as version 0 is not supported after all. */
    @Override
    public void onPair(byte commandClass, byte version) {
        (secure ? node.secureCommandVersions : node.commandClassVersions).put(commandClass & 0xff, version);
        // The version is stored before support is cleared, so the map keeps a 0 entry for that
        // class.
        if (version == 0)
            ProbedNode.clearCommandClassSupport(node, commandClass, secure);
    }
}
