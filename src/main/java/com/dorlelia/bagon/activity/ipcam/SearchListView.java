/*
 * Built in two steps: setResults stores the probe results, then populate clears the layout and
 * creates one SearchResultItemView per result, each given the same SearchItemListener.
 * deselectOthers lets a tapped row clear the highlight from the others, and resetItems calls
 * release on every row, which detaches its listener.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlelia.bagon.customview.ScanItemView;
import com.dorlelia.bagon.ipcam.CameraProbeResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Vertical list of camera search results. Each item is followed by a 1 px divider, and there is
 * one extra divider on top, so n results give 2n+1 children.
 */
public class SearchListView extends LinearLayout {
	private String tag = getClass().getSimpleName();
	private Context context;
	/**
	 * The SearchResultItemView rows in display order; a new list replaces it on every populate.
	 */
	private ArrayList itemViews;
	private int dividerColor = Color.parseColor("#555555");
	private Parcelable[] results;
	private SearchItemListener listener;
	public SearchListView(Context context) {
		this(context, null);
	}
	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * itemViews is null until populate has run. Only views that implement ScanItemView are
	 * released, and they stay attached.
	 */
	public final void resetItems() {
		Iterator i = itemViews.iterator();
		View tmpView = null;
		while(i.hasNext()) {
			tmpView = (View) i.next();
			if(tmpView instanceof ScanItemView) {
				((ScanItemView)tmpView).release();
			}
		}
	}
	
	/**
	 * Keeps the array reference. It must be set before populate is called.
	 */
	public final void setResults(Parcelable[] aResults) {
		this.results = aResults;
	}

	/**
	 * Rebuilds the whole list. results must be non-null, and every element must be a
	 * CameraProbeResult or the cast throws.
	 */
	public final void populate(SearchItemListener listener) {
		this.listener = listener;
		setOrientation(VERTICAL);
		removeAllViews();
		itemViews = new ArrayList();
		// This one params object is reused by every divider.
		final LinearLayout.LayoutParams dividerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

		LinearLayout divider = new LinearLayout(context);
		divider.setBackgroundColor(dividerColor);
		divider.setLayoutParams(dividerLp);
		addView(divider);

		// An empty array leaves only the top divider.
		for(int i=0; i < results.length; i++) {
			CameraProbeResult result = (CameraProbeResult) results[i];
			SearchResultItemView itemView = new SearchResultItemView(context, result);
			// The tag holds the same probe result that the row's getResult returns.
			itemView.setTag(result);
			// Every row shares the listener passed to populate, which is also kept in the field.
			itemView.setListener(this.listener);
			addView(itemView);

			divider = new LinearLayout(context);
			divider.setBackgroundColor(dividerColor);
			divider.setLayoutParams(dividerLp);
			addView(divider);
			// itemViews holds only item views, never dividers, which deselectOthers depends on.
			itemViews.add(itemView);
		}
	}
	
	/**
	 * Matches with equals, so only the target itself keeps its selection.
	 */
	public final void deselectOthers(SearchResultItemView target) {
		Iterator i = itemViews.iterator();
		SearchResultItemView tmpView = null;
		while(i.hasNext()) {
			tmpView = (SearchResultItemView) i.next();
			// target must be non-null or equals throws; a target that is not in the list deselects
			// every row.
			if(!target.equals(tmpView)) {
				tmpView.deselect();
			}
		}
	}
}
