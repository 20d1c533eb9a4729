/*
 * Shows a confirmation screen before a firmware upgrade. onCreate inflates the layout into the
 * content area and sizes the icon, message and two buttons from dp constants times the inherited
 * scale factor. It also attaches click and touch listeners to both buttons. The message text is
 * filled only once the service connects, because the firmware version comes from the session
 * obtained through the binder.
 */
package com.dorlelia.bagon.activity.setting;

import android.content.ComponentName;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.device.Firmware;
import com.dorlelia.bagon.model.DeviceType;

public class UpgradeConfirmActivity extends CloudClientActivity {
	private final String logTag = "UpgradeConfirmActivity";

	/**
	 * Sizes are in dp and multiplied by scale before use as pixels; with scale 2 the icon becomes
	 * 154 by 138 pixels.
	 */
	private final float iconWidthDp = 77;
	private final float iconHeightDp = 69;
	private final float titleSizeDp = 42;
	private final float marginTopDp = 30;
	private final float marginBottomDp = 30;

	private View contentView;
	LinearLayout rootLayout;
	private TextView confirmButton, cancelButton;
	private Typeface customTypeface;
	private ImageView iconView;
	private TextView messageView;
	Firmware firmware;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the typeface from the app's assets on each create; a missing asset file makes
		// createFromAsset throw.
		customTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/MyriadPro-Light_0.otf");

		final LayoutInflater inflater = LayoutInflater.from(this);
		contentView = inflater.inflate(R.layout.upgrade_confirm, null);
		getContentLayout().addView(contentView);

		rootLayout = getRootLayout();
		// Raised to the front and made clickable so that touches on it are consumed instead of
		// reaching views underneath.
		rootLayout.bringToFront();
		rootLayout.setClickable(true);

		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(
				(int) (scale * iconWidthDp), (int) (scale * iconHeightDp));

		iconView = (ImageView) contentView.findViewById(R.id.upgrade_icon);
		iconView.setLayoutParams(iconViewParams);

		LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageViewParams.topMargin = (int) (scale * marginTopDp);
		messageViewParams.bottomMargin = (int) (scale * marginBottomDp);
		messageView = (TextView) contentView.findViewById(R.id.upgrade_message);
		messageView.setTypeface(customTypeface);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * titleSizeDp);
		messageView.setLayoutParams(messageViewParams);

		LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(
				(int) (scale * buttonWidthDp), (int) (scale * buttonHeightDp));
		// The confirm button takes its margin on the left and the cancel button on the right,
		// using the same size.
		confirmButtonParams.leftMargin = (int) (scale * buttonMarginDp);

		confirmButton = (TextView) contentView.findViewById(R.id.upgrade_confirm_button);
		confirmButton.setLayoutParams(confirmButtonParams);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * buttonTextSizeDp);
		confirmButton.setTypeface(customTypeface);
		confirmButton.setOnClickListener(new UpgradeConfirmClickListener(this));

		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
				(int) (scale * buttonWidthDp), (int) (scale * buttonHeightDp));
		cancelButtonParams.rightMargin = (int) (scale * buttonMarginDp);

		cancelButton = (TextView) contentView.findViewById(R.id.upgrade_cancel_button);
		cancelButton.setLayoutParams(cancelButtonParams);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * buttonTextSizeDp);
		cancelButton.setTypeface(customTypeface);
		cancelButton.setOnClickListener(new UpgradeCancelClickListener(this));
		cancelButton.setOnTouchListener(new UpgradeCancelTouchListener(this));

		confirmButton.setOnTouchListener(new UpgradeConfirmTouchListener(this));
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		// The session and firmware are read here rather than in onCreate because they come through
		// the bound service.
		this.session = serviceBinder.getSession();

		// Expects at least one device of this type and uses the first; an empty list makes get(0)
		// throw.
		firmware = (Firmware) session.getDevices(DeviceType.PRIZM).get(0);
		String newVersion = firmware.getVersion();
		// Html.fromHtml renders the version in red and breaks the sentence at each br tag.
		messageView.setText(Html.fromHtml(
				"New firmware <font color='#ff0000'>" +
				newVersion +
				"</font> is<br>going to be installed. Prizm<br>will be disconnected shortly."));
	}
}
