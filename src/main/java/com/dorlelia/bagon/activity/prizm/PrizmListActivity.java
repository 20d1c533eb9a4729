/*
 * Shows the hubs stored in CloudService as a sorted list and drives opening one. onCreate builds
 * the title bar, an add button and the list, then binds the service through Connector, whose
 * showItems fills the list in ListOrderComparator order. openPrizm arms the delayed message 100 on
 * PrizmListHandler and opens the coordinator. PrizmOpenCallback then removes that message, hides
 * the loading view and either posts launchRunnable or sends the user to another screen. The fields
 * are package-visible because these listeners, the handler and the callback read and write them
 * directly.
 */
package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.ToolbarAction;
import com.dorlelia.bagon.TopActivity;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.ServiceSession;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The list of stored hubs. Picking one opens it (message 100 times the open out); once it is open
 * its home is reached through TopActivity.
 */
public class PrizmListActivity extends Activity {

	/** Time the open of a hub may take before message 100 reports a timeout. */
	private static final long OPEN_TIMEOUT_MS = 20000;

	DorleliaListScrollView prizmList;
	Connector connector;
	ServiceSession session;
	PrizmListHandler handler;
	/**
	 * openPrizm resets this to false. While it is true, PrizmOpenCallback skips its normal
	 * handling of a reply.
	 */
	boolean timedOut;
	/**
	 * True between onResume and onPause. PrizmOpenCallback starts new screens only while it is
	 * true, so a reply that arrives in the background launches nothing.
	 */
	boolean resumed;
	View loadingView;
	View rootView;
	Runnable launchRunnable;
	Coordinator selectedPrizm;
	String pendingSerial;
	CloudService cloudService;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prizm_list);
		rootView = findViewById(R.id.prizm_list_root);
		loadingView = findViewById(R.id.loading_view);
		emptyView = (TextView) findViewById(R.id.prizm_list_empty);
		TitlebarLayout titlebar = (TitlebarLayout) findViewById(R.id.title_layout);
		titlebar.setCategory(DeviceCategory.DORLELIA_LIST);
		titlebar.setTitle(R.string.title_prizm_list);
		titlebar.setButton(ToolbarAction.EDIT, new PrizmEditClickListener(this));
		// The add button is built in code and inserted at child index 1, so the root must be a
		// LinearLayout that already has at least one child.
		Button add = new Button(this);
		add.setText(R.string.add_prizm);
		add.setOnClickListener(new InputSerialClickListener(this));
		((LinearLayout) rootView).addView(add, 1);

		handler = new PrizmListHandler(this);
		session = new ServiceSession(handler);
		prizmList = new DorleliaListScrollView(this);
		prizmList.setOnPrizmSelectedListener(new PrizmItemClickListener(this));
		prizmList.setOnPrizmLongPressListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press opens the hub's channel and its connection log.
				selectedPrizm = (Coordinator) v.getTag();
				// Both fields are set before the runnable is run directly on this thread, not
				// posted.
				pendingSerial = selectedPrizm.getSerial();
				new ServiceRequestRunnable(PrizmListActivity.this).run();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		((FrameLayout) findViewById(R.id.list_container)).addView(prizmList);
		// Reads selectedPrizm when it runs, not when it is built, so the hub it opens is whichever
		// was picked last.
		launchRunnable = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(getApplication(), TopActivity.class);
				intent.putExtra("action", "home_from_list");
				intent.putExtra("serial", selectedPrizm.getSerial());
				startActivity(intent);
			}
		};
		connector = new Connector();
		connector.connect(session);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Posted, so the refresh runs from the UI thread's queue after onResume has returned.
		rootView.post(new ListRefreshRunnable(this));
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The pending timeout is removed first, so message 100 cannot reach the handler once this
		// screen is gone.
		handler.removeMessages(100);
		if (cloudService != null) {
			unbindService(connector);
			cloudService = null;
		}
		session.release();
		super.onDestroy();
	}

	/** Back leaves the app through TopActivity's exit route. */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplication(), TopActivity.class);
		intent.putExtra("action", "exit");
		// SINGLE_TOP with CLEAR_TOP reuses a running TopActivity and closes the activities above
		// it, this list included, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/** Back from the list editor (request 23) the list is shown anew. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 23 is the list editor. With the service still bound, connect() only
		// re-sorts and redraws, picking up the editor's new order and deletions.
		if (requestCode == 23) {
			connector.connect(session);
		}
	}

	/** The hub's connection log. */
	static void openConnectionLog(PrizmListActivity a, Coordinator coordinator) {
		Intent intent = new Intent(a, ConnectionLogActivity.class);
		intent.putExtra("serial", coordinator.getSerial());
		a.startActivity(intent);
	}

	/** A tap is ignored while a hub is being opened. */
	final boolean isBusy() {
		return loadingView.getVisibility() == View.VISIBLE;
	}

	/** Opens the picked hub; PrizmOpenCallback hears how it went. */
	static void openPrizm(PrizmListActivity a, Coordinator coordinator) {
		// timedOut is cleared before the new timeout is armed, so a reply to this open is not
		// treated as coming after an earlier timeout.
		a.timedOut = false;
		a.prizmList.select(coordinator);
		// Message 100 arrives after OPEN_TIMEOUT_MS (20 s) unless PrizmOpenCallback removes it
		// first.
		a.handler.sendEmptyMessageDelayed(100, OPEN_TIMEOUT_MS);
		// The coordinator itself is the callback data; PrizmOpenCallback casts it back with
		// getData().
		coordinator.open(new PrizmOpenCallback(a, a.session, coordinator));
	}

	static void hideLoading(PrizmListActivity a) {
		a.loadingView.setVisibility(View.GONE);
	}

	/** The hub no longer accepts this phone: it has to be registered again. */
	static void showAuthDialog(PrizmListActivity a, Coordinator coordinator) {
		new AlertDialog.Builder(a)
				.setTitle(coordinator.getSerial())
				.setMessage(R.string.prizm_reauth_required)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/** Binds CloudService and fills the list from its stored hubs. */
	final class Connector implements ServiceConnection {

		final void connect(ServiceSession serviceSession) {
			if (cloudService != null) {
				showItems();
			} else {
				bindService(new Intent(PrizmListActivity.this, CloudService.class), this,
						Context.BIND_AUTO_CREATE);
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			cloudService = ((CloudBinder) service).getService();
			showItems();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			cloudService = null;
		}

		private void showItems() {
			// Sorting a new list leaves the service's own collection in its original order.
			ArrayList items = new ArrayList(cloudService.getCoordinators());
			Collections.sort(items, new ListOrderComparator(PrizmListActivity.this));
			prizmList.setItems(items, true);
			// With no stored hubs the empty text shows; otherwise it is hidden.
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
