/*
 * Parses a reply holding a four-byte home ID at bytes 2 to 5 and a node ID at byte 6, both
 * readable by subclasses. Frames under seven bytes fail.
 */
package com.dorlelia.haf.zwave.frame.report;

import android.util.Log;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.frame.ReportBase;

public class DataReport extends ReportBase {

    private byte[] homeId;
    private byte nodeId;

    public DataReport(Object context) {
        super(context);
        prepare();
        setFunctionId((byte)32);
    }

    protected final byte[] getHomeId() {
        return homeId;
    }

    protected final byte getNodeId() {
        return nodeId;
    }

    @Override
    public final void onFrame(byte[] data, FrameType type) {
        if(data.length < 7) {
            Log.e("haf", getClass().getName() + ": no data received");
            fail();
        } else {
            homeId = new byte[4];
            System.arraycopy(data, 2, homeId, 0, homeId.length);
            // Any bytes after index 6 are ignored.
            nodeId = data[6];
            accept(type);
        }
    }
}
