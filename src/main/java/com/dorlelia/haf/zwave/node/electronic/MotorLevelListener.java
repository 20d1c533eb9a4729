/*
 * Maps each level report from the motor's switch to attributes. Zero gives OPER OFF alone;
 * anything else gives OPER ON plus a LEVEL shifted up by one above 36, the counterpart of
 * MotorLevelHandler's shift down.
 */
package com.dorlelia.haf.zwave.node.electronic;

import com.dorlelia.haf.device.handler.AttributeValue;
import com.dorlelia.haf.device.handler.MultilevelAttribute;
import com.dorlelia.haf.device.handler.state.OnOffState;
import com.dorlelia.haf.zwave.command.listener.LevelListener;

import java.util.LinkedList;

/**
 * Turns the switch's level reports into OPER and LEVEL attributes on the node's levelHandler.
 */
final class MotorLevelListener implements LevelListener {
	final ABMHZv2 node;
	
	MotorLevelListener(ABMHZv2 node) {
		this.node = node;
	}

	@Override
	public final void onLevelReport(byte value) {
		LinkedList attributes;
		// A zero level sends only OPER OFF and no LEVEL attribute.
		if (value == 0)
		{
			attributes = new LinkedList(); 
			attributes.add(new AttributeValue(
					MultilevelAttribute.OPER, OnOffState.OFF));

			this.node.levelHandler.updateAttributes(attributes);
		}else {
			attributes = new LinkedList(); 
			attributes.add(new AttributeValue(MultilevelAttribute.OPER, OnOffState.ON));

			// The mask reads the byte as unsigned 0..255. With the shift, 36 stays 36 and 37
			// becomes 38, so 37 is never reported and 255 becomes 256.
			int level = (value & 0xFF);
			// reported levels above 36 are shifted up by one
			if (level > 36)
				level++;
			// The level is boxed as an Integer, so a report of 100 reaches the handler as 101.
			attributes.add(new AttributeValue(MultilevelAttribute.LEVEL,
					Integer.valueOf(level)));

			this.node.levelHandler.updateAttributes(attributes);
		}
	}
}
