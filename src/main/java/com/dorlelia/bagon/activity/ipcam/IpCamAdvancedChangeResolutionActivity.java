/*
 * Lets the user pick a camera resolution from three radio-style rows, which highlightResolution
 * matches to the values 1, 3 and 4. The OK action in the title bar stays disabled until a value
 * has been highlighted. onUpdateCompleted shows the loading overlay and looks up the camera for
 * componentId. It then either marks the camera's current resolution when connected or connects the
 * camera through ChangeResolutionCallback. highlightResolution is the one place that records
 * selectedResolution and redraws the rows, and the static selectResolution reaches it from
 * elsewhere in the package. Back is ignored while the overlay is visible, and onPause cancels
 * every callback posted to handler.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.model.DeviceHolder;
import com.dorlelia.bagon.vstarcam.Camera;

public class IpCamAdvancedChangeResolutionActivity extends CloudClientActivity {
  
  private View rootView;
  private Intent intent;
  
  
  TitlebarLayout titlebar;
  String         componentId;
  LinearLayout   loadingLayout;
  Handler        handler;
  /**
   * The holder found for componentId; the camera is taken from it.
   */
  DeviceHolder   component;
  Camera         camera;
  
  private LinearLayout option1Layout, option3Layout, option4Layout;
  private ImageView option1Icon, option3Icon, option4Icon;
  private TextView option1Label, option3Label, option4Label;
  
  private static final int colorWhite = Color.parseColor("#ffffff");
  private static final int colorGray = Color.parseColor("#777777");
  
  /**
   * The last value passed to highlightResolution. It is 0 until the first call and can also hold a
   * value that matches no row.
   */
  int selectedResolution;
  
  /**
   * A single instance bound to this activity, so removeCallbacks or onPause's full clear can
   * cancel it once posted.
   */
  Runnable timeoutTask = new ChangeResolutionTimeoutDialog(this);
  
  static void selectResolution(IpCamAdvancedChangeResolutionActivity activity, int resolution) {
    // Static entry point that forwards to the private highlightResolution, so code holding only
    // the activity reference can change the selection.
    activity.highlightResolution(resolution);
  }
  
  // Opens the camera edit screen and closes this one
  static void openEditScreen(IpCamAdvancedChangeResolutionActivity activity) {
    // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing edit screen and clears the
    // activities above it, then this screen finishes.
    Intent intent = new Intent(activity, IpSearchCamEditActivity.class);
    intent.putExtra("component_id", activity.componentId);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    
    // Set the layout for the activity before initializing views
    rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_advanced_change_resolution, null);
    
    // Set up the title bar with a disabled OK button
    titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);
    titlebar.setTitle(R.string.advanced_option3);
    setContentMargin(30);
    // Submission goes to ChangeResolutionSubmitClickListener. OK remains disabled until
    // highlightResolution first runs.
    titlebar.setActionButton(ToolbarAction.OK, new ChangeResolutionSubmitClickListener(this));
    titlebar.setActionEnabled(false);
    
    handler = new Handler();
    
    // Read the component id from the intent
    try {
      // On a NullPointerException, handleLoadError runs and onCreate stops early, leaving the
      // option views unassigned.
      intent = getIntent();
      componentId = intent.getStringExtra("component_id");
    } catch (NullPointerException e) {
      handleLoadError();
      return;
    }
    
    // Loading layout is used to block user from clicking into the background
    loadingLayout = getLoadingLayout();
    loadingLayout.bringToFront();
    // The overlay is only made clickable here; it is made visible in onUpdateCompleted.
    loadingLayout.setClickable(true);
    
    // 1st option
    LinearLayout.LayoutParams option1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        (int) (95 * scale));
    // Row ids follow the values that highlightResolution checks, 1, 3 and 4, so the second row on
    // screen is option3.
    option1Layout = (LinearLayout) rootView.findViewById(R.id.ipcam_advanced_resolution_option1_layout);
    option1Layout.setLayoutParams(option1Params);
    option1Layout.setGravity(Gravity.CENTER_VERTICAL);
    
    // Set onClickListener
    option1Layout.setOnClickListener(new MediumResolutionClickListener(this));
    
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (36 * scale),
        (int) (36 * scale));
    // Margins on both sides of the 36-unit radio icon separate it from the row edge and from its
    // label.
    iconParams.leftMargin = (int) (30 * scale);
    iconParams.rightMargin = (int) (30 * scale);
    option1Icon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_resolution_option1_icon);
    option1Icon.setLayoutParams(iconParams);
    option1Icon.setImageResource(R.drawable.list_radiobutton);
    
    option1Label = (TextView) rootView.findViewById(R.id.ipcam_advanced_resolution_option1_label);
    option1Label.setTypeface(lightTypeface);
    option1Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * scale);
    // Every label starts gray; white marks only the selected row.
    option1Label.setTextColor(colorGray);
    option1Label.setText(R.string.resolution_option1);
    
    // 2nd option
    option1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (95 * scale));
    // The name option1Params is reused, but a new instance is built for each row.
    option3Layout = (LinearLayout) rootView.findViewById(R.id.ipcam_advanced_resolution_option3_layout);
    option3Layout.setLayoutParams(option1Params);
    option3Layout.setGravity(Gravity.CENTER_VERTICAL);
    option3Layout.setOnClickListener(new HighResolutionClickListener(this));
    
    LinearLayout.LayoutParams iconParams3 = new LinearLayout.LayoutParams((int) (36 * scale),
        (int) (36 * scale));
    iconParams3.leftMargin = (int) (30 * scale);
    iconParams3.rightMargin = (int) (30 * scale);
    option3Icon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_resolution_option3_icon);
    option3Icon.setLayoutParams(iconParams3);
    option3Icon.setImageResource(R.drawable.list_radiobutton);
    
    option3Label = (TextView) rootView.findViewById(R.id.ipcam_advanced_resolution_option3_label);
    option3Label.setTypeface(lightTypeface);
    option3Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * scale);
    option3Label.setTextColor(colorGray);
    option3Label.setText(R.string.resolution_option3);
    
    // 3rd option
    option1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (95 * scale));
    option4Layout = (LinearLayout) rootView.findViewById(R.id.ipcam_advanced_resolution_option4_layout);
    option4Layout.setLayoutParams(option1Params);
    option4Layout.setGravity(Gravity.CENTER_VERTICAL);
    option4Layout.setOnClickListener(new LowResolutionClickListener(this));
    
    LinearLayout.LayoutParams iconParams4 = new LinearLayout.LayoutParams((int) (36 * scale),
        (int) (36 * scale));
    iconParams4.leftMargin = (int) (30 * scale);
    iconParams4.rightMargin = (int) (30 * scale);
    option4Icon = (ImageView) rootView.findViewById(R.id.ipcam_advanced_resolution_option4_icon);
    option4Icon.setLayoutParams(iconParams4);
    option4Icon.setImageResource(R.drawable.list_radiobutton);
    
    option4Label = (TextView) rootView.findViewById(R.id.ipcam_advanced_resolution_option4_label);
    option4Label.setTypeface(lightTypeface);
    option4Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * scale);
    option4Label.setTextColor(colorGray);
    option4Label.setText(R.string.resolution_option4);
  }
  
  @Override
  public void onPause() {

    super.onPause();
    // Clears every pending handler task so that nothing posted, such as a timeout dialog, runs
    // after pausing.
    handler.removeCallbacksAndMessages(null);
  }
  
  private void highlightResolution(int resolution) {

    selectedResolution = resolution;
    // OK is enabled on every call, including the first call from onUpdateCompleted with the
    // camera's current value, so the current resolution can be confirmed unchanged.
    titlebar.setActionEnabled(true);
    
    // All rows are reset before one is checked, so at most one radio shows as selected.
    option1Icon.setImageResource(R.drawable.list_radiobutton);
    option3Icon.setImageResource(R.drawable.list_radiobutton);
    option4Icon.setImageResource(R.drawable.list_radiobutton);
    option1Label.setTextColor(colorGray);
    option3Label.setTextColor(colorGray);
    option4Label.setTextColor(colorGray);
    
    // Example: resolution 3 checks the second row and turns its label white, while rows 1 and 4
    // stay gray. A value such as 2 leaves all three rows unchecked but still enables OK.
    if (resolution == 1) {
      option1Icon.setImageResource(R.drawable.list_radiobutton_checked);
      option1Label.setTextColor(colorWhite);
    } else if (resolution == 3) {
      option3Icon.setImageResource(R.drawable.list_radiobutton_checked);
      option3Label.setTextColor(colorWhite);
    } else if (resolution == 4) {
      option4Icon.setImageResource(R.drawable.list_radiobutton_checked);
      option4Label.setTextColor(colorWhite);
    }
  }
  
  @Override
  public void onBackPressed() {

    // Disable back button when the loading is shown
    if (loadingLayout.getVisibility() != View.VISIBLE) super.onBackPressed();
  }
  
  @Override
  public final void onUpdateCompleted() {

    super.onUpdateCompleted();
    
    // Show loading
    loadingLayout.setVisibility(View.VISIBLE);
    
    if (cloudClient == null) finish();
    try {
      // A missing holder or a failed cast lands in the catch, which finishes the screen.
      component = (DeviceHolder) cloudClient.getComponent(componentId);
      camera = (Camera) component.getCamera();
    } catch (Exception e) {
      finish();
      return;
    }
    
    // Connect to the device and attempt to retrieve info
    if (camera.isConnected()) {
      // The camera is already connected, so the overlay is hidden and its current resolution is
      // preselected.
      loadingLayout.setVisibility(View.INVISIBLE);
      highlightResolution(camera.getResolution());
    } else {
      // The callback is installed before connect so that it sees the outcome of the connection.
      camera.setStatusListener(new ChangeResolutionCallback(this));
      camera.connect();
    }
  }
}
