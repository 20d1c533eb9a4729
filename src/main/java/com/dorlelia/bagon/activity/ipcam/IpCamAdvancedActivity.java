/*
 * Builds the camera's advanced-settings menu with three rows for Wi-Fi, password and resolution,
 * each wired to its own click listener, and shows the current Wi-Fi state beside the first row.
 * After the cloud client finishes updating, onUpdateCompleted looks up the camera for componentId.
 * It then either connects the camera with a status listener or, if it is already connected, reads
 * its Wi-Fi parameters. refreshStatus fills the on/off label once those parameters exist and
 * otherwise hands off to retryTask, while the loading overlay blocks input until then. onPause
 * calls clearListeners on the camera and drops every task pending on the handler, so no delayed
 * refresh runs on a paused screen.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.model.DeviceHolder;
import com.dorlelia.bagon.vstarcam.Camera;
import com.dorlelia.bagon.vstarcam.WifiConfig;

public class IpCamAdvancedActivity extends CloudClientActivity {
  
  private View rootView;
  private Intent intent;
  private TitlebarLayout titlebar;
  
  /**
   * Identifies the device in the cloud client. It starts empty, but onCreate replaces it with the
   * intent extra, which is null when the extra is absent.
   */
  String         componentId = "";
  /**
   * Holds the last Wi-Fi state read by refreshStatus and decides whether the label says on or off.
   */
  boolean        wifiEnabled = false;
  LinearLayout   loadingLayout;
  /**
   * Created in onCreate, so it is bound to the main thread's looper. The delayed refresh is posted
   * here, and onPause empties it.
   */
  Handler        handler;
  Camera         camera;
  /**
   * Holds the camera's Wi-Fi parameters. It stays null until the camera has reported them, and
   * refreshStatus treats null as the signal to retry.
   */
  WifiConfig     wifiParams;
  
  private static final int colorWhite = Color.parseColor("#ffffff");
  private static final int colorGray = Color.parseColor("#777777");
  
  private TextView statusText;
  
  // Opens the camera edit screen and closes this one
  static void openEditScreen(IpCamAdvancedActivity activity) {
    // CLEAR_TOP together with SINGLE_TOP returns to an edit screen already in the back stack:
    // activities above it are removed and the intent goes to that instance. This screen then
    // finishes so it is not left behind.
    Intent intent = new Intent(activity, IpSearchCamEditActivity.class);
    intent.putExtra("component_id", activity.componentId);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    
    rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_advanced_settings, null);
    titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);
    titlebar.setTitle(R.string.ipcam_advanced_title);
    setContentMargin(30);
    
    handler = new Handler();
    
    // Read the component id from the intent
    intent = getIntent();
    // getStringExtra yields null when the extra is missing, which replaces the empty default.
    componentId = intent.getStringExtra("component_id");
    
    LinearLayout.LayoutParams optionParams, textParams, iconParams;
    
    // 1st option
    optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (130*scale));
    // Row sizes are design values multiplied by the inherited scale and truncated by the int cast.
    // With scale 0.75, the 130 height becomes 97 and this 30 margin becomes 22.
    optionParams.leftMargin = (int) (30*scale);
    LinearLayout option = (LinearLayout) rootView.findViewById(R.id.ipcam_advanced_option1_layout);
    option.setLayoutParams(optionParams);
    option.setGravity(Gravity.CENTER_VERTICAL);
    
    iconParams = new LinearLayout.LayoutParams((int) (44*scale), (int) (39*scale));
    ImageView optionIcon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_option1_icon);
    optionIcon.setLayoutParams(iconParams);
    optionIcon.setImageResource(R.drawable.option_change_wifi);
    
    textParams = new LinearLayout.LayoutParams((int) (400*scale), LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.leftMargin = (int) (30*scale);
    TextView optionText = (TextView) rootView.findViewById(R.id.ipcam_advanced_option1_text);
    optionText.setLayoutParams(textParams);
    optionText.setTypeface(lightTypeface);
    // The size is given in raw pixels because scale has already converted it; 47 at scale 0.75
    // gives 35.25 px.
    optionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 47*scale);
    optionText.setTextColor(colorWhite); 
    optionText.setText(R.string.advanced_option1);
    
    textParams = new LinearLayout.LayoutParams((int) (80*scale), LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.leftMargin = (int) (10*scale);
    // This value label beside the first row gets its text only in refreshStatus, so it stays empty
    // while loading.
    statusText = (TextView) rootView.findViewById(R.id.ipcam_advanced_option1_text2);
    statusText.setLayoutParams(textParams);
    statusText.setTypeface(lightTypeface);
    statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45*scale);
    statusText.setTextColor(colorGray); 
    
    iconParams = new LinearLayout.LayoutParams((int) (27*scale), (int) (48*scale));
    ImageView arrowIcon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_option1_arrow);
    arrowIcon.setLayoutParams(iconParams);
    arrowIcon.setLayoutParams(iconParams);
    arrowIcon.setImageResource(R.drawable.arrow_right);
    
    // Set onClickListener
    option.setOnClickListener(new WifiOptionClickListener(this));
    
    
    // 2nd option
    optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (130*scale));
    optionParams.leftMargin = (int) (30*scale);
    // The same local variables are reused for every row, but each row gets freshly built
    // LayoutParams, so no two rows share a params instance.
    option = (LinearLayout) rootView.findViewById(R.id.ipcam_advanced_option2_layout);
    option.setLayoutParams(optionParams);
    option.setGravity(Gravity.CENTER_VERTICAL);
    
    iconParams = new LinearLayout.LayoutParams((int) (44*scale), (int) (39*scale));
    optionIcon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_option2_icon);
    optionIcon.setLayoutParams(iconParams);
    optionIcon.setImageResource(R.drawable.option_change_password);
    
    // 490 equals the first row's 400 label width plus the 10 margin and 80 width of statusText,
    // which this row lacks.
    textParams = new LinearLayout.LayoutParams((int) (490*scale), LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.leftMargin = (int) (30*scale);
    optionText = (TextView) rootView.findViewById(R.id.ipcam_advanced_option2_text);
    optionText.setLayoutParams(textParams);
    optionText.setTypeface(lightTypeface);
    optionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 47*scale);
    optionText.setTextColor(colorWhite); 
    optionText.setText(R.string.advanced_option2);
    
    // Set onClickListener
    option.setOnClickListener(new PasswordOptionClickListener(this));
    
    iconParams = new LinearLayout.LayoutParams((int) (27*scale), (int) (48*scale));
    arrowIcon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_option2_arrow);
    arrowIcon.setLayoutParams(iconParams);
    arrowIcon.setImageResource(R.drawable.arrow_right);
    
    // 3rd option
    optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (130*scale));
    optionParams.leftMargin = (int) (30*scale);
    option = (LinearLayout) rootView.findViewById(R.id.ipcam_advanced_option3_layout);
    option.setLayoutParams(optionParams);
    option.setGravity(Gravity.CENTER_VERTICAL);
    
    iconParams = new LinearLayout.LayoutParams((int) (44*scale), (int) (39*scale));
    optionIcon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_option3_icon);
    optionIcon.setLayoutParams(iconParams);
    optionIcon.setImageResource(R.drawable.option_change_resolution);
    
    textParams = new LinearLayout.LayoutParams((int) (490*scale), LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.leftMargin = (int) (30*scale);
    optionText = (TextView) rootView.findViewById(R.id.ipcam_advanced_option3_text);
    optionText.setLayoutParams(textParams);
    optionText.setTypeface(lightTypeface);
    optionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 47*scale);
    optionText.setTextColor(colorWhite); 
    optionText.setText(R.string.advanced_option3);
    
    // Set onClickListener
    option.setOnClickListener(new ResolutionOptionClickListener(this));
    
    iconParams = new LinearLayout.LayoutParams((int) (27*scale), (int) (48*scale));
    arrowIcon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_option3_arrow);
    arrowIcon.setLayoutParams(iconParams);
    arrowIcon.setImageResource(R.drawable.arrow_right);
    
    // The overlay is brought to the front and made clickable so that touches land on it instead of
    // on the option rows beneath.
    loadingLayout = getLoadingLayout();
    loadingLayout.bringToFront();
    loadingLayout.setClickable(true);
  }
  
  @Override
  public void onPause() {
    super.onPause();
    
    // camera is assigned only in onUpdateCompleted, so it can still be null if the screen pauses
    // before that has run.
    if (camera != null) {
      camera.clearListeners();
    }
    // Passing null removes every pending callback and message on this handler, including a posted
    // DelayedRefreshTask.
    handler.removeCallbacksAndMessages(null);
    
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  
  @Override
  public final void onUpdateCompleted() {
    
    super.onUpdateCompleted();
    
    // Show loading
    loadingLayout.setVisibility(View.VISIBLE);
    
    if (cloudClient == null) {
      finish();
    }
    try {
      // The lookup and both casts sit inside the try, so any exception here, such as a
      // ClassCastException, closes the screen instead of crashing it.
      DeviceHolder holder = (DeviceHolder) cloudClient.getComponent(componentId);
      camera = (Camera) holder.getCamera();
    } catch (Exception e) {
      finish();
      return;
    }
    
    Log.e("IpCamAdvanced", "onUpdateCompleted.  Connected: " + camera.isConnected());
    // Three outcomes: connected with parameters refreshes now, connected without parameters
    // refreshes later, and not connected starts a connection.
    if (camera.isConnected()) {
      if (camera.getWifiParams() == null) {
        // The camera is connected but has not reported Wi-Fi parameters yet, so DelayedRefreshTask
        // is posted to run one second later.
        handler.postDelayed(new DelayedRefreshTask(this), 1000);
      }
      else 
        refreshStatus();

    }
    else {
      // The listener is installed before connect so that status changes caused by the connect call
      // reach it.
      camera.setStatusListener(new IpCamAdvancedListener(this));
      camera.connect();
    }

  }
  
  /**
   * A single instance bound to this activity. refreshStatus runs it whenever the camera has no
   * Wi-Fi parameters yet.
   */
  Runnable retryTask = new RefreshStatusTask(this);
  
  /* Refresh current status and display */
  final void refreshStatus() {
    wifiParams = camera.getWifiParams();
    if (wifiParams == null) {
      // Run directly; it schedules the next try a second later.
      retryTask.run();
    }
    else {
      // The overlay is hidden only on this branch, so input stays blocked until real parameters
      // have arrived.
      loadingLayout.setVisibility(View.INVISIBLE);
      // The on/off state is read from the camera itself rather than from the cached wifiParams.
      wifiEnabled = camera.isWifiEnabled();
      
      if (wifiEnabled) {
        statusText.setText("on");
      }
      else {
        statusText.setText("off");
      }
    }
  }
  
}
