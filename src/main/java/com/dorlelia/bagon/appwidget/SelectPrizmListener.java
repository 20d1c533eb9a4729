/*
 * Handles a tap on one coordinator in the configuration list. It binds that coordinator to the
 * activity's widget id, saves the shared store, redraws the widget, asks CloudService to reload
 * widgets, and closes the activity with RESULT_OK.
 */
package com.dorlelia.bagon.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;

final class SelectPrizmListener implements View.OnClickListener {
	final ShortcutWidgetConfigActivity activity;
	
	SelectPrizmListener(ShortcutWidgetConfigActivity c) {
		activity = c;
	}

	@Override
	public final void onClick(View v) {
		// The clicked row must carry its Coordinator as the view tag; any other tag makes this
		// cast throw.
		Coordinator c = (Coordinator)v.getTag();
		
		c.setAppWidgetId(activity.appWidgetId);
		activity.widgetStore.save();
		
		AppWidgetManager awManager = AppWidgetManager.getInstance(activity);
		
		ShortcutWidgetProvider.updateWidget(activity, awManager, activity.appWidgetId, c);
		
		Intent serviceIntent = new Intent(activity, CloudService.class);
    	serviceIntent.putExtra("command", "widget_reload");
    	activity.startService(serviceIntent);
    	
		Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
        
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
	}
}
