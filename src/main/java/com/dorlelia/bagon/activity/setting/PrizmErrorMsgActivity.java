/*
 * Shows one of three error texts, chosen from the "errorstate" extra, and closes through
 * ErrorMsgCloseListener.
 */
package com.dorlelia.bagon.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import com.dorlelia.bagon.R;

/**
 * Error message screen opened by the hub list for a hub that does not answer ("errorstate" =
 * "timeout") or cannot be opened ("disabled"). Close returns RESULT_CANCELED.
 */
public class PrizmErrorMsgActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prizm_error_msg);
		String state = getIntent().getStringExtra("errorstate");
		TextView message = (TextView) findViewById(R.id.error_message);
		// equals is called on the literal, so a missing extra (null) does not throw; any value
		// other than the two known ones falls to the generic failure text.
		if ("timeout".equals(state)) {
			message.setText(R.string.error_timeout);
		} else if ("disabled".equals(state)) {
			message.setText(R.string.error_disabled);
		} else {
			message.setText(R.string.error_failed);
		}
		findViewById(R.id.error_close_button).setOnClickListener(new ErrorMsgCloseListener(this));
	}
}
