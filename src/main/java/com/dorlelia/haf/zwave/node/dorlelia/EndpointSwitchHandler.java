/*
 * Switch handler for one power-strip endpoint: the constructor hooks an EndpointSwitchListener to
 * the endpoint's BinarySwitch for incoming state, and setState sends commands out through the same
 * switch.
 */
package com.dorlelia.haf.zwave.node.dorlelia;

import android.os.Handler;

import com.dorlelia.haf.device.handler.SwitchDeviceHandler;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.task.Callback;
import com.dorlelia.haf.zwave.command.BinarySwitch;

final class EndpointSwitchHandler extends SwitchDeviceHandler {

	final PowerStrip strip;
	
	private BinarySwitch switchDevice;

	public EndpointSwitchHandler(PowerStrip strip, BinarySwitch switchDevice) {
		this.strip = strip;
		this.switchDevice = switchDevice;
		this.switchDevice.setListener(new EndpointSwitchListener(this, strip));
	}
    
	@Override
	public final void setState(OnOffState state) {
		// Any state other than ON sends off; the no-argument Handler binds to the calling thread's
		// Looper, so this must run on a thread that has one.
		this.switchDevice.setOn(state == OnOffState.ON, new Callback(new Handler(),
				"set switch", null));
	}
}
