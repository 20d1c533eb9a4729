/*
 * Caches whatever the node reports in an enum map and leaves every outgoing command (refresh,
 * mode, fan mode, setpoint) to a subclass.
 */
package com.dorlelia.haf.channel.value;

import com.dorlelia.haf.task.Callback;

import java.util.EnumMap;
import java.util.List;

/** A thermostat's values a node reports, and the mode, fan mode and setpoints the app sets. */
public abstract class ThermostatValue {
	private final EnumMap<ThermostatValueKey, Object> values = new EnumMap<ThermostatValueKey, Object>(
			ThermostatValueKey.class);

	public void update(List<ValueChange> changes) {
		// Every change is stored, and a later change under the same key replaces the earlier one.
		// Each key must be a ThermostatValueKey, since the cast throws for any other type.
		for (ValueChange change : changes)
			values.put((ThermostatValueKey) change.getKey(), change.getValue());
	}

	/** The last reported value under key; null before any. */
	public final Object get(ThermostatValueKey key) {
		// Values come back as stored, so the caller must cast them to the type the node sent.
		return values.get(key);
	}

	/** Asks the node for its values again. */
	public abstract void refresh(Callback callback);

	public abstract void setMode(ModeSetting mode, Callback callback);

	public abstract void setFanMode(FanModeSetting mode, Callback callback);

	/** heating false sets the cooling setpoint. */
	public abstract void setSetpoint(boolean heating, double value, Callback callback);
}
