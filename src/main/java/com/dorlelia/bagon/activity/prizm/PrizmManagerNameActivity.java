/*
 * Builds its screen in code (a title bar, a text field and an OK button) and binds CloudService to
 * look up the hub. OK trims the input and sends updateNick only once the hub is known and the text
 * is non-empty. Only the request's onSuccess moves on to TopActivity and closes this screen. The
 * session is released in onDestroy after unbinding.
 */
package com.dorlelia.bagon.activity.prizm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorlelia.bagon.DeviceCategory;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.TopActivity;
import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Asks the name this phone goes by on the hub of the "serial" extra and saves it with the cloud
 * (UPDATE_NICK); then goes on through TopActivity: the hub's home when "to" is "home", else the
 * hub list.
 */
public class PrizmManagerNameActivity extends Activity implements ServiceConnection {

	/**
	 * The Handler is made when the activity is constructed, so it is tied to the UI thread's
	 * looper.
	 */
	private final ServiceSession session = new ServiceSession(new Handler());
	private Coordinator hub;
	private EditText nameInput;
	/**
	 * Records whether bindService succeeded, so onDestroy unbinds only what was bound.
	 */
	private boolean bound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TitlebarLayout titlebar = new TitlebarLayout(this);
		titlebar.setCategory(DeviceCategory.DORLELIA_LIST);
		titlebar.setTitle(R.string.title_manager_name);
		root.addView(titlebar);
		nameInput = new EditText(this);
		nameInput.setHint(R.string.manager_name_hint);
		root.addView(nameInput);
		Button ok = new Button(this);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		root.addView(ok);
		setContentView(root);
		bound = bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (bound) {
			unbindService(this);
		}
		session.release();
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// If the lookup gives null, hub stays null and submit() returns at once.
		hub = ((CloudBinder) service).getService()
				.getCoordinator(getIntent().getStringExtra("serial"), false);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	private void submit() {
		String nickname = nameInput.getText().toString().trim();
		// Nothing is sent before the service connects, or when the field is blank; for example, "
		// " trims to "" and is ignored.
		if (hub == null || nickname.isEmpty()) {
			return;
		}
		// Only onSuccess is overridden here, so any other outcome leaves the user on this screen.
		hub.updateNick(nickname, new RequestCallback(session, null) {
			@Override
			public void onSuccess() {
				Intent intent = new Intent(PrizmManagerNameActivity.this, TopActivity.class);
				// Any "to" value other than "home", or none, leads to the "prizmlist" action.
				boolean home = "home".equals(getIntent().getStringExtra("to"));
				intent.putExtra("action", home ? "home" : "prizmlist");
				intent.putExtra("serial", hub.getSerial());
				startActivity(intent);
				// finish() follows startActivity so this screen is not left beneath the next one.
				finish();
			}
		});
	}
}
