/*
 * Builds a settings screen of four stacked tiles. Each tile is a FrameLayout 130*scale pixels tall
 * holding an icon, one or two text lines and an arrow, with its own click and touch listeners. All
 * sizes are fixed numbers multiplied by the inherited scale factor, so the whole layout grows with
 * it. The first and third tiles have a value line whose text refreshTileLabels fills from the
 * session's settings. That refresh runs again whenever a screen started from here returns
 * RESULT_OK.
 */
package com.dorlelia.bagon.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.model.Component;

public class TileSettingActivity extends CloudClientActivity {
	
	/**
	 * The category passed to setupTitlebar together with the inflated view.
	 */
	private static final DeviceCategory settingSection = DeviceCategory.SETTING;
	static final int NORMAL_COLOR = 0xFF333333;
	static final int HIGHLIGHT_COLOR = 0xFF555555;
	/**
	 * Inflated once in onCreate and searched again by refreshTileLabels, so that method needs
	 * onCreate to have run first.
	 */
	private View tileView;
	private TitlebarLayout titlebar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, so the root element's own layout attributes are not applied;
		// the view is handed to setupTitlebar next.
		tileView = inflater.inflate(R.layout.tile_setting, null);
		
		titlebar = setupTitlebar(tileView, settingSection, false);
		titlebar.setTitle(R.string.tile_setting_title);
		
		// With scale 1.5 each tile is (int)(130*1.5) = 195 pixels tall; the cast truncates, so
		// 130*1.33 = 172.9 gives 172.
		LinearLayout.LayoutParams tileViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (130*scale));
		
		final FrameLayout energyTile = (FrameLayout) tileView.findViewById(R.id.energy_tile);
		energyTile.setLayoutParams(tileViewParams);
		// Each tile gets a click listener and a separate touch listener; the touch listener sees
		// each event before the view's own click detection.
		energyTile.setOnClickListener(new EnergyTileClickListener(this));
		energyTile.setOnTouchListener(new TileTouchListener(this));
		
		FrameLayout.LayoutParams energyTileIconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Icon margins (20, 41) are shared by all four tiles. Two-line tiles put the title at (85,
		// 25) and the value at (85, 72), and one-line tiles put their label at (85, 41.5).
		energyTileIconParams.leftMargin = (int) (20*scale);
		energyTileIconParams.topMargin = (int) (41*scale);
		
		final ImageView energyIcon = (ImageView) tileView.findViewById(R.id.energy_tile_icon);
		energyIcon.setLayoutParams(energyTileIconParams);
		
		FrameLayout.LayoutParams energyTileLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		energyTileLabelParams.leftMargin = (int) (85*scale);
		energyTileLabelParams.topMargin = (int) (25*scale);
		
		final TextView energyTextView = (TextView) tileView.findViewById(R.id.energy_tile_label);
		energyTextView.setText(getResources().getString(R.string.energy_tile_title));
		// Sizes are given in raw pixels with COMPLEX_UNIT_PX, so they follow scale rather than the
		// system font setting: 47*2 = 94 px at scale 2.
		energyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)47*scale);
		energyTextView.setTypeface(customTypeface);
		energyTextView.setLayoutParams(energyTileLabelParams);
		
		FrameLayout.LayoutParams secondLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		secondLabelParams.leftMargin = (int) (85*scale);
		secondLabelParams.topMargin = (int) (72 * scale);
		
		// Its text is set later by refreshTileLabels, not here.
		final TextView energySecondLabel = (TextView) tileView.findViewById(R.id.energy_tile_value);
		energySecondLabel.setTypeface(customTypeface);
		// The value line uses a smaller 30*scale pixel size under the 47*scale title.
		energySecondLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30*scale);
		energySecondLabel.setLayoutParams(secondLabelParams);
		
		
		// LinearLayout params here, whereas the icon and labels take FrameLayout params, since
		// each must match the type of its parent in the inflated layout. At scale 2 the arrow is
		// 36x64 pixels.
		LinearLayout.LayoutParams energyTileArrowParams = new LinearLayout.LayoutParams((int) (18*scale), (int) (32*scale));
		energyTileArrowParams.rightMargin = (int) (20*scale);
		
		final ImageView energyArrowImageView = (ImageView) tileView.findViewById(R.id.energy_tile_arrow);
		energyArrowImageView.setLayoutParams(energyTileArrowParams);
		
		
		
		// Second tile: same height and margins as the first, but with a single label line, placed
		// by the 41.5 top margin set below.
		LinearLayout.LayoutParams tileViewParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (130*scale));
		final FrameLayout tile2 = (FrameLayout) tileView.findViewById(R.id.second_tile);
		final ImageView icon2 = (ImageView) tileView.findViewById(R.id.second_tile_icon);
		final TextView textView2 = (TextView) tileView.findViewById(R.id.second_tile_label);
		final ImageView arrowImageView2 = (ImageView) tileView.findViewById(R.id.second_tile_arrow);
		
		
		textView2.setText(getResources().getString(R.string.second_tile_title));
		tile2.setLayoutParams(tileViewParams2);
		tile2.setOnClickListener(new SecondTileClickListener(this));
		tile2.setOnTouchListener(new SecondTileTouchListener(this));
		
		
		FrameLayout.LayoutParams systemTileIconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		systemTileIconParams.leftMargin = (int) (20*scale);
		systemTileIconParams.topMargin = (int) (41*scale);
		icon2.setLayoutParams(systemTileIconParams);
		
		
		FrameLayout.LayoutParams systemTileLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		systemTileLabelParams.leftMargin = (int) (85 * scale);
		// The F suffix keeps the half before truncation: 41.5*2 = 83 pixels, while at scale 1.5
		// the product 62.25 becomes 62.
		systemTileLabelParams.topMargin = (int) (41.5F * scale);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 47 * scale);
		textView2.setTypeface(customTypeface);
		textView2.setLayoutParams(systemTileLabelParams);
		
		
		LinearLayout.LayoutParams systemTileArrowParams = new LinearLayout.LayoutParams((int) (18*scale), (int) (32*scale));
		systemTileArrowParams.rightMargin = (int) (20*scale);
		arrowImageView2.setLayoutParams(systemTileArrowParams);
		
		//////////////////////////// tile3 ////////////////////////////
		LinearLayout.LayoutParams tileViewParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (130*scale));
		final FrameLayout tile3 = (FrameLayout) tileView.findViewById(R.id.camera_tile);
		final ImageView icon3 = (ImageView) tileView.findViewById(R.id.camera_tile_icon);
		final TextView tabView3 = (TextView) tileView.findViewById(R.id.camera_tile_label);
		tabView3.setText(getResources().getString(R.string.camera_tile_title));
		// Value line of the camera tile, filled by refreshTileLabels with a component name or
		// "--".
		final TextView textView4 = (TextView) tileView.findViewById(R.id.camera_tile_value);
		
		final ImageView arrowImageView3 = (ImageView) tileView.findViewById(R.id.camera_tile_arrow);
		
		tile3.setLayoutParams(tileViewParams3);
		tile3.setOnClickListener(new CameraTileClickListener(this));
		tile3.setOnTouchListener(new CameraTileTouchListener(this));
		
		FrameLayout.LayoutParams cameraTileIconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		cameraTileIconParams.leftMargin = (int) (20*scale);
		cameraTileIconParams.topMargin = (int) (41*scale);
		icon3.setLayoutParams(cameraTileIconParams);
		
		
		FrameLayout.LayoutParams camTileLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		camTileLabelParams.leftMargin = (int) (85*scale);
		camTileLabelParams.topMargin = (int) (25*scale);
		tabView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)47*scale);
		tabView3.setTypeface(customTypeface);
		tabView3.setLayoutParams(camTileLabelParams);
		
		
		FrameLayout.LayoutParams camTileSecondLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		camTileSecondLabelParams.leftMargin = (int) (85*scale);
		camTileSecondLabelParams.topMargin = (int) (72*scale);
		textView4.setTypeface(customTypeface);
		textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		textView4.setLayoutParams(camTileSecondLabelParams);
		
		
		LinearLayout.LayoutParams camTileArrowParams = new LinearLayout.LayoutParams((int)(18*scale ), (int)(32*scale ));
		camTileArrowParams.rightMargin = (int) (20*scale);
		arrowImageView3.setLayoutParams(camTileArrowParams);
		
		/////////////////////////////// tile4 /////////////////////////////////////////////////////////////////////////
		LinearLayout.LayoutParams tileViewParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (130*scale));
		
		// The fourth tile repeats the second tile's one-line layout with its own listeners.
		final FrameLayout tile4 = (FrameLayout) tileView.findViewById(R.id.fourth_tile);
		final ImageView icon4 = (ImageView) tileView.findViewById(R.id.fourth_tile_icon);
		final TextView textView5 = (TextView) tileView.findViewById(R.id.fourth_tile_label);
		final ImageView arrowImageView4 = (ImageView) tileView.findViewById(R.id.fourth_tile_arrow);
		
		textView5.setText(getResources().getString(R.string.fourth_tile_title));
		tile4.setLayoutParams(tileViewParams4);
		tile4.setOnClickListener(new FourthTileClickListener(this));
		tile4.setOnTouchListener(new FourthTileTouchListener(this));
		
		
		FrameLayout.LayoutParams tileIcon4Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tileIcon4Params.leftMargin = (int) (20*scale);
		tileIcon4Params.topMargin = (int) (41*scale);
		icon4.setLayoutParams(tileIcon4Params);
		
		
		FrameLayout.LayoutParams label5Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		label5Params.leftMargin = (int) (85*scale);
		label5Params.topMargin = (int) (41.5F*scale);
		textView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 47*scale);
		textView5.setTypeface(customTypeface);
		textView5.setLayoutParams(label5Params);
		
		
		LinearLayout.LayoutParams arrow4params = new LinearLayout.LayoutParams((int) (18*scale), (int) (32*scale));
		arrow4params.rightMargin = (int) (20*scale);
		arrowImageView4.setLayoutParams(arrow4params);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Labels are refreshed only when the returning screen reported RESULT_OK; any other result
		// code leaves them as they were.
		super.onActivityResult(requestCode, resultCode, data);
		if ( resultCode == RESULT_OK ) {
			refreshTileLabels();
		}
	}


	@Override
	public final void refreshTileLabels() {
		super.refreshTileLabels();
		if ( session == null ) {
			return;
		}

		// Normalize the stored energy tile mode ("w", "m", otherwise "t") and show its label
		final TextView energyTextView = (TextView) tileView.findViewById(R.id.energy_tile_value);
		// For example, a stored "x" or a missing setting falls to the last branch, which saves "t"
		// and shows the energy_tile_t string.
		if ( "w".equals(session.getSetting("energy_tile")) ) {
			session.setSetting("energy_tile", "w");
			energyTextView.setText(getResources().getString(R.string.energy_tile_w));
		} else if ( "m".equals(session.getSetting("energy_tile")) ) {
			session.setSetting("energy_tile", "m");
			energyTextView.setText(getResources().getString(R.string.energy_tile_m));
		} else {
			session.setSetting("energy_tile", "t");
			energyTextView.setText(getResources().getString(R.string.energy_tile_t));
		}
		
		// cam_tile holds a value passed to session.getComponent. A null or empty value, or one
		// with no matching component, shows "--" instead of a name.
		String camTileValue = session.getSetting("cam_tile");
		TextView mTile3secondline = (TextView)tileView.findViewById(R.id.camera_tile_value);
		if(camTileValue == null || camTileValue.isEmpty()){
			mTile3secondline.setText("--");
		}else{
			Component childDevice = session.getComponent(camTileValue);
			if(childDevice == null){
				mTile3secondline.setText("--");
			}
			else{
				mTile3secondline.setText(childDevice.getName());
			}	
		}
	}
}
