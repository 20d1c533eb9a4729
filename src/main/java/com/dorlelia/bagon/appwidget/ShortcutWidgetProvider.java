/*
 * Draws and maintains home-screen shortcut widgets, each bound to one Coordinator. updateWidget
 * builds the widget from the shortcut_widget layout: four action buttons whose taps start
 * CloudService with widget_update, the widget id and an action number, plus a settings button that
 * broadcasts the coordinator serial. onUpdate redraws every widget whose id the ChannelIdStore
 * maps to a coordinator, and onDeleted tells CloudService which widget ids were removed. The
 * configuration activity and its listener call updateWidget directly after binding a widget.
 */
package com.dorlelia.bagon.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.ChannelIdStore;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;

public class ShortcutWidgetProvider extends AppWidgetProvider {
	
	public static final int iconSlot1 = R.drawable.icon_slot_1;
	public static final int iconSlot2 = R.drawable.icon_slot_2;
	public static final int iconSlot3 = R.drawable.icon_slot_3;
	public static final int iconSlot4 = R.drawable.icon_slot_4;
	public static final int iconSlot5 = R.drawable.icon_slot_5;
	public static final int iconSlot6 = R.drawable.icon_slot_6;
	public static final int iconSlot7 = R.drawable.icon_slot_7;
	public static final int iconSlot8 = R.drawable.icon_slot_8;
	public static final int iconSlot9 = R.drawable.icon_slot_9;
	public static final int iconSlot10 = R.drawable.icon_slot_10;
	public static final int iconSlot11 = R.drawable.icon_slot_11;
	public static final int iconSlot12 = R.drawable.icon_slot_12;
	public static final int iconSlot13 = R.drawable.icon_slot_13;
	public static final int iconSlot14 = R.drawable.icon_slot_14;
	public static final int iconSlot15 = R.drawable.icon_slot_15;
	public static final int iconSlot16 = R.drawable.icon_slot_16;
	public static final int iconSlot17 = R.drawable.icon_slot_17;
	public static final int iconSlot18 = R.drawable.icon_slot_18;
	public static final int iconSlot19 = R.drawable.icon_slot_19;
	public static final int iconSlot20 = R.drawable.icon_slot_20;
	
	public static final int defaultIconRes = R.drawable.default_icon;
	public static final int alternateIconRes = R.drawable.alternate_icon;
	
	/**
	 * Shortcut icons chosen by iconForType from an action type string; otherIcon is the fallback
	 * for any unrecognised type.
	 */
	public static final int otherIcon = R.drawable.shortcut_other;
	public static final int doorIcon = R.drawable.shortcut_door;
	public static final int etcIcon = R.drawable.shortcut_etc;
	public static final int fanIcon = R.drawable.shortcut_fan;
	public static final int lightIcon = R.drawable.shortcut_light;
	public static final int standIcon = R.drawable.shortcut_stand;
	public static final int powerIcon = R.drawable.shortcut_power;
	public static final int sprinklerIcon = R.drawable.shortcut_sprinkler;
	public static final int tvIcon = R.drawable.shortcut_tv;
	public static final int voiceIcon = R.drawable.shortcut_voice;
	
	@Override
    public void onDeleted(Context context, int[] appwidgetIds) {
		super.onDeleted(context, appwidgetIds);
		
		Intent serviceIntent = new Intent(context, CloudService.class);
    	serviceIntent.putExtra("command", "widget_delete");
    	serviceIntent.putExtra("widgets", appwidgetIds);
    	context.startService(serviceIntent);
	}
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The store is loaded anew on each call, so bindings saved by the configuration activity
        // are seen. Ids with no coordinator are skipped and keep whatever the widget last showed.
        final ChannelIdStore store = new ChannelIdStore(context);
        store.load();
        
        for (int widgetId : appWidgetIds) {
        	Coordinator co = store.getCoordinator(widgetId);
        	
        	if (co != null) {
        		updateWidget(context, appWidgetManager, widgetId, co);
        	}
        }
    }
    
    /**
     * Rebuilds the widget's whole RemoteViews from the layout and pushes it with updateAppWidget,
     * so anything not set here reverts to the layout's defaults. The four action blocks differ
     * only in the action number, view ids and which delete icon they use.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId,
    		Coordinator coordinator) {
    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shortcut_widget);
    	
    	// UPDATE THE FIRST ACTION
    	{
    		Intent serviceIntent = new Intent(context, CloudService.class);
        	serviceIntent.putExtra("command", "widget_update");
        	serviceIntent.putExtra("widget_action", "1");
        	serviceIntent.putExtra("widget_id", widgetId);
        	// Each widget owns a block of 16 request codes, widgetId * 16 + n; widget 7 uses 113
        	// to 116 for its actions and 117 for settings. Distinct codes matter because
        	// PendingIntents whose intents differ only in extras would otherwise be treated as the
        	// same one and carry the first extras.
        	PendingIntent pendingIntent = PendingIntent.getService(context, widgetId * 0x10 + 1, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
        	
        	// The click intent is attached even when the coordinator has no action 1, so a tap
        	// still reaches CloudService.
        	views.setOnClickPendingIntent(R.id.action_button_1, pendingIntent);
        	
        	// An empty action type leaves the layout's default image but still sets the label; a
        	// missing action leaves both as in the layout.
        	if (coordinator.hasAction("1")) {
        		if (!coordinator.getActionType("1").isEmpty()) {
        			// Delete uses position-specific artwork: button 1 gets the first variant,
        			// buttons 2 and 3 the middle one, button 4 the last.
        			if (coordinator.getActionType("1").equals("Delete")) {
        				views.setImageViewResource(R.id.action_button_1, R.drawable.shortcut_delete_first);
        			} else {
        				views.setImageViewResource(R.id.action_button_1, iconForType(coordinator.getActionType("1")));
        			}
        		}
        		
        		views.setTextViewText(R.id.action_label_1, coordinator.getActionLabel("1"));
        	}
    	}
    	
    	// UPDATE THE SECOND ACTION
    	{
        	Intent serviceIntent = new Intent(context, CloudService.class);
        	serviceIntent.putExtra("command", "widget_update");
        	serviceIntent.putExtra("widget_action", "2");
        	serviceIntent.putExtra("widget_id", widgetId);
        	PendingIntent pendingIntent = PendingIntent.getService(context, widgetId * 0x10 + 2, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
        	
        	views.setOnClickPendingIntent(R.id.action_button_2, pendingIntent);
        	
        	if (coordinator.hasAction("2")) {
        		if (!coordinator.getActionType("2").isEmpty()) {
        			if (coordinator.getActionType("2").equals("Delete")) {
        				views.setImageViewResource(R.id.action_button_2, R.drawable.shortcut_delete_middle);
        			} else {
        				views.setImageViewResource(R.id.action_button_2, iconForType(coordinator.getActionType("2")));
        			}
        		}
        		
        		views.setTextViewText(R.id.action_label_2, coordinator.getActionLabel("2"));
        	}
    	}
    	
    	// UPDATE THE THIRD ACTION
    	{
    		Intent serviceIntent = new Intent(context, CloudService.class);
        	serviceIntent.putExtra("command", "widget_update");
        	serviceIntent.putExtra("widget_action", "3");
        	serviceIntent.putExtra("widget_id", widgetId);
        	PendingIntent pendingIntent = PendingIntent.getService(context, widgetId * 0x10 + 3, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
        	
        	views.setOnClickPendingIntent(R.id.action_button_3, pendingIntent);
        	
        	if (coordinator.hasAction("3")) {
        		if (!coordinator.getActionType("3").isEmpty()) {
        			if (coordinator.getActionType("3").equals("Delete")) {
        				views.setImageViewResource(R.id.action_button_3, R.drawable.shortcut_delete_middle);
        			} else {
        				views.setImageViewResource(R.id.action_button_3, iconForType(coordinator.getActionType("3")));
        			}
        		}
        		
        		views.setTextViewText(R.id.action_label_3, coordinator.getActionLabel("3"));
        	}
        }
    	
    	// UPDATE THE FOURTH ACTION
    	{
    		Intent serviceIntent = new Intent(context, CloudService.class);
        	serviceIntent.putExtra("command", "widget_update");
        	serviceIntent.putExtra("widget_action", "4");
        	serviceIntent.putExtra("widget_id", widgetId);
        	PendingIntent pendingIntent = PendingIntent.getService(context, widgetId * 0x10 + 4, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
        	
        	views.setOnClickPendingIntent(R.id.action_button_4, pendingIntent);
        	
        	if (coordinator.hasAction("4")) {
        		if (!coordinator.getActionType("4").isEmpty()) {
        			if (coordinator.getActionType("4").equals("Delete")) {
        				views.setImageViewResource(R.id.action_button_4, R.drawable.shortcut_delete_last);
        			} else {
        				views.setImageViewResource(R.id.action_button_4, iconForType(coordinator.getActionType("4")));
        			}
        		}
        		
        		views.setTextViewText(R.id.action_label_4, coordinator.getActionLabel("4"));
        	}
    	}
    	
    	// UPDATE THE SETTING BUTTON
    	{
        	// The settings button sends a broadcast carrying the coordinator serial, not a service
        	// intent, to this app's WidgetSettingReceiver only. It uses slot 5 of the widget's
        	// request-code block.
        	Intent intentUpdate = new Intent("android.appwidget.action.WIDGET_SETTING");
    		intentUpdate.setClass(context, WidgetSettingReceiver.class);
    		intentUpdate.putExtra("serial", coordinator.getSerial());
    		PendingIntent pendingIntentUpdate = PendingIntent.getBroadcast(context, widgetId * 0x10 + 5, intentUpdate, PendingIntent.FLAG_IMMUTABLE);          // setting
    		
    		views.setOnClickPendingIntent(R.id.setting_button, pendingIntentUpdate);
    	}
    	
        appWidgetManager.updateAppWidget(widgetId, views);
    }
    
    /**
     * Maps an action type to its icon by exact, case-sensitive match, e.g. Light gives lightIcon
     * while light falls through to otherIcon. Delete never reaches here because each action block
     * handles it first.
     */
    private static int iconForType(String type) {
        return type.equals("Door") ? doorIcon :
        	(type.equals("Etc") ? etcIcon :
        		(type.equals("Fan") ? fanIcon :
        			(type.equals("Light") ? lightIcon :
        				(type.equals("Stand") ? standIcon :
        					(type.equals("Power") ? powerIcon :
        						(type.equals("Sprinkler") ? sprinklerIcon :
        							(type.equals("Tv") ? tvIcon :
                 		      	 	(type.equals("Voice") ? voiceIcon : otherIcon))))))));
    }
}
