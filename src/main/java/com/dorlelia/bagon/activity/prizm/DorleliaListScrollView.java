/*
 * setItems rebuilds the rows from a list of Coordinator objects and wires each row to whichever
 * listeners are set at that moment. setOnPrizmSelectedListener also rewires rows that already
 * exist, while setOnPrizmLongPressListener affects only rows built later. select repaints every
 * row, marking the one whose tag is the given hub.
 */
package com.dorlelia.bagon.activity.prizm;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.ColorPalette;
import com.dorlelia.bagon.customview.CustomScrollView;
import com.dorlelia.bagon.service.Coordinator;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of hubs, one row each with its name (or its serial while it has none). A row's
 * tag is its Coordinator; a tap on it goes to the listener set with setOnPrizmSelectedListener, a
 * long press to the one set with setOnPrizmLongPressListener.
 */
public class DorleliaListScrollView extends CustomScrollView {

	private final LinearLayout rows;
	private ArrayList items = new ArrayList();
	private boolean highlightSelected;
	private View.OnClickListener prizmSelectedListener;
	private View.OnLongClickListener prizmLongPressListener;

	public DorleliaListScrollView(Context context) {
		super(context);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	/** Shows these hubs; with highlightSelected, select marks a row. */
	public void setItems(ArrayList coordinators, boolean highlightSelected) {
		// The caller's list itself is kept, and getItems returns that same object.
		this.items = coordinators;
		this.highlightSelected = highlightSelected;
		rows.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (Object item : coordinators) {
			Coordinator coordinator = (Coordinator) item;
			TextView row = new TextView(getContext());
			String name = coordinator.getName();
			// getName must not be null, since isEmpty is called on it; an empty name shows the
			// serial, and two spaces separate it from the state.
			row.setText((name.isEmpty() ? coordinator.getSerial() : name) + "  " + coordinator.getState());
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			row.setTextColor(ColorPalette.colorDarkGray);
			// 16 dp of padding on every side, e.g. 48 px at density 3.0.
			row.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density),
					(int) (16 * density));
			row.setTag(coordinator);
			row.setOnClickListener(prizmSelectedListener);
			row.setOnLongClickListener(prizmLongPressListener);
			rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	public List getItems() {
		return items;
	}

	public void setOnPrizmSelectedListener(View.OnClickListener listener) {
		prizmSelectedListener = listener;
		// Rows already built pick up the new click listener too, so the call order with setItems
		// does not matter.
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).setOnClickListener(listener);
		}
	}

	public void setOnPrizmLongPressListener(View.OnLongClickListener listener) {
		// Unlike the click listener, rows already built keep their old long-press listener until
		// setItems runs again.
		prizmLongPressListener = listener;
	}

	/** Marks the row of this hub, when the list highlights its selection. */
	public void select(Coordinator coordinator) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Identity comparison: only the very Coordinator object passed to setItems matches;
			// without highlightSelected every row is cleared.
			boolean selected = highlightSelected && row.getTag() == coordinator;
			// Color 0 is fully transparent, which removes any earlier mark.
			row.setBackgroundColor(selected ? ColorPalette.colorLightGray : 0);
		}
	}
}
