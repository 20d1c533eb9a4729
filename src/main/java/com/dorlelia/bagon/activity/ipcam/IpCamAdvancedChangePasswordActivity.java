/*
 * Shows a change-password form for a camera, with a new-password field, a confirmation field and
 * an OK action in the title bar. The static helpers markEdited and validatePasswords work on this
 * activity's fields. validatePasswords enables OK only when both fields are filled and equal, and
 * it shows a mismatch banner once the edited flag is set. onUpdateCompleted looks up the camera
 * for componentId: if the camera is already connected it hides the loading overlay shown since
 * onCreate, and otherwise it connects the camera with a ChangePasswordCameraListener while the
 * overlay stays up. failureTask and timeoutTask hold dialog runnables bound to this screen.
 */
package com.dorlelia.bagon.activity.ipcam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.model.DeviceHolder;
import com.dorlelia.bagon.vstarcam.Camera;

public class IpCamAdvancedChangePasswordActivity extends CloudClientActivity implements TextWatcher {
  
  private View rootView;
  private Intent intent;
  
  TitlebarLayout titlebar;
  String         componentId;
  LinearLayout   loadingLayout;
  DeviceHolder   deviceHolder;
  Handler        handler;
  Camera         camera;
  
  /**
   * Blue is used for the two field titles and dark gray for the typed text.
   */
  private static final int colorBlue = Color.parseColor("#56cdf1");
  private static final int colorDarkGray = Color.parseColor("#444444");
  
  EditText newPasswordField;
  EditText confirmPasswordField;
  LinearLayout mismatchLayout;
  /**
   * validatePasswords sets this to plain string equality, so two empty fields count as matching
   * even though OK stays disabled.
   */
  boolean passwordsMatch = false;
  /**
   * Stays false until markEdited runs, which keeps the mismatch banner hidden before any edit.
   * Nothing in this class resets it.
   */
  boolean edited = false;

  static boolean markEdited(IpCamAdvancedChangePasswordActivity activity) {
    // Sets the flag and returns true in every case, so the return value carries no information.
    activity.edited = true;
    return true;
  }

  // Shows the mismatch message and enables the OK button depending on the two fields
  static void validatePasswords(IpCamAdvancedChangePasswordActivity activity) {
    // Example: once edited, "abc" against "ab" shows the banner, disables OK and clears
    // passwordsMatch. With both fields empty, the banner is hidden and OK is disabled, but
    // passwordsMatch is set because "" equals "".
    String str1 = activity.newPasswordField.getText().toString();
    String str2 = activity.confirmPasswordField.getText().toString();
    if (activity.edited && !str1.equals(str2)) {
      activity.mismatchLayout.setVisibility(View.VISIBLE);
    } else {
      activity.mismatchLayout.setVisibility(View.GONE);
    }
    if (!str1.isEmpty() && !str2.isEmpty() && str1.equals(str2)) {
      activity.titlebar.setActionEnabled(true);
    } else {
      activity.titlebar.setActionEnabled(false);
    }
    if (str1.equals(str2)) {
      activity.passwordsMatch = true;
    } else {
      activity.passwordsMatch = false;
    }
  }

  // Opens the camera edit screen and closes this one
  static void openEditScreen(IpCamAdvancedChangePasswordActivity activity) {
    // SINGLE_TOP with CLEAR_TOP reuses an edit screen already in the back stack and removes
    // everything above it. Finishing afterwards drops this form.
    Intent intent = new Intent(activity, IpSearchCamEditActivity.class);
    intent.putExtra("component_id", activity.componentId);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    
    rootView = LayoutInflater.from(this).inflate(R.layout.ipcam_advanced_change_password, null);
    
    handler = new Handler();
    titlebar = setupTitlebar(rootView, DeviceCategory.CAMERA, false);
    titlebar.setTitle(R.string.advanced_option2);
    setContentMargin(30);
    // OK goes to ChangePasswordClickListener. It starts disabled, and only validatePasswords or
    // onTextChanged enable it.
    titlebar.setActionButton(ToolbarAction.OK, new ChangePasswordClickListener(this));
    titlebar.setActionEnabled(false);
    
    // Read the component id from the intent
    try {
      // If a NullPointerException occurs here, handleLoadError runs and onCreate returns early,
      // leaving every view field below unset.
      intent = getIntent();
      componentId = intent.getStringExtra("component_id");
    } catch(NullPointerException e) {
      handleLoadError();
      return;
    }
    
    loadingLayout = getLoadingLayout();
    loadingLayout.bringToFront();
    loadingLayout.setClickable(true);
    // Unlike the menu screen, the overlay is visible from creation, so the form cannot be used
    // until onUpdateCompleted finds the camera connected.
    loadingLayout.setVisibility(View.VISIBLE);
    
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.leftMargin = (int) (30 * scale);
    
    // Both titles share one LayoutParams instance, so they always have the same margins.
    TextView textEntry = (TextView) rootView.findViewById(R.id.ipcam_advanced_change_password_title1);
    textEntry.setLayoutParams(textParams);
    textEntry.setText(R.string.change_password_new);
    textEntry.setTypeface(normalTypeface);
    textEntry.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
    textEntry.setTextColor(colorBlue);
    
    textEntry = (TextView) rootView.findViewById(R.id.ipcam_advanced_change_password_title2);
    textEntry.setLayoutParams(textParams);
    textEntry.setText(R.string.change_password_reenter);
    textEntry.setTypeface(normalTypeface);
    textEntry.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
    textEntry.setTextColor(colorBlue);
    
    // One params instance is shared by both password fields, so a change to it affects both.
    textParams = new LinearLayout.LayoutParams((int) (580 * scale), (int) (68 * scale));
    textParams.bottomMargin = (int) (60 * scale);
    textParams.leftMargin = (int) (30 * scale);
    
    newPasswordField = (EditText) rootView.findViewById(R.id.ipcam_advanced_change_password_newpassword);
    newPasswordField.setLayoutParams(textParams);
    newPasswordField.setTypeface(normalTypeface);
    newPasswordField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
    newPasswordField.setTextColor(colorDarkGray);
    newPasswordField.setPadding((int)(15*scale),0,0,0);
    newPasswordField.addTextChangedListener(new ChangePasswordInputWatcher(this));
    
    confirmPasswordField = (EditText) rootView.findViewById(R.id.ipcam_advanced_change_password_reenterpassword);
    confirmPasswordField.setLayoutParams(textParams);
    confirmPasswordField.setTypeface(normalTypeface);
    confirmPasswordField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * scale);
    confirmPasswordField.setTextColor(colorDarkGray);
    confirmPasswordField.setPadding((int)(15*scale),0,0,0);
    // Each field registers its own watcher class, and the activity itself is not registered as a
    // watcher here.
    confirmPasswordField.addTextChangedListener(new ChangePasswordRetypeWatcher(this));
    
    // Error message (password mismatch)
    // Note: hidden by default!
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (580 * scale),
        (int) (130 * scale));
    layoutParams.leftMargin = (int) (30 * scale);
    mismatchLayout = (LinearLayout) rootView.findViewById(R.id.ipcam_advanced_change_password_mismatchlayout);
    mismatchLayout.setLayoutParams(layoutParams);
    TextView mismatchMessage = (TextView) rootView.findViewById(R.id.ipcam_advanced_change_password_mismatch);
    textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.leftMargin = (int) (50 * scale);
    textParams.rightMargin = (int) (50 * scale);
    mismatchMessage.setTypeface(lightTypeface);
    mismatchMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * scale);
    mismatchMessage.setLayoutParams(textParams);
    // The banner starts GONE, so it takes no space until validatePasswords reports a mismatch.
    mismatchLayout.setVisibility(View.GONE);
  }
  
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // do nothing
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Both fields are read rather than s, so the outcome does not depend on which field changed.
    // Only the enabling case is handled here.
    String str1 = newPasswordField.getText().toString();
    String str2 = confirmPasswordField.getText().toString();
    
    // If these two fields match, enable OK button
    if (!str1.isEmpty() && !str2.isEmpty() && str1.equals(str2)) {
      titlebar.setActionEnabled(true);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    // do nothing
  }
  

  
  @Override
  public final void onUpdateCompleted() {
    super.onUpdateCompleted();
    
    if (cloudClient == null) {
      finish();
    }
    
    try {
      // Any exception from the lookup or the two casts finishes the screen.
      deviceHolder = (DeviceHolder) cloudClient.getComponent(componentId);
      camera = (Camera) deviceHolder.getCamera();
    } catch (Exception e) {
      finish();
      return;
    }
    
    // Connect to the device
    if (!camera.isConnected()) {
      // The listener is set before connect so that it receives the status changes that follow.
      camera.setStatusListener(new ChangePasswordCameraListener(this));
      camera.connect();
    } else {
      // The camera is already connected, so the form becomes usable immediately.
      loadingLayout.setVisibility(View.INVISIBLE);
    }
    
  }
  
  /**
   * Built once per instance and bound to this activity. To cancel a posting, the same object must
   * be passed to Handler.removeCallbacks.
   */
  Runnable failureTask = new ChangePasswordErrorDialog(this);
  
  Runnable timeoutTask = new ChangePasswordTimeoutDialog(this);
}
