/*
 * Logs the parameter number and value length of each configuration report under the node's display
 * name; nothing is stored.
 */
package com.dorlelia.haf.zwave.node.electronic;

import android.util.Log;

import com.dorlelia.haf.zwave.command.listener.ParamListener;

/** The motor's configuration reports: logged. */
final class ConfigReportListener implements ParamListener {
	final ABMHZv2 node;

	ConfigReportListener(ABMHZv2 node) {
		this.node = node;
	}

	@Override
	public void onParamValue(byte param, byte[] value) {
		Log.d("haf", node.getDisplayName() + ": parameter " + param + " has " + value.length + " bytes");
	}
}
