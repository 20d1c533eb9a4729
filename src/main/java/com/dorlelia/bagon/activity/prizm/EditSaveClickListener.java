package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Save button handler for the prizm list edit screen.
 */
final class EditSaveClickListener implements View.OnClickListener {

	/**
	 * The PrizmListEdit Activity.
	 */
	private final PrizmListEditActivity activity;

	/**
	 * Constructs the edit save button listener.
	 * 
	 * @param activity
	 *            The PrizmListEdit Activity.
	 */
	EditSaveClickListener(PrizmListEditActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// Saving does nothing when no editor exists yet.
		if(this.activity.editor != null)

		this.activity.editor.save();
	}
}
