/*
 * Binds CloudService, copies its coordinators in the order the hub list uses and hands them to a
 * PrizmListEditor, which owns the working list. Each edit calls back showRows, which rebuilds
 * every row from the editor's items. The editor exists only after onServiceConnected, so showRows
 * must not run before then.
 */
package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Edits the hub list: moves hubs up and deletes them. Save stores the order as each hub's
 * "codi_list_order" attribute and drops the deleted hubs; back leaves the list as it was.
 */
public class PrizmListEditActivity extends Activity implements ServiceConnection {

	CloudService cloudService;
	PrizmListEditor editor;
	LinearLayout listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prizm_list_edit_activity);
		listView = (LinearLayout) findViewById(R.id.edit_list);
		findViewById(R.id.edit_save).setOnClickListener(new EditSaveClickListener(this));
		findViewById(R.id.edit_back).setOnClickListener(new EditBackClickListener(this));
		// A failed bind is only logged, and the list then stays empty.
		if (!bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
			Log.e("bagon", "failed to bind cloudService instance");
		}
	}

	/**
	 * One row per hub: its name (or serial), an up button and a delete button.
	 */
	final void showRows() {
		// All rows are dropped and rebuilt, so each button's index matches its item's current
		// position after a move or a delete.
		listView.removeAllViews();
		for (int i = 0; i < editor.items.size(); i++) {
			Coordinator coordinator = editor.items.get(i);
			LinearLayout row = new LinearLayout(this);
			TextView name = new TextView(this);
			// A hub with an empty name shows its serial instead.
			name.setText(coordinator.getName().isEmpty() ? coordinator.getSerial() : coordinator.getName());
			// Width 0 with weight 1 gives the name whatever space the two buttons leave.
			name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(name);
			Button up = new Button(this);
			up.setText(R.string.up);
			// The row index is fixed into the listener here: false for the up button, true for
			// delete.
			up.setOnClickListener(new EditRowClickListener(editor, i, false));
			row.addView(up);
			Button delete = new Button(this);
			delete.setText(R.string.delete);
			delete.setOnClickListener(new EditRowClickListener(editor, i, true));
			row.addView(delete);
			listView.addView(row);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		cloudService = ((CloudBinder) binder).getService();
		ArrayList<Coordinator> items = new ArrayList<Coordinator>(cloudService.getCoordinators());
		// The same comparator as the hub list, so editing starts from the order the user sees.
		Collections.sort(items, new ListOrderComparator(null));
		editor = new PrizmListEditor(this, items);
		showRows();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cloudService = null;
	}

	@Override
	public void onDestroy() {
		if (cloudService != null) {
			unbindService(this);
			cloudService = null;
		}
		super.onDestroy();
	}
}
