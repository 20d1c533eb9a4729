/*
 * Asks a wake-up node for its interval capabilities (0x84, 0x09). The request is fixed, has no
 * parameters and is sent as a ReportWaitTask.
 */
package com.dorlelia.haf.zwave.command;

import com.dorlelia.haf.task.Callback;

final class WakeUpIntervalCapabilitiesGetCommand extends ReportWaitTask {

	WakeUpIntervalCapabilitiesGetCommand(WakeUpCommandClass handler, Callback callback) {
    	super(handler, callback);
        wakeupHandler = handler;
    }
    
    /**
     * Declared after the constructor but assigned in it; Java lets a final field be set there
     * whatever its position.
     */
    final WakeUpCommandClass wakeupHandler;

    @Override
    public final Frame buildCommand() {
        // A two-byte request with no payload.
        Frame tx = new Frame(2);
        tx.putByte((byte) 0x84);
        tx.putByte((byte) 0x09);
        return tx;
    }
}
