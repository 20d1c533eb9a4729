/*
 * Parses the two replies to a send request. The immediate response must be three bytes with a
 * nonzero byte 2. The later callback frame must be four bytes, and its byte 3 becomes the status
 * that SendResultCallback reads. Any other shape fails the report.
 */
package com.dorlelia.haf.zwave.frame.sendData;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.frame.ReportBase;

public class SendDataReply extends ReportBase {
    private byte status;

    public SendDataReply(Object context) {
        super(context);
        prepare();
        setFunctionId((byte)19);
    }

    protected final byte getStatus() {
        return this.status;
    }

    @Override
    public final int getTimeout() {
        return 65000;
    }

    public SendDataReply() {
        this(null);
    }

    @Override
    public final void onFrame(byte[] data, FrameType type) {
        if (type == FrameType.RES) {
            if (data.length != 3 || data[2] == 0) {
                fail();
                return;
            }
        } else {
            if (data.length != 4) {
                fail();
                return;
            }
            this.status = data[3];
        }
        accept(type);
    }
}
