/*
 * Routes the app to its next screen from the action extra of the latest intent, each time the
 * activity resumes. Most actions start another activity with single-top, clear-top and
 * no-animation flags and pass on the serial and related extras. The home action instead binds to
 * CloudService. onServiceConnected then opens HomeActivity when the coordinator for that serial is
 * ready, asks for device info when it is not, and falls back to PrizmListActivity when there is
 * none. exit and unknown actions finish this activity together with the recorded splash, and
 * onPause releases any binding made on resume.
 */
package com.dorlelia.bagon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorlelia.bagon.activity.prizm.PrizmListActivity;
import com.dorlelia.bagon.activity.prizm.PrizmManagerNameActivity;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.ServiceSession;

public class TopActivity extends Activity implements ServiceConnection {

    final private String tag = "bagon " + this.getClass().getSimpleName();
    private CloudService cloudService;
    /** Set while a binding made in onResume is held, whether or not its connection has arrived. */
    private boolean bound;
    Coordinator coordinator;
    ServiceSession session;
    /**
     * The latest intent, replaced by onNewIntent; onResume, openHome and onServiceConnected read
     * action and serial from it.
     */
    private Intent pendingIntent; 
    private Handler handler;
    /**
     * True only between onResume and onPause.
     */
    boolean resumed;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        this.handler = new Handler();
        // Created once with a main-thread handler and released in onDestroy; TopActivityCallback
        // is handed this session.
        this.session = new ServiceSession(this.handler);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.pendingIntent = intent;
    }
    
    @Override
    public void onResume() {
    	this.resumed = true;
    	super.onResume();
    	
        // Only the first resume falls back to the launching intent; after that the stored intent's
        // action is routed again on every resume until onNewIntent replaces it.
        if (this.pendingIntent == null) {
        	// in regular case
            this.pendingIntent = this.getIntent();
        }
        
        String action = this.pendingIntent.getStringExtra("action");
        // A missing action, reauth, upgrade and prizmlist all lead to the same list screen.
        if (action == null) {
        	this.openPrizmList();
        } else if (action.equals("reauth")) {
        	this.openPrizmList();
        } else if (action.equals("upgrade")) {
        	this.openPrizmList();
        } else if (action.equals("prizmlist")) {
            this.openPrizmList();
        } else if (action.equals("home")) {
        	this.bound = true;
        	if (!this.bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
        		Log.e("bagon", "failed to bind cloudService instance");
        		// the cloud service is unavailable, so fall back to the prizm list
        		this.openPrizmList();
        	}
        } else if (action.equals("home_from_splash")) {
            this.openHome();
        } else if (action.equals("home_from_list")) {
            this.openHome();
        } else if (action.equals("nick_from_splash")) {
            // The to and serial extras are passed on unchanged to the name screen.
            Intent intent = new Intent(getApplicationContext(), PrizmManagerNameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("to", this.pendingIntent.getStringExtra("to"));
            intent.putExtra("serial", this.pendingIntent.getStringExtra("serial"));
            this.startActivity(intent);
        } else if (action.equals("name_desc")) {
            // Started by action string rather than by class, so the target is found through an
            // intent filter; to is fixed to home.
            Intent intent = new Intent("com.dorlelia.bagon.intent.action.NameDescLocationActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("to", "home");
            intent.putExtra("serial", this.pendingIntent.getStringExtra("serial"));
            this.startActivity(intent);
        } else if (action.equals("exit")) {
            // Exit finishes the splash and this screen, then asks the system to kill this
            // package's background processes.
            Log.e(tag, "exiting software");
        	SplashActivity.finishSplash();
        	TopActivity.this.finish();
        	((ActivityManager)getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses(getPackageName());
        } else if (action.equals("widget")) {
            Intent intent = new Intent(this.getApplication(), com.dorlelia.bagon.activity.shortcut.WidgetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("serial", this.pendingIntent.getStringExtra("serial"));
            this.startActivity(intent);
            // Not kept under the widget screen, so its Save leaves it.
            this.finish();
        } else if (action.equals("lowbatt")) { // low battery notification
            // Both notification actions open HomeActivity with the serial; lowbatt also passes on
            // the device id.
            Intent intent = new Intent(this.getApplication(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("serial", this.pendingIntent.getStringExtra("serial"));
            intent.putExtra("dev_id", this.pendingIntent.getStringExtra("dev_id"));
            this.startActivity(intent);
        } else if (action.equals("unchecked_noti")) { // unchecked notification
            Intent intent = new Intent(this.getApplication(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("serial", this.pendingIntent.getStringExtra("serial"));
            // The unchecked_noti action itself is passed on as the action extra.
            intent.putExtra("action", this.pendingIntent.getStringExtra("action"));
            this.startActivity(intent);
        } else {
        	// Any other action ends the app as exit does, but without killing processes.
        	Log.e(tag, "action null  exit");
        	SplashActivity.finishSplash();
            TopActivity.this.finish();
        }
    }
    
    @Override
    public void onPause() {
    	this.resumed = false;
        // A binding made for home is released on every pause; the next resume routes again and
        // binds afresh.
        if (this.bound) {
            if (this.coordinator != null) {
                this.coordinator = null;
            }
            this.unbindService(this);
            this.cloudService = null;
            this.bound = false;
        }
        super.onPause();
    }
   
    final void openPrizmList() {
        Intent intent = new Intent(this.getApplication(), PrizmListActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an instance of the target already in the task is reused,
        // the activities above it are closed, and it receives the intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
    }

    /**
     * Reads the serial from pendingIntent, so onResume must have set it first.
     */
    final void openHome() {
          Intent intent = new Intent(this.getApplication(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("serial", this.pendingIntent.getStringExtra("serial"));
        this.startActivity(intent);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.session != null) {
            this.session.release();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        CloudBinder cloudBinder = (CloudBinder) service;
        this.cloudService = cloudBinder.getService();
        // The coordinator is looked up by the intent's serial without being created; no
        // coordinator means a fall back to the list.
        this.coordinator = this.cloudService.getCoordinator(this.pendingIntent.getStringExtra("serial"), false);
        if (this.coordinator == null) {        	
            Log.e(tag, "onServiceConnected null");
            this.openPrizmList();
        } else {
        	// A ready coordinator goes straight home; otherwise TopActivityCallback receives the
        	// device info reply.
        	if (this.coordinator.isReady()) {
        		this.openHome();
        	} else {
                this.coordinator.requestDeviceInfo(new TopActivityCallback(this, this.session));
        	}
        }
    }

    /**
     * No state is cleared here; onPause drops the references when it unbinds.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
