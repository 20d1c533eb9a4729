/*
 * A list row for one scanned Wi-Fi network, showing a check mark, the SSID, a lock icon and a
 * signal icon. The constructors inflate the row layout into this view and size each child from the
 * display scale. setItem fills the text and icons from a ScanWifiItem, setChecked toggles the
 * check mark, refresh redraws from the stored item and release forgets it.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.ScanItemView;
import com.dorlelia.bagon.util.DisplayUtil;
import com.dorlelia.bagon.vstarcam.ScanWifiItem;

public class ScanWifiItemView extends LinearLayout implements ScanItemView {
	private final String logTag = "bagon " + getClass().getSimpleName();
	
	private float scale;
	private Typeface lightFont;
	private Typeface regularFont;

	private static final int textColor = Color.parseColor("#ffffff");

	private LayoutInflater inflater;
	private ImageView checkIcon;
	private TextView ssidText;
	private ImageView securityIcon;
	private ImageView signalIcon;

	private ScanWifiItem item;

	public ScanWifiItemView(Context context) {
		super(context);
		initViews(context);
	}
	public ScanWifiItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	/**
	 * Each size is a base value times the display scale, truncated to whole pixels. With scale 2
	 * the row is 190 px tall and the SSID column is 800 px wide.
	 */
	private void initViews(Context context) {
		scale = DisplayUtil.getScale(context);
		lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Light_0.otf");
		regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Regular.otf");
		
		inflater = LayoutInflater.from(context);

		// Attaches the layout's views to this view so the findViewById calls below resolve.
		inflater.inflate(R.layout.ipcam_search_wifi_item, this);

		LayoutParams rootLp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				new Float(scale * 95).intValue());
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		rootLayout.setLayoutParams(rootLp);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutParams itemCheckLp = new LayoutParams(
				new Float(scale * 42).intValue(),
				new Float(scale * 30).intValue());
		itemCheckLp.leftMargin = new Float(scale * 19).intValue();

		checkIcon = (ImageView) findViewById(R.id.image_check);
		checkIcon.setLayoutParams(itemCheckLp);
		checkIcon.setImageResource(R.drawable.search_ic_ok);
		// The check mark and the lock start hidden. They appear only after setChecked(true) or an
		// item with auth 1 to 5.
		checkIcon.setVisibility(View.INVISIBLE);

		LayoutParams ssidTextLp = new LayoutParams(
				new Float(scale * 400).intValue(),
				LayoutParams.WRAP_CONTENT);
		ssidTextLp.leftMargin = new Float(scale * 19).intValue();

		ssidText = (TextView) findViewById(R.id.text_ssid);
		ssidText.setLayoutParams(ssidTextLp);
		ssidText.setTypeface(regularFont);
		ssidText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 40);
		ssidText.setTextColor(textColor);

		LayoutParams secIconLp = new LayoutParams(
				new Float(scale * 36).intValue(),
				new Float(scale * 25).intValue());
		secIconLp.leftMargin = new Float(scale * 10).intValue();

		securityIcon = (ImageView) findViewById(R.id.image_security);
		securityIcon.setLayoutParams(secIconLp);
		securityIcon.setImageResource(R.drawable.search_ic_lock);
		securityIcon.setVisibility(View.INVISIBLE);
		
		LayoutParams sigIconLp = new LayoutParams(
				new Float(scale * 36).intValue(),
				new Float(scale * 25).intValue());

		signalIcon = (ImageView) findViewById(R.id.image_signal);
		signalIcon.setLayoutParams(sigIconLp);
	}

	/**
	 * INVISIBLE rather than GONE keeps the check mark's space, so the SSID does not shift when the
	 * checked state changes.
	 */
	public final void setChecked(boolean checked) {
		if (checked) {
			checkIcon.setVisibility(View.VISIBLE);
		} else {
			checkIcon.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	/**
	 * A null item is stored, but the views keep showing the previous item.
	 */
	public final void setItem(ScanWifiItem item) {
		this.item = item;
		// Update fields
		if (this.item != null) {
			ssidText.setText(this.item.getSsid());
			// Auth 0 hides the lock and 1 to 5 show it. Any other value leaves the lock as it was,
			// which on a reused row may reflect an earlier item.
			switch (this.item.getAuth()) {
			case 0:
				securityIcon.setVisibility(View.INVISIBLE);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				securityIcon.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// The quality buckets are: below 55 gives signal_04, 55 to 69 gives signal_03, 70 to
			// 89 gives signal_02, and 90 or more gives signal_01. For example, 72 fails the first
			// two tests and matches the third.
			int signalQuality = this.item.getSignalQuality();
			if (signalQuality < 55) {
				signalIcon.setImageResource(R.drawable.search_ic_signal_04);
			} else if (54 < signalQuality && signalQuality < 70) {
				signalIcon.setImageResource(R.drawable.search_ic_signal_03);
			} else if (69 < signalQuality && signalQuality < 90) {
				signalIcon.setImageResource(R.drawable.search_ic_signal_02);
			} else {
				signalIcon.setImageResource(R.drawable.search_ic_signal_01);
			}

			invalidate();
		}
	}

	@Override
	public final void refresh() {
		setItem(this.item);
	}

	@Override
	public final void release() {
		// Drops only the item reference. The views keep their content until the next setItem.
		if (this.item != null)
			this.item = null;
	}
}
