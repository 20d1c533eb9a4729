/*
 * Builds one row of a scan log list from a ScanLogItem, entirely in the constructor. It inflates
 * the row layout, sizes the icons and text from dp values times the screen density, and picks the
 * icon and title by the item's type. The time shows as "today" plus clock time when its local day
 * matches the current one, and as a date plus clock time otherwise. A check icon appears only for
 * checked items.
 */
package com.dorlelia.bagon.activity.prizm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.ScanItemView;
import com.dorlelia.bagon.service.ScanLogItem;
import com.dorlelia.bagon.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class ScanItemRowView extends LinearLayout implements
		ScanItemView {

	
	private String logTag;
	
	/**
	 * The sizes below are in dp, and pixel sizes come from multiplying by density; for example, a
	 * row height of 130 at density 2.0 gives 260 px.
	 */
	private float defaultTitleSize;
	private float timeTextSize;
	private float iconWidth;
	private float iconHeight;
	private float titleSize;
	private int timeTextColor;
	private int accentColor;
	private float horizontalPadding;
	private float titleLeftPadding;
	private float checkWidth;
	private float checkHeight;
	private float rowHeight;

	private float density;

	private Typeface lightTypeface;
	private Typeface regularTypeface;
	private LayoutInflater inflater;
	private ScanLogItem item;

	public ScanItemRowView(Context context, ScanLogItem item) {
		super(context);

		logTag = "bagon " + getClass().getSimpleName();
		
		defaultTitleSize = 45.0f;
		timeTextSize = 28.0f;
		iconWidth = 36.0f;
		iconHeight = 35.0f;
		titleSize = defaultTitleSize;
		timeTextColor = Color.WHITE;
		accentColor = Color.parseColor("#e66494");
		horizontalPadding = 32.0f;
		titleLeftPadding = 10.0f;
		checkWidth = 28.0f;
		checkHeight = 32.0f;
		rowHeight = 130.0f;
		
		this.item = item;

		density = context.getResources().getDisplayMetrics().density;

		lightTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/MyriadPro-Light_0.otf");

		regularTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/MyriadPro-Regular.otf");

		inflater = LayoutInflater.from(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (rowHeight * density));
		setLayoutParams(params);
		setPadding((int) (horizontalPadding * density), 0,
				(int) (horizontalPadding * density), 0);

		ImageView icon = null;
		TextView deviceInfo = null;
		ImageView checkIcon = null;
		TextView checkText = null;
		inflater.inflate(R.layout.scan_item_row, this);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
				(int) (iconWidth * density), (int) (iconHeight * density));

		icon = (ImageView) findViewById(R.id.icon);
		icon.setLayoutParams(iconLp);

		deviceInfo = (TextView) findViewById(R.id.device_info);
		deviceInfo.setTypeface(regularTypeface);

		// The title scales by DisplayUtil's text scale while the time text below scales by
		// density, so the two sizes can change differently.
		deviceInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize	* DisplayUtil.getTextScale(context));
		
		deviceInfo.setPadding((int) (titleLeftPadding * density), 0, 0, 0);

		LinearLayout.LayoutParams checkIconLp = new LinearLayout.LayoutParams(
				(int) (checkWidth * density), (int) (checkHeight * density));
		checkIcon = (ImageView) findViewById(R.id.check_icon);
		checkIcon.setLayoutParams(checkIconLp);

		checkText = (TextView) findViewById(R.id.check_text);
		checkText.setTypeface(lightTypeface);
		checkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize * density);
		
		checkText.setTextColor(timeTextColor);

		// Only a type equal to "c" gets its own icon and title; every other type shares one.
		if (this.item.getType().equals("c")) {
			icon.setImageResource(R.drawable.icon_type_c);
			deviceInfo.setText(getResources().getString(R.string.type_c_title));
		} else {
			icon.setImageResource(R.drawable.icon_type_other);
			deviceInfo.setText(getResources().getString(R.string.type_other_title));
		}

		// The time must start with 14 digits laid out as yyyyMMddHHmmss, or substring or parseInt
		// throws.
		String strTime = this.item.getTime();

		// String.substring(startIndex, endIndex)
		// 시작: 0, 종료: 4(-1해서3)
		// 시작: 4, 종료: 6(-1해서5)
		// 시작: 6, 종료: 8(-1해서7)
		// 시작: 8, 종료: 10(-1해서9)
		// 시작: 10, 종료: 12(-1해서11)

		// Utc 시간을 Local time으로 변경한다

		GregorianCalendar cal = new GregorianCalendar(
				Integer.parseInt(strTime.substring(0, 4)),
				Integer.parseInt(strTime.substring(4, 6)) - 1,
				Integer.parseInt(strTime.substring(6, 8)),
				Integer.parseInt(strTime.substring(8, 10)),
				Integer.parseInt(strTime.substring(10, 12)),
				Integer.parseInt(strTime.substring(12, 14)));

		// The fields are read in the default time zone and that zone's offset is then added, so
		// with an offset of +9 hours, 23:30 shows as 08:30 on the next day.
		long w = cal.getTimeInMillis();

		long utcMsec = w + TimeZone.getDefault().getOffset(w);

		Date utcDate = new Date(utcMsec);
		SimpleDateFormat fmt = new SimpleDateFormat("h:mm a");

		String itemDate = toLocalDay(strTime);

		// The current time is built in GMT with the same digit layout as the item's, so both pass
		// through the same toLocalDay shift and compare consistently.
		Calendar calDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		String currentDate = twoDigits(calDate.get(Calendar.YEAR));

		currentDate += twoDigits(calDate.get(Calendar.MONTH) + 1);
		currentDate += twoDigits(calDate.get(Calendar.DAY_OF_MONTH));

		currentDate += twoDigits(calDate.get(Calendar.HOUR_OF_DAY));
		currentDate += twoDigits(calDate.get(Calendar.MINUTE));
		currentDate += twoDigits(calDate.get(Calendar.SECOND));
		// toLocalDay reads only the first 14 characters, so this suffix is ignored there.
		currentDate += ".000Z";

		String currentDay = toLocalDay(currentDate);

		String toDay = "";

		if (itemDate.equals(currentDay)) {
			// A same-day entry switches the time text from the light face to the regular face.
			checkText.setTypeface(regularTypeface);

			toDay += getResources().getString(R.string.today) + "\n";

			toDay += fmt.format(utcDate);

		} else {
			// The locale string is matched anywhere, so a locale whose text contains zh or ko gets
			// year-first dates and all others get day-first dates.
			if (Locale.getDefault().toString().contains("zh")
					|| Locale.getDefault().toString().contains("ko")) {

				Date originalDate = new Date(utcMsec);

				String format = "yyyy/MM/dd";

				SimpleDateFormat sdf = new SimpleDateFormat(format);
				String transDate = sdf.format(originalDate);
				toDay += transDate + "\n";
			} else {

				Date originalDate = new Date(utcMsec);

				String format = "dd/MM/yyyy";

				SimpleDateFormat sdf = new SimpleDateFormat(format);
				String transDate = sdf.format(originalDate);
				toDay += transDate + "\n";
			}

			toDay += fmt.format(utcDate);
		}

		
		checkText.setText(toDay);
		
		
		// The check icon is GONE when unchecked, so it takes no room in the row.
		if (this.item.isChecked()) {
			checkIcon.setVisibility(View.VISIBLE);
		} else {
			checkIcon.setVisibility(View.GONE);
		}
	}

	// Converts a UTC timestamp (yyyyMMddHHmmss...) to the local day (yyyyMMdd).
	private static String toLocalDay(String time) {
		// Uses the same parsing and offset shift as the constructor but returns only the day; for
		// example, 23:30 with +9 hours gives the next day's yyyyMMdd.
		GregorianCalendar cal = new GregorianCalendar(
				Integer.parseInt(time.substring(0, 4)),
				Integer.parseInt(time.substring(4, 6)) - 1,
				Integer.parseInt(time.substring(6, 8)),
				Integer.parseInt(time.substring(8, 10)),
				Integer.parseInt(time.substring(10, 12)),
				Integer.parseInt(time.substring(12, 14)));

		long w = cal.getTimeInMillis();

		long localMsec = w + TimeZone.getDefault().getOffset(w);

		return new SimpleDateFormat("yyyyMMdd").format(new Date(localMsec));
	}

	private static String twoDigits(int n) {
		// Pads values under 10 with one zero; larger values, such as a four-digit year, pass
		// unchanged.
		return (n < 10 ? "0" + n : String.valueOf(n));
	}

	/**
	 * Nothing to redraw: the row's content is set only in the constructor.
	 */
	@Override
	public void refresh() {
	}

	/**
	 * The row holds nothing beyond its views.
	 */
	@Override
	public void release() {
	}
}
