/*
 * Holds the working copy of the hub list and the hubs taken out of it. moveUp and remove change
 * only these lists and redraw through the activity's showRows; save() writes both back to
 * CloudService.
 */
package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import com.dorlelia.bagon.service.Coordinator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The hub list being edited. Nothing reaches the service until save().
 */
final class PrizmListEditor {

	private final PrizmListEditActivity activity;
	final ArrayList<Coordinator> items;
	private final ArrayList<Coordinator> removed = new ArrayList<Coordinator>();

	PrizmListEditor(PrizmListEditActivity activity, List<Coordinator> items) {
		this.activity = activity;
		// A private copy, so moves and removals leave the list it was built from untouched.
		this.items = new ArrayList<Coordinator>(items);
	}

	final void moveUp(int index) {
		// Index 0 is already on top, so nothing moves and nothing is redrawn.
		if (index > 0) {
			Collections.swap(items, index, index - 1);
			activity.showRows();
		}
	}

	final void remove(int index) {
		removed.add(items.remove(index));
		activity.showRows();
	}

	/**
	 * Numbers the hubs in list order with zero-padded strings, as ListOrderComparator compares
	 * them as text, deletes the removed hubs, stores the list and closes the screen.
	 */
	final void save() {
		for (int i = 0; i < items.size(); i++) {
			// Example: three hubs get "000", "001" and "002". Unpadded, position 10 stored as "10"
			// would sort before "9"; the three-digit padding keeps text order for up to 1000 hubs.
			items.get(i).setSetting("codi_list_order", String.format(Locale.US, "%03d", i));
		}
		for (Coordinator coordinator : removed) {
			// Removals go through the service before persisting, so the stored list carries both
			// the new order and the deletions.
			activity.cloudService.removeCoordinator(coordinator);
		}
		activity.cloudService.persistCoordinators();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
