/*
 * Provides a test screen that binds to CloudService, gets a Coordinator and plays each IP camera
 * the coordinator reports in an IpCamView. onCreate sets a placeholder image, draws a 480 by 28
 * overlay bitmap, wires the overlay button and starts the bind. onServiceConnected then either
 * asks an existing coordinator for device info or creates one and registers it. onDeviceUpdated
 * passes each IP camera component to showCamera, which builds an RtpSource from the coordinator's
 * stream settings. The callbacks made here share the session and coordinator, and onDestroy
 * releases the view's switch, the session and the binding.
 */
package com.dorlelia.bagon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;

import com.dorlelia.bagon.ipcam.IpCamView;
import com.dorlelia.bagon.ipcam.RtpSource;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.component.Component;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.ConnectionListener;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.ServiceSession;
import com.dorlelia.bagon.model.DeviceKind;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class TestIpCamActivity extends Activity implements ServiceConnection, ConnectionListener {

    IpCamView camView;
    CloudService cloudService;
    private Handler handler;
    
    Coordinator coordinator;
    ServiceSession session;
    
    private Bitmap overlayBitmap;
    private Button overlayButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ipcam);
        this.camView = (IpCamView) this.findViewById(R.id.ipcam_view);
        this.camView.setBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ipcam_placeholder));
        this.handler = new Handler();
        this.session = new ServiceSession(this.handler);
        
        //Test overlay bitmap
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(24);
        paint.setTypeface(Typeface.DEFAULT);
        Rect visibleTextRect = new Rect();
        String overlayText = "Overlay test";
        paint.getTextBounds(overlayText, 0, overlayText.length(), visibleTextRect);
        // Centres the text with one extra pixel of width: a text 200 px wide starts at (480 - 202)
        // / 2 = 139.
        int xpos = (480 - (visibleTextRect.width() + 2)) / 2;
        this.overlayBitmap = Bitmap.createBitmap(480, 28, Config.ARGB_8888);
        Canvas canvas = new Canvas(this.overlayBitmap);
        // A half-transparent grey band (alpha 0x80) lies under opaque white text.
        paint.setColor(0x80888888); canvas.drawRect(0, 0, 480, 28, paint);
        // ascent is negative, so the baseline moves below row 14: with ascent -22 and descent 6 it
        // lands at 14 + 8 + 1 = 23.
        paint.setColor(0xFFFFFFFF); canvas.drawText(overlayText, xpos, 14 - (paint.ascent() + paint.descent()) / 2 + 1, paint);
        
        new TestIpCamHolder(TestIpCamActivity.this);
        IpCamView.onIdle();
        
        this.overlayButton = (Button) this.findViewById(R.id.overlay_button);
        this.overlayButton.setOnClickListener(new RefreshClickListener(this));
        
        // bindService returns false when the service cannot be bound; the screen then keeps the
        // placeholder, and only a log line records it.
        if (!this.bindService(new Intent(this, CloudService.class), this, Context.BIND_AUTO_CREATE)) {
            Log.e("bagon", this.getClass().getSimpleName() + ":failed to bind cloudService instance");
        }
    }

    @Override
    public void onDestroy() {
        // Teardown releases the view's stream switch, then the session, then removes the listener
        // and unbinds, the last two only if a service arrived.
        this.camView.releaseSwitch();
        if (this.session != null) {
            this.session.release();
        }
        if (this.cloudService != null) {
            if (this.coordinator != null) {
                this.coordinator.removeListener(this);
            }
            this.unbindService(this);
            this.cloudService = null;
        }
        
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        CloudBinder cloudBinder = (CloudBinder) service;
        this.cloudService = cloudBinder.getService();
        this.coordinator = this.cloudService.getCurrentCoordinator();
        // The first lookups never create a coordinator: the current one, then one for a fixed
        // serial with the flag false.
        if (this.coordinator == null) {
            this.coordinator = this.cloudService.getCoordinator("OW321U39", false);
        }
        
        if (this.coordinator != null) { // already registered
            this.coordinator.addListener(this);
            // An existing coordinator only needs its device info requested; the callback gets the
            // session and coordinator.
            this.coordinator.requestDeviceInfo(new TestIpCamSetupCallback(this, this.session, this.coordinator));
        } else {
            // The same serial with the flag true; a null result here ends setup with only a log
            // line.
            this.coordinator = this.cloudService.getCoordinator("OW321U39", true);
            if (this.coordinator == null) {
                Log.e("bagon", "coordinator can't be created.");
                return;
            }
            this.coordinator.addListener(this);
            // A new coordinator is registered first, and DeviceRegisterCallback continues with the
            // same session and coordinator.
            this.coordinator.registerDevice("YOUR_AUTH_CODE", new DeviceRegisterCallback(this, this.session, this.coordinator));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference is dropped; the coordinator and its listener stay until
        // onDestroy.
        this.cloudService = null;
    }

    /**
     * None of the coordinator's connection events needs handling on this screen.
     */
    @Override
    public final void onCoordinatorReady() {
    }

    @Override
    public final void onCoordinatorIdle() {
    }

    @Override
    public final void onDisconnected(Coordinator client) {
    }

    @Override
    public final void onConnected(Coordinator client) {
        
    }

    @Override
    public final void onDeviceUpdated(Coordinator client, HubDevice camDevice) {
        // Every IP camera component is passed on, so with several cameras the last one shown stays
        // in the view.
        ArrayList<Component> arrayList2 = camDevice.getObjects();
        for (Component deviceObject : arrayList2) {
            if (deviceObject.getKind() == DeviceKind.IPCAM) {
                this.showCamera((IpCamDevice) deviceObject);
            }
        }
    }

    /**
     * Builds an RTP source from the service's stream context and the coordinator's host, port,
     * session, user, serial and mode, then switches the view to it. A stream host that cannot be
     * resolved throws UnknownHostException, which is only logged and leaves the previous picture
     * in place.
     */
    final void showCamera(IpCamDevice camDevice) {
        try {
            RtpSource rtpSource = RtpSource.create(this.cloudService.getStreamContext(),
                                                             this.coordinator.getStreamHost(),
                                                             this.coordinator.getStreamPort(),
                                                             camDevice,
                                                             this.coordinator.getStreamSession(),
                                                             this.coordinator.getStreamUser(),
                                                             this.coordinator.getStreamSerial(),
                                                             this.coordinator.getStreamMode());
            this.camView.setSwitch(rtpSource, null);
        } catch (UnknownHostException e) {
            Log.e("bagon", "rtp source", e);
        }

    }

    /**
     * Asks the coordinator for its IP cameras; IpCamLoadCallback handles the reply with the same
     * session.
     */
    final void queryIpCams() {
        this.coordinator.queryIpCams(new IpCamLoadCallback(this, this.session, this.coordinator));
    }

    final void scanIpCams() {
        // The scan's reply goes to NoOpCallback with the same session and coordinator.
        this.coordinator.scanIpCams(new NoOpCallback(this, this.session, this.coordinator));
    }

    /** Adds a fixed test camera on the local network, at the address the ipcam_test_address setting names. */
    final void addTestIpCam() {
        // Port 80 and fixed credentials; TestIpCamRetryCallback receives the coordinator's reply.
        this.coordinator.addIpCam("admin", "", "POSCam", getString(R.string.ipcam_test_address), "80", "", "", "cameraId", true,
                new TestIpCamRetryCallback(this, this.session, this.coordinator));
    }

}
