/*
 * Builds its three children in code. The back and action buttons wrap their text, and the title,
 * with width 0 and weight 1, takes the rest of the width between them. Both buttons start GONE;
 * setBackListener and setButton make them visible. The alias setters all lead to setButton or
 * setButtonEnabled, so every one of them acts on the same action button.
 */
package com.dorlelia.bagon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.ColorPalette;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ToolbarAction;

/**
 * The title bar of a screen: a back button on the left, the title, and one action button on the
 * right. The category gives its colour. The buttons are hidden until a listener is set.
 */
public class TitlebarLayout extends LinearLayout {

	private final TextView backButton;
	private final TextView titleView;
	private final TextView actionButton;

	public TitlebarLayout(Context context) {
		this(context, null);
	}

	public TitlebarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 8 dp converted to pixels for this screen's density; at density 2 this gives 16 px.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		backButton = newText(context, 0);
		backButton.setText(R.string.titlebar_back);
		titleView = newText(context, 1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		actionButton = newText(context, 0);
		backButton.setVisibility(GONE);
		actionButton.setVisibility(GONE);
		// Starting colour; a screen calls setCategory to change it.
		setCategory(DeviceCategory.DORLELIA_LIST);
	}

	private TextView newText(Context context, float weight) {
		TextView view = new TextView(context);
		view.setTextColor(ColorPalette.colorWhite);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Child padding is in raw pixels, unlike the dp padding of the bar itself.
		view.setPadding(12, 4, 12, 4);
		// A weight above 0 uses width 0, so the weight alone decides the width; otherwise the view
		// wraps its text.
		addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, weight));
		return view;
	}

	public void setCategory(DeviceCategory category) {
		setBackgroundColor(category.getIconColor());
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setBackListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
		// Passing null hides the back button as well as clearing its listener.
		backButton.setVisibility(listener == null ? GONE : VISIBLE);
	}

	/** The button shows the action's name; the listener runs on a tap while it is enabled. */
	public void setButton(ToolbarAction action, View.OnClickListener listener) {
		// The label is the enum constant's name, not a string resource.
		actionButton.setText(action.name());
		actionButton.setOnClickListener(listener);
		actionButton.setVisibility(VISIBLE);
	}

	public void setActionButton(ToolbarAction action, View.OnClickListener listener) {
		setButton(action, listener);
	}

	public void setButtonEnabled(boolean enabled) {
		actionButton.setEnabled(enabled);
		// Alpha 0.4 only shows the state. isActionEnabled reads the real enabled flag, not the
		// alpha.
		actionButton.setAlpha(enabled ? 1f : 0.4f);
	}

	public void setActionEnabled(boolean enabled) {
		setButtonEnabled(enabled);
	}

	public void setActionButtonEnabled(boolean enabled) {
		setButtonEnabled(enabled);
	}

	public void setSubmitEnabled(boolean enabled) {
		setButtonEnabled(enabled);
	}

	public boolean isActionEnabled() {
		return actionButton.isEnabled();
	}

	public boolean isSubmitEnabled() {
		return isActionEnabled();
	}
}
