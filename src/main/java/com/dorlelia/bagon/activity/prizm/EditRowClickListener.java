/*
 * Fixed at construction to one row index and one action; a tap calls either remove or moveUp on
 * the PrizmListEditor with that index.
 */
package com.dorlelia.bagon.activity.prizm;

import android.view.View;

/**
 * Up or delete button of one row of the hub list edit screen.
 */
final class EditRowClickListener implements View.OnClickListener {

	private final PrizmListEditor editor;
	/**
	 * The index does not follow the row if the list is reordered later.
	 */
	private final int index;
	private final boolean delete;

	EditRowClickListener(PrizmListEditor editor, int index, boolean delete) {
		this.editor = editor;
		this.index = index;
		this.delete = delete;
	}

	@Override
	public void onClick(View v) {
		if (delete) {
			editor.remove(index);
		} else {
			editor.moveUp(index);
		}
	}
}
