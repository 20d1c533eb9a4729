/*
 * Static flag shared by the whole process; it is true until setEnabled(false) is called.
 */
package com.dorlelia.haf;

/** Switches the controller node's optional command classes (Association, Z-Wave Plus, Powerlevel...) on. */
public final class Features {
	private static boolean enabled = true;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}
}
