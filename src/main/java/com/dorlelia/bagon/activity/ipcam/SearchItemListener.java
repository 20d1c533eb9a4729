/*
 * SearchResultItemView.onClick calls it with the tapped row after highlighting it.
 */
package com.dorlelia.bagon.activity.ipcam;

/**
 * Told when a row of the search list is tapped.
 */
public interface SearchItemListener {
	public void onItemSelected(SearchResultItemView item);
}
