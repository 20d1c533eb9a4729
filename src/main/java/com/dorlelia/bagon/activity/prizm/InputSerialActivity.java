/*
 * onCreate binds to CloudService and wires the OK view to SerialSubmitClickListener, which calls
 * submit. submit creates a Coordinator for the serial through the service and asks it to register
 * with the passcode, passing SerialRegisterCallback. onRegistered and onRegisterFailed handle the
 * two outcomes, and both clear the registering flag.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * Adds a hub by its serial number and passcode. The hub is registered with the cloud; on success
 * the user goes on to name the phone for it, on failure the hub is dropped again and the error is
 * shown.
 */
public class InputSerialActivity extends Activity implements ServiceConnection {

	CloudService cloudService;
	ServiceSession session;
	Coordinator coordinator;
	EditText serialInput;
	EditText passcodeInput;
	TextView errorText;
	/**
	 * Blocks a second submit while a registration is pending.
	 */
	boolean registering = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_serial_activity);
		serialInput = (EditText) findViewById(R.id.input_serial);
		passcodeInput = (EditText) findViewById(R.id.input_passcode);
		errorText = (TextView) findViewById(R.id.serial_error);
		findViewById(R.id.serial_ok).setOnClickListener(new SerialSubmitClickListener(this));
		session = new ServiceSession(new Handler());
		if (!bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
			Log.e("bagon", "failed to bind cloudService instance");
		}
	}

	final void submit() {
		// Only the serial is trimmed; the passcode is sent exactly as typed.
		String serial = serialInput.getText().toString().trim();
		String passcode = passcodeInput.getText().toString();
		// Taps before the service binds, during a pending registration, or with an empty field are
		// ignored with no message.
		if (cloudService == null || registering || serial.isEmpty() || passcode.isEmpty()) {
			return;
		}
		registering = true;
		errorText.setVisibility(View.GONE);
		coordinator = cloudService.getCoordinator(serial, true);
		coordinator.registerDevice(passcode, new SerialRegisterCallback(this, session, coordinator));
	}

	final void onRegistered() {
		registering = false;
		// The new hub becomes the current one before the naming screen opens, and this screen
		// finishes so that Back does not return to it.
		cloudService.setCurrentCoordinator(coordinator);
		Intent intent = new Intent(this, PrizmManagerNameActivity.class);
		intent.putExtra("serial", coordinator.getSerial());
		startActivity(intent);
		finish();
	}

	final void onRegisterFailed() {
		registering = false;
		// The coordinator created in submit is removed from the service again, so a failed serial
		// leaves no hub behind; the form keeps its text for another try.
		cloudService.removeCoordinator(coordinator);
		coordinator = null;
		errorText.setText(R.string.register_failed);
		errorText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		cloudService = ((CloudBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cloudService = null;
	}

	@Override
	public void onDestroy() {
		// Unbinds only while cloudService is set; after onServiceDisconnected has cleared it, the
		// unbind is skipped.
		if (cloudService != null) {
			unbindService(this);
			cloudService = null;
		}
		session.release();
		super.onDestroy();
	}
}
