/*
 * Click handler of one suggestion row, bound to the field it fills.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Puts the tapped address into the field and closes the list.
 */
final class SuggestionItemClickListener implements View.OnClickListener {
	final IpSearchCamEditActivity activity;
	final EditText editText;

	SuggestionItemClickListener(IpSearchCamEditActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void onClick(View v) {
		// v must be a TextView; its text replaces the field's whole contents.
		editText.setText(((TextView) v).getText());
		// Moves the cursor to the end of the new text, e.g. position 11 for an 11-character
		// address.
		editText.setSelection(editText.getText().length());
		IpSearchCamEditActivity.hideSuggestions(activity);
	}
}
