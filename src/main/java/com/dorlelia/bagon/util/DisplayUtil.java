/*
 * Static helpers that turn screen metrics into scale factors for views laid out in code against
 * the design width.
 */
package com.dorlelia.bagon.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for laying out views in code.
 */
public final class DisplayUtil {

	/** Width of the screens the layouts were drawn for, in pixels. */
	private static final float DESIGN_WIDTH = 1080f;

	private DisplayUtil() {
	}

	/**
	 * Pixels per design pixel: the shorter side of the screen over the design width. For example,
	 * a 540 px wide screen gives 0.5.
	 */
	public static float getScale(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Using the shorter side keeps the scale the same in both orientations: 1080 by 1920 gives
		// 1.0, and so does 1920 by 1080.
		return Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH;
	}

	/** Pixels per design pixel, as getScale gives it. */
	public static float getDensity(Context context) {
		// This is the design scale, not the system density, so the two calls always agree.
		return getScale(context);
	}

	/** Pixels per sp: the density times the user's font scale. */
	public static float getTextScale(Context context) {
		return context.getResources().getDisplayMetrics().scaledDensity;
	}
}
