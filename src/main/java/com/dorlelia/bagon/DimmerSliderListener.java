/*
 * Sends a dimmer's brightness once, when the user lets go of the slider, not on each step of the
 * drag.
 */
package com.dorlelia.bagon;

import android.widget.SeekBar;

import com.dorlelia.bagon.device.model.DimmerDevice;
import com.dorlelia.bagon.service.RequestCallback;

/**
 * A home dimmer's slider: the brightness is sent when the slider is let go.
 */
final class DimmerSliderListener implements SeekBar.OnSeekBarChangeListener {
	final HomeActivity activity;
	final DimmerDevice dimmer;

	DimmerSliderListener(final HomeActivity activity, final DimmerDevice dimmer) {
		this.activity = activity;
		this.dimmer = dimmer;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		// The value is the bar's position, 0 to 100, because the home sets the bar's max to 100.
		dimmer.setBrightness(bar.getProgress(), new RequestCallback(activity.session, null));
	}
}
