package com.dorlelia.bagon.activity.prizm;

import android.content.Intent;
import android.view.View;

/**
 * OK button handler that sends the entered details on to RequestChangeInfoLoadingActivity.
 */
final class OkListener implements View.OnClickListener {

	/**
	 * The NameDescLocation Activity.
	 */
	private final NameDescLocationActivity activity;

	/**
	 * Constructs the OK button listener.
	 * 
	 * @param activity
	 *            The NameDescLocation Activity.
	 */
	OkListener(NameDescLocationActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		this.activity.progressLayout.setVisibility(View.VISIBLE);

		// AddressHandler sets inputValid to true only when name and email are filled. Otherwise the
		// progress view is hidden again at once.
		if (!this.activity.inputValid) {

			this.activity.progressLayout.setVisibility(View.INVISIBLE);

		} else {

			Intent intent = new Intent(this.activity.getApplicationContext(),
					RequestChangeInfoLoadingActivity.class);
			intent.putExtra("serial", this.activity.coordinator.getSerial());
			intent.putExtra("name", this.activity.nameInput.getText().toString());
			// The description is always sent empty, and coordinates pass through toDegrees
			// first. Request code 10 marks the result.
			intent.putExtra("desc", "");
			intent.putExtra("email", this.activity.emailInput.getText().toString());
			intent.putExtra("lat", NameDescLocationActivity.toDegrees(this.activity.latitude));
			intent.putExtra("lng", NameDescLocationActivity.toDegrees(this.activity.longitude));
			this.activity.startActivityForResult(intent, 10);
		}
	}
}
