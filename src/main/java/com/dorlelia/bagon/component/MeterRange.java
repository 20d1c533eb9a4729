/*
 * Single-value enum whose toString is the wire text "daily".
 */
package com.dorlelia.bagon.component;

/**
 * Range of an electric meter's reading; parse reads back what toString writes.
 */
public enum MeterRange {
	DAILY("daily");

	private final String name;

	MeterRange(final String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		return name;
	}

	/**
	 * Unknown or empty text gives DAILY.
	 */
	public static MeterRange parse(final String text) {
		for (MeterRange range : values()) {
			// equals is called on the constant's name, so null text matches nothing and falls
			// through to DAILY.
			if (range.name.equals(text)) {
				return range;
			}
		}
		return DAILY;
	}
}
