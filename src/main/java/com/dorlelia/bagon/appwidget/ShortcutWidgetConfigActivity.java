/*
 * Runs when a shortcut widget is placed and decides which coordinator the new widget controls. It
 * loads the saved coordinators from ChannelIdStore, reads the widget id from the launching intent,
 * and branches on how many coordinators there are. With none, the placement is cancelled. With
 * exactly one, it is bound at once. With several, they are listed so SelectPrizmListener can bind
 * the one tapped. Both binding paths save the store, redraw through
 * ShortcutWidgetProvider.updateWidget, send widget_reload to CloudService, and return the widget
 * id with RESULT_OK.
 */
package com.dorlelia.bagon.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.activity.prizm.DorleliaListScrollView;
import com.dorlelia.bagon.util.DisplayUtil;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.ChannelIdStore;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;

import java.util.ArrayList;

public class ShortcutWidgetConfigActivity extends Activity {
	private static final DeviceCategory displayMode = DeviceCategory.SETTING;
	
	/**
	 * Package-private so SelectPrizmListener can bind the chosen coordinator to it; set from the
	 * intent extra, or INVALID_APPWIDGET_ID when the extras lack that key.
	 */
	int appWidgetId;
	
	private float density;
	
	private Typeface lightFont;
	private Typeface regularFont;
	
	private TitlebarLayout titlebar;
	private DorleliaListScrollView prizmList;
	private LinearLayout listContainer;
	
	private int primaryColor;
	private int accentColor;
	
	/**
	 * Shared with SelectPrizmListener, which saves it after binding; load() in onCreate must run
	 * before getCoordinators() reads it.
	 */
	final ChannelIdStore widgetStore = new ChannelIdStore(this);
	
	private final float topMarginDp = 120.0f;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortcut_widget_config);
        
        widgetStore.load();
        
        primaryColor = displayMode.getIconColor();
        accentColor = displayMode.getAccentColor();
        
        Bundle extras = getIntent().getExtras();
        
        if (extras != null) {
        	appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        density = DisplayUtil.getDensity(getApplicationContext());
        
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Light_0.otf");
	    regularFont = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Regular.otf");
        
        titlebar = (TitlebarLayout)findViewById(R.id.titlebar);
        titlebar.setCategory(displayMode);
        titlebar.setTitle(R.string.shortcut_widget_config_title);
        titlebar.bringToFront();
        titlebar.setBackListener(new TitlebarBackListener(this));
        
        FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.MATCH_PARENT
        		);
        // Converts the 120 dp offset to pixels, e.g. density 2.0 gives a 240 px top margin for the
        // list container.
        lparam.topMargin = (int)(topMarginDp * density);
        
        listContainer = (LinearLayout)findViewById(R.id.list_container);
        listContainer.setLayoutParams(lparam);
        
        final ArrayList prizms = widgetStore.getCoordinators();
        
        // With no coordinators there is nothing to bind, so the activity returns RESULT_CANCELED
        // and the host does not keep the widget.
        if (prizms.size() == 0) {
        	Toast.makeText(getApplicationContext(), "No prizm available", Toast.LENGTH_SHORT).show();
        	setResult(RESULT_CANCELED);
        	finish();
        } else if (prizms.size() == 1) {
        	Coordinator c = (Coordinator)prizms.get(0);
        	
        	// The binding is saved before the redraw so that ShortcutWidgetProvider.onUpdate,
        	// which reloads the store and looks coordinators up by widget id, finds this one
        	// later.
        	c.setAppWidgetId(appWidgetId);
        	widgetStore.save();
        	
        	ShortcutWidgetProvider.updateWidget(this,
        			AppWidgetManager.getInstance(this),
        			appWidgetId,
        			c
        	);
        	
        	Intent serviceIntent = new Intent(this, CloudService.class);
        	serviceIntent.putExtra("command", "widget_reload");
        	startService(serviceIntent);
        	
        	Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            
            setResult(RESULT_OK, result);
            finish();
        } else {
        	prizmList = new DorleliaListScrollView(getApplicationContext());
            prizmList.setScrollViewListener(null);
            prizmList.setItems(prizms, false);
            prizmList.setOnPrizmSelectedListener(new SelectPrizmListener(this));
            listContainer.addView(prizmList);
        }
    }
}
