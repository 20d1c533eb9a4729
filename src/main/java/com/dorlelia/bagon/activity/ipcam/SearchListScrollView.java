/*
 * A scroll container whose public methods all forward to its inner SearchListView, covering
 * results, the item listener, selection and reset.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container holding a single SearchListView that is created in the constructor.
 */
public class SearchListScrollView extends ScrollView {
	private String tag = getClass().getSimpleName();
	private Context context;
	private SearchListView listView;

	public SearchListScrollView(Context context) {
		this(context, null);
	}

	public SearchListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		listView = new SearchListView(context);
		addView(listView);
	}

	public final void setResults(Parcelable[] results) {
		this.listView.setResults(results);
	}
	
	public final void setListener(SearchItemListener listener) {
		this.listView.populate(listener);
	}

	public final void deselectOthers(SearchResultItemView target) {
		this.listView.deselectOthers(target);
	}
	
	public final void resetItems() {
		// Any exception from the reset is caught and printed, so it never reaches the caller.
		try {
			if(listView != null) {
				listView.resetItems();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
