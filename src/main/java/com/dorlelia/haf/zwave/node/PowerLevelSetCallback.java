/*
 * Base reply handler for the power level set request: it registers for function 0x17 on the
 * controller node, accepts any answer of three or more bytes and leaves onSuccess and onFailure to
 * subclasses.
 */
package com.dorlelia.haf.zwave.node;

import com.dorlelia.haf.zwave.FrameType;
import com.dorlelia.haf.zwave.command.Frame;
import com.dorlelia.haf.zwave.frame.ReportBase;

/** The stick's answer to an RF power level set (0x17): [level]. */
class PowerLevelSetCallback extends ReportBase {
    final ZwaveControllerNode node;
    final Frame request;

    PowerLevelSetCallback(ZwaveControllerNode node, Frame request) {
        super(node);
        this.node = node;
        this.request = request;
        prepare();
        setFunctionId((byte) 0x17);
    }

    @Override
    public void onFrame(byte[] data, FrameType type) {
        // A frame under three bytes fails; a longer one hands its frame type to accept.
        if (data.length < 3)
            fail();
        else
            accept(type);
    }
}
