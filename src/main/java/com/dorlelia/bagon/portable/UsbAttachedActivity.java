/*
 * Shows a fixed notice in the shared message-popup layout and closes when OK is pressed. Nothing
 * is returned to the caller.
 */
package com.dorlelia.bagon.portable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorlelia.bagon.R;

/**
 * Opened by the splash instead of the cloud start-up when a hub stick is attached by USB: it says
 * so, and OK closes it.
 */
public class UsbAttachedActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain popup_message and popup_ok, or the lookups below return null.
		setContentView(R.layout.activity_message_popup);
		((TextView) findViewById(R.id.popup_message)).setText(R.string.usb_attached);
		((Button) findViewById(R.id.popup_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is the button's only action.
				finish();
			}
		});
	}
}
