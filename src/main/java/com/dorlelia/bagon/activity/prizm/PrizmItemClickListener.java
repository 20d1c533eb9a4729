package com.dorlelia.bagon.activity.prizm;

import android.content.Intent;
import android.view.View;

import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.CoordinatorState;

/**
 * Click handler for a prizm row. The row's tag must be its Coordinator.
 */
final class PrizmItemClickListener implements View.OnClickListener {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the Prizm Item Click Listener.
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 */
	PrizmItemClickListener(PrizmListActivity activity) {

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// Taps are ignored while the activity is busy.
		if (this.activity.isBusy()) {
			return;
		}

		this.activity.selectedPrizm = (Coordinator) v.getTag();

		// Only ON and REAUTH coordinators react; taps on any other state do nothing.
		if (this.activity.selectedPrizm.getState() == CoordinatorState.ON
				|| this.activity.selectedPrizm.getState() == CoordinatorState.REAUTH) {
				// The opened hub is the current one: the camera screens and the next start work on it.
				this.activity.cloudService.setCurrentCoordinator(this.activity.selectedPrizm);

				// With no manager name, the user is asked for one first. Otherwise the loading
				// view is raised above the others and the hub is opened.
				if (this.activity.selectedPrizm.getManagerName().isEmpty()) {

					this.activity.prizmList.select(this.activity.selectedPrizm);
					Intent intent = new Intent(this.activity,
							PrizmManagerNameActivity.class);
					intent.putExtra("to", "home");
					intent.putExtra("serial", this.activity.selectedPrizm.getSerial());
					this.activity.startActivity(intent);

				} else {
					
					this.activity.loadingView.bringToFront();
					this.activity.loadingView.setVisibility(View.VISIBLE);
					PrizmListActivity.openPrizm(this.activity,
							this.activity.selectedPrizm);
				}
		}
	}
}
