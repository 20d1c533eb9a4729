/*
 * Lets the user set a new passcode by typing it twice, and the title bar OK button is enabled only
 * while both entries are non-empty and equal. On the first service connection, unless the intent
 * extra "reset_passcode" is "reset", PasscodeConfirmActivity is started with the device serial
 * under request code 100. Cancelling that screen closes this one. In reset mode the back key does
 * nothing. Pressing OK sends the new passcode through cloudClient, and from then on service errors
 * skip the base class handling.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.Coordinator;

public class PasscodeChangeActivity extends CloudClientActivity implements TextWatcher {
    private final static DeviceCategory settingScope = DeviceCategory.SETTING;

    private View rootView;
    private TitlebarLayout titlebar;

    LinearLayout contentLayout;

    EditText passcodeEdit;
    private EditText confirmEdit;

    /**
     * Mirrors the OK button state; it is set only by onTextChanged and resetMatchState.
     */
    boolean passcodesMatch = false;
    /**
     * Makes the confirmation screen start on the first service connection only, not again on later
     * reconnects.
     */
    private Boolean firstLaunch = true;
    /**
     * Set when the activity is opened with reset_passcode equal to "reset"; it blocks the back
     * key.
     */
    private boolean resetMode = false;
    private boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(this).inflate(R.layout.passcode_change_activity, null);
        titlebar = setupTitlebar(rootView, settingScope, false);
        titlebar.setTitle(R.string.title_passcode_change);
        titlebar.setButton(ToolbarAction.OK, new PasscodeSubmitClickListener(this));

        contentLayout = getOverlayLayout();
        contentLayout.bringToFront();
        contentLayout.setClickable(true);

        // define size and margins variables
        LinearLayout.LayoutParams confirmParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // One params object serves both labels: a 37-unit left margin and 10 units below, scaled
        // by uiScale.
        confirmParam.setMargins((int) (37 * uiScale), 0, 0, (int) (10 * uiScale));

        // textview setting_passcode_text
        TextView passcodeText = (TextView) rootView.findViewById(R.id.setting_passcode_text);
        passcodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * uiScale);
        passcodeText.setTypeface(labelTypeface);
        passcodeText.setLayoutParams(confirmParam);
        passcodeText.setTextColor(labelTextColor);

        // textview setting_confirm_text
        TextView comfromText = (TextView) rootView.findViewById(R.id.setting_confirm_text);
        comfromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * uiScale);
        comfromText.setTypeface(labelTypeface);
        comfromText.setLayoutParams(confirmParam);
        comfromText.setTextColor(labelTextColor);

        LinearLayout.LayoutParams passInputParam = new LinearLayout.LayoutParams((int) (560 * uiScale),
                (int) (67 * uiScale));

        // Shared by both inputs, so they always have the same size and spacing.
        passInputParam.gravity = Gravity.CENTER;
        passInputParam.bottomMargin = (int) (55 * uiScale);

        // tf_passcode
        passcodeEdit = (EditText) rootView.findViewById(R.id.tf_passcode);
        passcodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * uiScale);
        passcodeEdit.setTypeface(inputTypeface);
        passcodeEdit.setLayoutParams(passInputParam);
        passcodeEdit.setPadding((int) (20 * uiScale), 0, 0, 0);
        passcodeEdit.addTextChangedListener(this);

        // tf_confirm
        confirmEdit = (EditText) rootView.findViewById(R.id.tf_confirm);
        confirmEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * uiScale);
        confirmEdit.setTypeface(inputTypeface);
        confirmEdit.setLayoutParams(passInputParam);
        confirmEdit.setPadding((int) (20 * uiScale), 0, 0, 0);
        confirmEdit.addTextChangedListener(this);

        // The button starts disabled, since both fields begin empty.
        resetMatchState();
    }

    @Override
    public void onBackPressed() {
        if (!resetMode) {
            super.onBackPressed();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {

        super.onServiceConnected(name, binder);

        // The reset extra is checked on every connection; a null extra or any other value falls
        // through to the first-launch branch.
        if (getIntent() != null && getIntent().getStringExtra("reset_passcode") != null
                && getIntent().getStringExtra("reset_passcode").equals("reset")) {
            resetMode = true;
            firstLaunch = false;
        } else if (firstLaunch) {
            firstLaunch = false;
            Intent newIntent = new Intent(getApplicationContext(), PasscodeConfirmActivity.class);
            // Request code 100 is the one onActivityResult checks for a cancel.
            newIntent.putExtra("serial", cloudClient.getSerial());
            startActivityForResult(newIntent, 100);
        }
    }

    private void resetMatchState() {
        passcodesMatch = false;
        titlebar.setButtonEnabled(false);
    }

    @Override
    public final void onSubmitPasscode() {
        // Set before the request so that errors from then on are kept from the base handler.
        submitting = true;

        // changePasscode takes the text of the first field only; onTextChanged has already
        // required the confirm field to be equal before OK could be pressed.
        cloudClient.prepareRequest();
        cloudClient.changePasscode(passcodeEdit.getText().toString(),
                new PasscodeChangeResultCallback(this, serviceSession, cloudClient));
    }

    @Override
    public final void onServiceError(Coordinator coordinator) {
        if (!submitting) {
            super.onServiceError(coordinator);
        }
    }

    @Override
    public final void onServiceStart() {
        super.onServiceStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // match passcode
        if (!passcodeEdit.getText().toString().isEmpty() && !confirmEdit.getText().toString().isEmpty()) {

            if (passcodeEdit.getText().toString().equals(confirmEdit.getText().toString())) {

                passcodesMatch = true;
                titlebar.setButtonEnabled(true);

            } else {
                resetMatchState();
            }

        } else {
            resetMatchState();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancel from the confirmation screen closes this one; other results leave it open.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }
}
