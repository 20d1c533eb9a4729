/*
 * Receives the whole get frame, so the implementer can pass it on to sendZwavePlusInfoReport.
 */
package com.dorlelia.haf.zwave.command.listener;

import com.dorlelia.haf.zwave.command.Frame;

/**
 * Single abstract method, so a lambda can implement this interface.
 */
public interface ZwavePlusInfoListener {

	void onZwavePlusInfoGet(Frame frame);
}
