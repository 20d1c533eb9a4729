/*
 * Carries only a tag, which toString returns.
 */
package com.dorlelia.haf.util;

/** A named log source. */
public class Logger {
	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return tag;
	}
}
