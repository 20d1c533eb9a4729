/*
 * Receiver for utility readings whose three methods all do nothing, so a plain instance ignores
 * every report and a subclass overrides just the ones it needs: a changed set for a utility type,
 * a value with direction and unit, or a more detailed reading.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.UtilityType;
import com.dorlelia.haf.zwave.command.MeterDirection;
import com.dorlelia.haf.zwave.command.MeterUnit;

import java.util.Set;

public class NodeStateListener {

    public void onNodesChanged(UtilityType utilitytype, Set set) {

    }

    public void onLinkUpdate(UtilityType utilitytype, MeterDirection meterdirection, MeterUnit meterunit,
            double d) {

    }

    public void onLinkDetail(UtilityType utilitytype, MeterDirection meterdirection, MeterUnit meterunit,
            double d, int i, double d1) {

    }
}
