/*
 * Adapter that routes multi channel group reports through ProbeAssociationListener, so both kinds
 * fill node.associationGroups under the same bounds rules.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command.listener.ByteSink;

/** A multi channel association group's report: recorded like a plain association group. */
final class ProbeMultiAssociationListener implements ByteSink {
    final ProbedNode node;

    ProbeMultiAssociationListener(ProbedNode node) {
        this.node = node;
    }

    @Override
    public void onSinkPair(byte groupId, byte maxNodes) {
        // The second value is stored like a mapped endpoint, minus one; the listener holds no
        // state but the node, so a new one per call writes the same array.
        new ProbeAssociationListener(node).onBytePair(groupId, maxNodes);
    }
}
