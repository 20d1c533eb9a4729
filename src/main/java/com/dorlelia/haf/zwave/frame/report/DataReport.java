package com.dorlelia.haf.zwave.frame.report;

import android.util.Log;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.frame.ReportBase;

public class DataReport extends ReportBase {

    private byte[] payload;
    private byte status;

    public DataReport(Object context) {
        super(context);
        prepare();
        setFunctionId((byte)32);
    }

    protected final byte[] getPayload() {
        return payload;
    }

    protected final byte getStatus() {
        return status;
    }

    @Override
    public final void onFrame(byte[] data, FrameType type) {
        if(data.length < 7) {
            Log.e("haf", getClass().getName() + ": no data received");
            fail();
        } else {
            payload = new byte[4];
            System.arraycopy(data, 2, payload, 0, payload.length);
            status = data[6];
            accept(type);
        }
    }
}
