/*
 * Callback for device rows; each method receives the row view on which the gesture or the delete
 * tap happened.
 */
package com.dorlelia.bagon.activity.devmgmt;

import android.view.View;

/**
 * Gestures on a device row, and a tap on its delete button.
 */
public interface ItemClickListener {
	public void onSingleTap(View v);

	public void onDoubleTap(View v);

	public void onLongClick(View v);

	public void onDeleteClick(View v);
}
