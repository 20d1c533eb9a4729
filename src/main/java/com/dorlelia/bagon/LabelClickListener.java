/*
 * Single callback with no arguments and no result, implemented by whoever handles the click.
 */
package com.dorlelia.bagon;

/**
 * Told of a click on a LabeledItemView.
 */
public interface LabelClickListener {
	void onLabelClick();
}
