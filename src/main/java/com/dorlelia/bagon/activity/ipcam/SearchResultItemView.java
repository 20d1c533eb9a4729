/*
 * Row view that stacks two TextViews and fills them from its CameraProbeResult in refresh. A tap
 * paints the row dark gray and reports it to its SearchItemListener; SearchListView.deselectOthers
 * then calls deselect on the other rows, and release drops the listener.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.customview.ScanItemView;
import com.dorlelia.bagon.ipcam.CameraProbeResult;

/**
 * One camera found by the search: its model and device id above its address.
 */
public class SearchResultItemView extends LinearLayout implements ScanItemView, View.OnClickListener {
	private static final int colorSelected = Color.parseColor("#333333");

	private CameraProbeResult result;
	private SearchItemListener listener;
	private final TextView titleText;
	private final TextView addressText;

	public SearchResultItemView(Context context, CameraProbeResult result) {
		super(context);
		this.result = result;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp converted to pixels for the display density, e.g. 24 px at density 2.0.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		addView(titleText);
		addressText = new TextView(context);
		addressText.setTextColor(Color.LTGRAY);
		addView(addressText);
		// refresh runs after both TextViews are created and added, since it writes to them.
		refresh();
		setOnClickListener(this);
	}

	public final CameraProbeResult getResult() {
		return this.result;
	}

	public final void setListener(SearchItemListener listener) {
		this.listener = listener;
	}

	/**
	 * A transparent background removes the highlight that onClick set.
	 */
	public final void deselect() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public final void onClick(View v) {
		// The highlight is set before the listener runs, so the listener sees the row already
		// selected.
		setBackgroundColor(colorSelected);
		if (this.listener != null) {
			this.listener.onItemSelected(this);
		}
	}

	@Override
	public final void refresh() {
		// A null result leaves both lines empty.
		if (this.result != null) {
			titleText.setText(this.result.getModel() + " " + this.result.getDeviceId());
			addressText.setText(this.result.getIpAddress() + ":" + this.result.getPort());
		}
	}

	@Override
	public final void release() {
		// After release a tap still highlights the row but reports it to no one.
		this.listener = null;
	}
}
