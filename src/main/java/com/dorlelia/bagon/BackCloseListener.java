package com.dorlelia.bagon;

/**
 * Called when an item or screen is to be closed.
 */
public interface BackCloseListener {
	void onClose();
}
