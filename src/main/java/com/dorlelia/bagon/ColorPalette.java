/*
 * Holds the app's colours as ARGB ints, parsed once from hex strings when the class initializes.
 * For six-digit strings Color.parseColor returns an opaque colour, so "#ffffff" becomes
 * 0xFFFFFFFF, which is -1 as an int. The fields are static but not final, so a reassignment is
 * seen by every later reader. DeviceCategory, however, copies the values it uses into its
 * constants when that enum initializes.
 */
package com.dorlelia.bagon;

import android.graphics.Color;

public final class ColorPalette {

	/**
	 * Neutral tones, e.g. "#000000" parses to 0xFF000000.
	 */
	public static int colorWhite = Color.parseColor("#ffffff");
	public static int colorBlack = Color.parseColor("#000000");
	public static int colorGray = Color.parseColor("#aaaaaa");
	public static int colorDarkGray = Color.parseColor("#4b4b4b");
	public static int colorLightGray = Color.parseColor("#cfcfcf");

	/**
	 * Several entries repeat earlier values: colorAshGray equals colorGray, colorDeepCharcoal
	 * equals colorNearBlack, and colorSlateGrayAlt equals colorSlateGray.
	 */
	public static int colorCharcoal = Color.parseColor("#444444");
	public static int colorPaleGray = Color.parseColor("#dddddd");
	public static int colorSlateGray = Color.parseColor("#555555");
	public static int colorBrightYellow = Color.parseColor("#fff000");
	public static int colorAshGray = Color.parseColor("#aaaaaa");
	public static int colorNearBlack = Color.parseColor("#333333");
	public static int colorLemonYellow = Color.parseColor("#ebe141");
	public static int colorDeepCharcoal = Color.parseColor("#333333");
	public static int colorSilver = Color.parseColor("#cccccc");
	public static int colorSlateGrayAlt = Color.parseColor("#555555");

	public static int colorOrange = Color.parseColor("#ea8b01");
	public static int colorAmber = Color.parseColor("#e09220");
	public static int colorBronze = Color.parseColor("#c07220");
	public static int colorBlue = Color.parseColor("#5a8ec1");
	public static int colorDeepBlue = Color.parseColor("#3a6ea1");
	public static int colorPlum = Color.parseColor("#544972");
	public static int colorMediumGray = Color.parseColor("#666666");

	/**
	 * colorPurpleAlt and colorLavenderAlt hold the same values as colorPurple and colorLavender;
	 * DeviceCategory.SCENE reads the Alt pair.
	 */
	public static int colorPurple = Color.parseColor("#695b8e");
	public static int colorLavender = Color.parseColor("#9c86d5");
	public static int colorMint = Color.parseColor("#57c9a3");
	public static int colorAqua = Color.parseColor("#74e0bc");
	public static int colorTeal = Color.parseColor("#40afa5");
	public static int colorTurquoise = Color.parseColor("#56d2c7");
	public static int colorPurpleAlt = Color.parseColor("#695b8e");
	public static int colorLavenderAlt = Color.parseColor("#9c86d5");

	/**
	 * Read in pairs by DeviceCategory as icon and accent colours, e.g. THERMOSTAT takes
	 * colorDimGray and colorGray2.
	 */
	public static int colorGreen = Color.parseColor("#78c36a");
	public static int colorPaleGreen = Color.parseColor("#abf79d");
	public static int colorDimGray = Color.parseColor("#606060");
	public static int colorGray2 = Color.parseColor("#8e8e8e");
	public static int colorAmberOrange = Color.parseColor("#ff9800");
	public static int colorGoldOrange = Color.parseColor("#e99b1f");
	public static int colorSkyBlue = Color.parseColor("#4ca2c8");
	public static int colorLightBlue = Color.parseColor("#65b8d1");

	/**
	 * The last four pairs feed DOORLOCK, DEVICE_MANAGEMENT, SECURITY and OTHERS in DeviceCategory.
	 */
	public static int colorCoral = Color.parseColor("#d85c62");
	public static int colorSalmon = Color.parseColor("#f0666b");
	public static int colorGold = Color.parseColor("#e8a60a");
	public static int colorYellow = Color.parseColor("#ffd919");
	public static int colorCrimson = Color.parseColor("#cd426d");
	public static int colorPink = Color.parseColor("#e66494");
	public static int colorIndigo = Color.parseColor("#4a65ac");
	public static int colorPeriwinkle = Color.parseColor("#6a8be3");
}
