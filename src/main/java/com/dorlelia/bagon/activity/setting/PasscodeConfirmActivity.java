/*
 * Runs a passcode check against the cloud, with its state in a few fields and in static methods
 * that take the activity as an argument. startConfirm locks input, hides any old message and shows
 * the overlay. submitConfirm sends the field's text through session.verifyPassword, with a
 * PasscodeConfirmCallback built from this activity and both of its sessions. The static outcome
 * methods then decide what happens. Success and back finish the activity with a result, after
 * clearing message 100 from timeoutHandler. A wrong passcode and a timeout both go through
 * showMessage, which puts the form back for another try.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dorlelia.bagon.CloudClientActivity;
import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.customview.TitlebarLayout;

/**
 * Asks the hub's current passcode before it may be changed, and checks it with the cloud
 * (VERIFY_PASSWORD). Closes with RESULT_OK when it is right; a wrong passcode or no answer within
 * 20 s lets the user try again; back closes with RESULT_CANCELED.
 */
public class PasscodeConfirmActivity extends CloudClientActivity {
	final String logTag = "bagon PasscodeConfirmActivity";
	final PasscodeTimeoutHandler timeoutHandler = new PasscodeTimeoutHandler(this);
	/**
	 * Resting background of the OK button, set in onCreate.
	 */
	final int normalColor = Color.parseColor("#3366AA");
	final int highlightColor = Color.parseColor("#5588CC");
	boolean inputEnabled = true;
	boolean confirming = false;
	boolean finishing = false;
	EditText passcodeEdit;
	TextView messageView;

	static void startConfirm(PasscodeConfirmActivity activity) {
		activity.inputEnabled = false;
		activity.messageView.setVisibility(View.GONE);
		activity.getOverlayLayout().setVisibility(View.VISIBLE);
	}

	static void submitConfirm(PasscodeConfirmActivity activity) {
		// session and serviceSession are not declared here, so they come from CloudClientActivity;
		// the passcode text is read at the moment of sending.
		activity.session.verifyPassword(activity.passcodeEdit.getText().toString(),
				new PasscodeConfirmCallback(activity, activity.serviceSession, activity.session));
	}

	static void onConfirmSuccess(PasscodeConfirmActivity activity) {
		// A reply after the timeout has been shown counts for nothing.
		if (!activity.confirming || activity.finishing) {
			return;
		}
		// Cleared before finishing so that timeoutHandler cannot deliver message 100 to an
		// activity that has already closed.
		activity.timeoutHandler.removeMessages(100);
		// Set before finish, so a second reply arriving later stops at the guard above.
		activity.finishing = true;
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	static void onConfirmCancel(PasscodeConfirmActivity activity) {
		// Unlike onConfirmSuccess this has no guard, so back closes the screen even while a check
		// is still out.
		activity.timeoutHandler.removeMessages(100);
		activity.finishing = true;
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

	static void onConfirmFailure(PasscodeConfirmActivity activity) {
		showMessage(activity, R.string.passcode_wrong);
	}

	static void onConfirmTimeout(PasscodeConfirmActivity activity) {
		showMessage(activity, R.string.passcode_timeout);
	}

	/**
	 * Shared end of a wrong or timed-out check. The overlay becomes INVISIBLE, keeping its space,
	 * rather than GONE. The field is emptied so the next try starts blank, the message resource is
	 * shown and input is enabled again.
	 */
	private static void showMessage(PasscodeConfirmActivity activity, int message) {
		activity.getOverlayLayout().setVisibility(View.INVISIBLE);
		activity.passcodeEdit.setText("");
		activity.messageView.setText(message);
		activity.messageView.setVisibility(View.VISIBLE);
		activity.inputEnabled = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent; setupTitlebar receives this root view and returns its
		// TitlebarLayout.
		View rootView = LayoutInflater.from(this).inflate(R.layout.passcode_confirm_activity, null);
		TitlebarLayout titlebar = setupTitlebar(rootView, DeviceCategory.SETTING, false);
		titlebar.setTitle(R.string.title_passcode_confirm);
		passcodeEdit = (EditText) rootView.findViewById(R.id.confirm_passcode_input);
		messageView = (TextView) rootView.findViewById(R.id.confirm_message);
		TextView okButton = (TextView) rootView.findViewById(R.id.confirm_ok_button);
		okButton.setBackgroundColor(normalColor);
		okButton.setOnClickListener(new PasscodeConfirmClickListener(this));
		okButton.setOnTouchListener(new TouchHighlightListener(this));
	}

	@Override
	public void onBackPressed() {
		onConfirmCancel(this);
	}

	@Override
	public void onDestroy() {
		// Drops message 100 so that timeoutHandler, built with this activity, does not call into
		// it after destruction.
		timeoutHandler.removeMessages(100);
		super.onDestroy();
	}
}
