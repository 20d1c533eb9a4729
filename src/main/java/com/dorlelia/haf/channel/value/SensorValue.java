/*
 * Holds the latest reading of a sensor.
 */
package com.dorlelia.haf.channel.value;

import java.util.List;

/** A measured value a node reports (temperature in degrees C, luminance in % or lux). */
public class SensorValue {
	private Double value;

	public void update(List<ValueChange> changes) {
		// Only VALUE-keyed changes count; any Number is widened to double, so an Integer 21 reads
		// back as 21.0.
		for (ValueChange change : changes)
			if (change.getKey() == SensorValueKey.VALUE)
				value = ((Number) change.getValue()).doubleValue();
	}

	/** The last reported value; null before any. */
	public Double getValue() {
		return value;
	}
}
