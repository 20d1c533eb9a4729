/*
 * Immutable key and value pair. The key is untyped, so each value class decides whether to compare
 * it to an enum constant or to a string.
 */
package com.dorlelia.haf.channel.value;

/** One changed node value: what changed and its new value. */
public class ValueChange {
	private final Object key;
	private final Object value;

	public ValueChange(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
