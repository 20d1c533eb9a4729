/*
 * Small popup activity that reads its text from the launching intent and closes itself when the
 * user taps OK.
 */
package com.dorlelia.bagon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the text of the "msg" extra with an OK button that closes it.
 */
public class MessagePopupActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below, or both lookups would find
		// no views.
		setContentView(R.layout.activity_message_popup);
		((TextView) findViewById(R.id.popup_message)).setText(getIntent().getStringExtra("msg"));
		((Button) findViewById(R.id.popup_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
