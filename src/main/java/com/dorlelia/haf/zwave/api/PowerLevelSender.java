/*
 * Declares the calls that set or read the stick's RF power level and send a test frame to a node,
 * each taking a ReportBase for its reply.
 */
package com.dorlelia.haf.zwave.api;

import com.dorlelia.haf.zwave.frame.ReportBase;

/** The stick's RF power level (serial 0x17 set, 0xBA get) and test frames (0xBE). */
public interface PowerLevelSender {
	void setPowerLevel(byte level, ReportBase reply);

	void requestPowerLevel(ReportBase reply);

	void sendTestFrame(byte nodeId, byte level, ReportBase reply);
}
