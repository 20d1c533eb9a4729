/*
 * Reacts to the three outcomes of the open that openPrizm starts: opened, re-authorisation needed,
 * or error. Each reply first checks the activity's timedOut flag. If the timeout has not fired, it
 * removes the pending message 100 and hides the loading view, then acts on the activity as its
 * resumed flag allows. It keeps no state beyond the activity and the coordinator passed as data.
 */
package com.dorlelia.bagon.activity.prizm;

import com.dorlelia.bagon.activity.setting.PrizmErrorMsgActivity;
import android.content.Intent;
import android.view.View;

import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Result of opening a hub from the list. The data passed in must be the Coordinator being opened.
 */
final class PrizmOpenCallback extends RequestCallback {

	/**
	 * The PrizmList Activity.
	 */
	private final PrizmListActivity activity;

	/**
	 * Constructs the prizm open callback.
	 * 
	 * @param activity
	 *            The PrizmList Activity.
	 * @param session
	 *            The service session.
	 * @param data
	 *            The data.
	 */
	PrizmOpenCallback(PrizmListActivity activity,
			ServiceSession session,
			Object data) {

		// getData() later returns this data, which must be the coordinator being opened.
		super(session, data);

		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dorlelia.bagon.service.RequestCallback#onOpen()
	 */
	@Override
	public void onOpen() {

		// After the timeout message has run, a late reply is ignored. Otherwise the pending
		// timeout is removed so it cannot fire.
		if (!this.activity.timedOut) {
			this.activity.handler.removeMessages(100);
			this.activity.loadingView.setVisibility(View.GONE);

			if (this.activity.resumed) {
				// The cast holds because openPrizm passes the coordinator itself as data.
				Coordinator coordinator = (Coordinator) getData();
				// A missing name, email or location sends the user to fill them in. A complete
				// coordinator goes on through launchRunnable, posted to the root view.
				if (coordinator.getName().isEmpty() ||
						coordinator.getEmail().isEmpty() ||
						coordinator.getLocation() == null) {

					// Started by action string rather than class, so the target screen is found
					// through intent resolution; it receives the serial to look the hub up.
					Intent intent = new Intent(
							"com.dorlelia.bagon.intent.action.NameDescLocationActivity");
					intent.putExtra(
							"serial",
							coordinator.getSerial());
					this.activity.startActivity(intent);

				} else {
					// Posted rather than run here, so TopActivity is started from the UI thread's
					// queue after this callback returns.
					this.activity.rootView.post(this.activity.launchRunnable);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dorlelia.bagon.service.RequestCallback#onAuthRequired()
	 */
	@Override
	public void onAuthRequired() {

		// Loading is hidden even after a timeout. The auth dialog appears whether or not the
		// screen is resumed.
		PrizmListActivity.hideLoading(this.activity);

		if (!this.activity.timedOut) {
			this.activity.handler.removeMessages(100);
			this.activity.loadingView.setVisibility(View.GONE);

			Coordinator coordinator = (Coordinator) getData();
			PrizmListActivity.showAuthDialog(this.activity, coordinator);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dorlelia.bagon.service.RequestCallback#onErrorOpen(java.lang.String)
	 */
	@Override
	public void onErrorOpen(String error) {

		// The same timeout rule as onOpen applies. The error screen opens with "disabled" and
		// request code 21 only while resumed.
		PrizmListActivity.hideLoading(this.activity);

		if (!this.activity.timedOut) {
			this.activity.handler.removeMessages(100);

			this.activity.loadingView.setVisibility(View.GONE);

			if (this.activity.resumed) {
				Intent intent = new Intent(this.activity,
						PrizmErrorMsgActivity.class);
				intent.putExtra("errorstate", "disabled");
				// Request code 21 sets this apart from the editor's 23; PrizmListActivity's
				// onActivityResult acts only on 23.
				this.activity.startActivityForResult(intent, 21);
			}
		}
	}
}
