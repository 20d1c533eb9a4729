/*
 * Names the app's device and screen categories, each with a display string and an icon and accent
 * colour pair copied from ColorPalette when the enum initializes. toString returns the display
 * string. The title and summary lookups map a category back through that string to a drawable
 * resource, returning 0 for categories that have no case.
 */
package com.dorlelia.bagon;

import com.dorlelia.bagon.R;

public enum DeviceCategory {


	/**
	 * The first four constants share the mint and aqua pair.
	 */
	DORLELIA_LIST("dorlelia list",
		 ColorPalette.colorMint, ColorPalette.colorAqua),
	QUICK_INCLUSION("quick",
		 ColorPalette.colorMint, ColorPalette.colorAqua),
	NOTICE("notice",
		 ColorPalette.colorMint, ColorPalette.colorAqua),
	SETTING("settings",
		 ColorPalette.colorMint, ColorPalette.colorAqua),
	LIGHTING("lighting",
		 ColorPalette.colorTeal, ColorPalette.colorTurquoise),
	SCENE("scene",
		 ColorPalette.colorPurpleAlt, ColorPalette.colorLavenderAlt),
	SHORTCUTS("shortcuts",
		 ColorPalette.colorGreen, ColorPalette.colorPaleGreen),
	THERMOSTAT("thermostat",
		 ColorPalette.colorDimGray, ColorPalette.colorGray2),
	ENERGY("energy",
		 ColorPalette.colorAmberOrange, ColorPalette.colorGoldOrange),
	CAMERA("camera",
		 ColorPalette.colorSkyBlue, ColorPalette.colorLightBlue),
	DOORLOCK("doorlock",
		 ColorPalette.colorCoral, ColorPalette.colorSalmon),
	DEVICE_MANAGEMENT("device management",
		 ColorPalette.colorGold, ColorPalette.colorYellow),
	SECURITY("security",
		 ColorPalette.colorCrimson, ColorPalette.colorPink),
	OTHERS("others",
		 ColorPalette.colorIndigo, ColorPalette.colorPeriwinkle);

	private final String displayName;

	private final int iconColor;

	private final int accentColor;

	/**
	 * Colours are copied here as ints, so later changes to ColorPalette fields do not reach
	 * existing constants.
	 */
	DeviceCategory(final String name, final int color, final int accent) {
		displayName = name;
		iconColor = color;
		accentColor = accent;
	}

	@Override
	public final String toString() {
		return displayName;
	}

	/**
	 * Linear search by exact display name; an unknown name falls back to DORLELIA_LIST.
	 */
	private static DeviceCategory fromDisplayName(final String name) {
		final DeviceCategory categories[] = values();
		final int len = categories.length;
		for (int i = 0; i < len; i++) {
			final DeviceCategory category = categories[i];
			if (category.displayName.equals(name)) {
				return category;
			}
		}
		return DORLELIA_LIST;
	}

	public final int getIconColor() {
		return iconColor;
	}

	public final int getAccentColor() {
		return accentColor;
	}

	public final String getDisplayName() {
		return displayName;
	}

	/**
	 * All display names are distinct, so fromDisplayName returns this constant itself. LIGHTING,
	 * ENERGY, DOORLOCK, SECURITY and OTHERS match no case and return 0, Android's null resource
	 * id.
	 */
	public final int getTitleRes() {
		final DeviceCategory category;

		category = fromDisplayName(displayName);
		int res = 0;

		switch (category) {
		case DORLELIA_LIST:
			res = R.drawable.titleDefault;
			break;
		case SETTING:
			res = R.drawable.titleDefault;
			break;
		case CAMERA:
			res = R.drawable.titleCamera;
			break;
		case NOTICE:
			res = R.drawable.titleDefault;
			break;
		case DEVICE_MANAGEMENT:
			res = R.drawable.titleDeviceManagement;
			break;
		case QUICK_INCLUSION:
			res = R.drawable.titleDefault;
			break;
		case SCENE:
			res = R.drawable.titleScene;
			break;
		case SHORTCUTS:
			res = R.drawable.titleShortcuts;
			break;
		case THERMOSTAT:
			res = R.drawable.titleThermostat;
			break;
		}

		return res;
	}

	/**
	 * Covers fewer categories than getTitleRes: SHORTCUTS and THERMOSTAT also return 0 here.
	 * Example: THERMOSTAT yields titleThermostat as its title but 0 as its summary.
	 */
	public final int getSummaryRes() {
		final DeviceCategory category;

		category = fromDisplayName(displayName);
		int res = 0;

		switch (category) {
		case DORLELIA_LIST:
			res = R.drawable.summaryDefault;
			break;
		case SETTING:
			res = R.drawable.summaryDefault;
			break;
		case CAMERA:
			res = R.drawable.summaryCamera;
			break;
		case NOTICE:
			res = R.drawable.summaryDefault;
			break;
		case SCENE:
			res = R.drawable.summaryScene;
			break;
		case QUICK_INCLUSION:
			res = R.drawable.summaryDefault;
			break;
		case DEVICE_MANAGEMENT:
			res = R.drawable.summaryDeviceManagement;
			break;
		}

		return res;
	}
}
