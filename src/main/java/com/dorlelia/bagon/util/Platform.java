/*
 * Compile-time edition switch that compares against the fixed TYPE.
 */
package com.dorlelia.bagon.util;

/**
 * The edition this build is made for. 0 is the plain phone app; the splash skips its USB hand-off
 * on editions of type 3.
 */
public final class Platform {

	private static final int TYPE = 0;

	private Platform() {
	}

	public static boolean isType(int type) {
		// With TYPE 0, isType(0) is true and isType(3) is false in this build.
		return TYPE == type;
	}
}
