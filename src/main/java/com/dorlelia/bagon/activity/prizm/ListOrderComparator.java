/*
 * Sorts hub Coordinators by the text of their "codi_list_order" attribute, for both the hub list
 * and the list editor. PrizmListEditor.save() writes that attribute zero-padded, so text order
 * matches list position.
 */
package com.dorlelia.bagon.activity.prizm;

import com.dorlelia.bagon.service.Coordinator;

import java.util.Comparator;

/**
 * Orders coordinators by their "codi_list_order" attribute.
 */
final class ListOrderComparator implements Comparator<Object> {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the comparator for list order.
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 */
	ListOrderComparator(PrizmListActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object lhs, Object rhs) {

		// Both arguments must be Coordinators, or this cast throws ClassCastException; the shown
		// callers sort only coordinator lists.
		Coordinator l = (Coordinator) lhs;
		Coordinator r = (Coordinator) rhs;

		String lKey = l.getAttribute("codi_list_order");
		String rKey = r.getAttribute("codi_list_order");

		// This is plain string comparison, so "10" sorts before "9". An attribute that comes back
		// null throws NullPointerException.
		return lKey.compareTo(rKey);
	}
}
