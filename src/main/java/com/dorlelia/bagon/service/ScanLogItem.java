/*
 * Immutable log entry read from a JSON object; the opt getters turn missing fields into defaults
 * instead of throwing.
 */
package com.dorlelia.bagon.service;

import org.json.JSONObject;

/**
 * One entry of a hub log (GET_LOGS): its type ("c" for a connection), its UTC time as
 * yyyyMMddHHmmss and whether it has been checked.
 */
public final class ScanLogItem {

	private final String type;
	private final String time;
	private final boolean checked;

	public ScanLogItem(JSONObject json) {
		this.type = json.optString("type");
		this.time = json.optString("time");
		this.checked = json.optBoolean("checked");
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public boolean isChecked() {
		return checked;
	}
}
