/*
 * Turns typed meter reports into the plain values the probed node keeps, so later code reads
 * numbers rather than UtilityType and MeterUnit objects.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.command.MeterUnit;
import com.dorlelia.haf.zwave.command.UtilityType;
import com.dorlelia.haf.zwave.command.listener.NodeStateListener;

import java.util.Set;

/**
 * Stores the reported meter type and adds every reported scale to node.meterScales.
 */
final class ProbeMeterListener extends NodeStateListener {
    final ProbedNode node;

    ProbeMeterListener(ProbedNode node) {
        this.node = node;
    }

    @Override
    public final void onNodesChanged(UtilityType id, Set scales) {
        // Overwritten on each report, so the last reported type wins.
        this.node.meterType = id.getValue();
        // Scales accumulate and are never cleared here.
        for (MeterUnit unit : (Set<MeterUnit>) scales) {
            // scales arrives as a raw Set and is cast to MeterUnit elements; an element of any
            // other type throws ClassCastException in this loop.
            this.node.meterScales.add(unit.getValue());
        }
    }
}
