/*
 * Contract for redrawing one app widget for a Coordinator; mirrors
 * ShortcutWidgetProvider.updateWidget's parameters.
 */
package com.dorlelia.bagon.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.dorlelia.bagon.service.Coordinator;

public interface WidgetUpdater {
        void updateWidget(Context context, AppWidgetManager appWidgetManager,
                        int widgetId, Coordinator coordinator);
}
