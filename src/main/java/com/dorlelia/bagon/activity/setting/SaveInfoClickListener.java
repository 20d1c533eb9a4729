/*
 * Submits the edited name, email and coordinates by starting RequestChangeInfoLoadingActivity for
 * a result under request code 12, provided the activity's inputValid flag is set.
 */
package com.dorlelia.bagon.activity.setting;

import com.dorlelia.bagon.activity.prizm.RequestChangeInfoLoadingActivity;
import android.content.Intent;
import android.view.View;

final class SaveInfoClickListener implements View.OnClickListener {
	final NameDescLocationEditActivity activity;

	SaveInfoClickListener(NameDescLocationEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The content layout is shown for the submission and hidden again when input is invalid.
		activity.contentLayout.setVisibility(View.VISIBLE);
		if ( !activity.inputValid ) {
			activity.contentLayout.setVisibility(View.INVISIBLE);
			return;
		} 
		String location = "" + activity.latitude + ", " + activity.longitude;
		Intent intent = new Intent(activity, RequestChangeInfoLoadingActivity.class);
		intent.putExtra("serial", activity.session.getSerial());
		intent.putExtra("name", activity.nameEdit.getText().toString());
		intent.putExtra("desc", "");
		intent.putExtra("email", activity.emailEdit.getText().toString());
		// The coordinate strings go through microDegreesToDegrees before sending, and the
		// description is always sent empty.
		intent.putExtra("lat", NameDescLocationEditActivity.microDegreesToDegrees(activity.latitude));
		intent.putExtra("lng", NameDescLocationEditActivity.microDegreesToDegrees(activity.longitude));
		

		activity.startActivityForResult(intent, 12);
	}
}
