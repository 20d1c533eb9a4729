/*
 * Builds its row in code: a name that fills the free width and a delete button at the end, hidden
 * at first. A tap on the row reports a single tap and toggles the button, a tap on the button
 * reports a delete, and a long press is reported and consumed. All reports go to the
 * ItemClickListener set on the view and stop once release clears it.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.activity.devmgmt.ItemClickListener;
import com.dorlelia.bagon.device.component.Component;
import com.dorlelia.bagon.service.Coordinator;

/**
 * A camera row of the delete screen: a tap shows its delete button, a tap on that asks the
 * listener to delete the camera.
 */
public class IpCamDeleteItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private final TextView nameText;
	private final TextView deleteButton;
	private Component component;
	private Coordinator cloudClient;
	private ItemClickListener listener;

	public IpCamDeleteItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp turned into pixels for the screen density; at density 2.0 this is 24 px, and the
		// delete button gets half of that, 12 px, at top and bottom.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		nameText = new TextView(context);
		nameText.setTextColor(Color.WHITE);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Zero width with weight 1 lets the name take all the width the delete button leaves.
		addView(nameText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		deleteButton = new TextView(context);
		deleteButton.setText(R.string.ipcam_delete);
		deleteButton.setTextColor(Color.WHITE);
		deleteButton.setBackgroundColor(Color.parseColor("#aa3333"));
		deleteButton.setPadding(pad, pad / 2, pad, pad / 2);
		// GONE, so the button takes no space until a row tap shows it.
		deleteButton.setVisibility(GONE);
		deleteButton.setOnClickListener(this);
		addView(deleteButton);
		// The row and the delete button share this one click handler, which tells them apart by
		// the clicked view.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public final void setComponent(Component component) {
		this.component = component;
		nameText.setText(component.getName());
	}

	public final void setCloudClient(Coordinator cloudClient) {
		this.cloudClient = cloudClient;
	}

	public final void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Hides the delete button without telling the listener.
	 */
	public final void resetState() {
		deleteButton.setVisibility(GONE);
	}

	/**
	 * After release, clicks do nothing, while long presses are still consumed.
	 */
	public final void release() {
		this.listener = null;
		this.cloudClient = null;
	}

	@Override
	public final void onClick(View v) {
		if (this.listener == null) {
			return;
		}
		if (v == deleteButton) {
			this.listener.onDeleteClick(this);
		} else {
			// Visibility is read before the listener runs and flipped after it, so the toggle
			// follows the state from before the tap even if the listener changes it, for example
			// through resetState.
			boolean shown = deleteButton.getVisibility() == VISIBLE;
			this.listener.onSingleTap(this);
			deleteButton.setVisibility(shown ? GONE : VISIBLE);
		}
	}

	@Override
	public final boolean onLongClick(View v) {
		if (this.listener != null) {
			this.listener.onLongClick(this);
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
