/*
 * Turns the broadcast into an activity start, passing the widget's "serial" extra through under
 * the same key.
 */
package com.dorlelia.bagon.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the widget's settings button (android.appwidget.action.WIDGET_SETTING) and opens
 * TopActivity's "widget" route for the widget's coordinator.
 */
public class WidgetSettingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent top = new Intent().setClassName(context, "com.dorlelia.bagon.TopActivity");
		// NEW_TASK is needed because a receiver's Context is not an Activity. SINGLE_TOP lets a
		// TopActivity already on top receive the intent instead of a new copy being started.
		top.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		top.putExtra("action", "widget");
		top.putExtra("serial", intent.getStringExtra("serial"));
		context.startActivity(top);
	}
}
