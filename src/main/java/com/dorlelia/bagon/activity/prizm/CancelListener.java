package com.dorlelia.bagon.activity.prizm;

import android.content.DialogInterface;

/**
 * Dialog cancel handler. Cancelling changes nothing, and the activity reference is kept but never
 * read.
 */
final class CancelListener implements DialogInterface.OnCancelListener {

	/**
	 * The LocationMapview Activity.
	 */
	@SuppressWarnings("unused")
	private final LocationMapviewActivity activity;

	/**
	 * Constructs the cancel listener.
	 * 
	 * @param activity
	 *            The LocationMapview Activity.
	 */
	CancelListener(LocationMapviewActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnCancelListener#onCancel(android.content
	 * .DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
