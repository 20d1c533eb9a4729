/*
 * Base activity for screens that work on one hub. onCreate builds a layered layout and binds
 * CloudService. onServiceConnected then picks the hub's Coordinator, registers the activity as its
 * listener, and either runs the ready hooks at once or first asks the hub for device info. The
 * three Coordinator fields always hold the same object. Subclasses override the empty hooks and
 * add views through the body getters; onDestroy undoes the listener, the session and the binding
 * in that order.
 */
package com.dorlelia.bagon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlelia.bagon.customview.TitlebarLayout;
import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.service.CloudBinder;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.ConnectionListener;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

/**
 * A screen that works on one hub: it binds CloudService and holds the hub named by the "serial"
 * extra (the current hub without one) as cloudClient (also deviceManager and session). Once the
 * hub is ready, onUpdateComplete/onUpdateCompleted/onDeviceDataLoaded run; a hub that can't be had
 * ends in onServiceError. The screen's views go into a body under an overlay and a loading layer.
 */
public class CloudClientActivity extends Activity implements ServiceConnection, ConnectionListener {
    /**
     * tag holds the same string as logTag, so screens can use either name.
     */
    public final String logTag = getClass().getSimpleName();
    public final String tag = logTag;

    public CloudService cloudService;
    public CloudBinder serviceBinder;
    public Coordinator cloudClient;
    public Coordinator deviceManager;
    public Coordinator session;
    public final Handler handler = new Handler();
    /**
     * Both are built when the activity is constructed, which the framework does on the main
     * thread, so the handler's posts run there; serviceSession is released in onDestroy.
     */
    public final ServiceSession serviceSession = new ServiceSession(handler);
    /**
     * True between onResume and onPause, so a screen can tell whether it is in front.
     */
    public boolean resumed;

    public float scale = 1f;
    public float uiScale = 1f;
    public Typeface typeface = Typeface.DEFAULT;
    public Typeface defaultTypeface = Typeface.DEFAULT;
    public Typeface normalTypeface = Typeface.DEFAULT;
    public Typeface lightTypeface = Typeface.DEFAULT;
    public Typeface accentTypeface = Typeface.DEFAULT_BOLD;
    public Typeface customTypeface = Typeface.DEFAULT;
    public Typeface inputTypeface = Typeface.DEFAULT;
    public Typeface labelTypeface = Typeface.DEFAULT;
    public Typeface primaryTypeface = Typeface.DEFAULT;
    public Typeface secondaryTypeface = Typeface.DEFAULT;
    public Typeface tertiaryTypeface = Typeface.DEFAULT;
    public int labelTextColor = Color.WHITE;
    public int buttonWidth;
    public int buttonHeight;
    public float buttonTextSize;
    public final int buttonWidthDp = 140;
    public final int buttonHeightDp = 48;
    public final int buttonMarginDp = 8;
    public final int buttonTextSizeDp = 16;

    public LinearLayout rootLayout;
    public LinearLayout bodyLayout;
    public LinearLayout overlayLayout;
    public LinearLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes in the screens are given for a 720-pixel-wide design.
        scale = getResources().getDisplayMetrics().widthPixels / 720f;
        // uiScale starts equal to scale; for example, a 1080-pixel-wide display gives 1080 / 720 =
        // 1.5.
        uiScale = scale;
        float density = getResources().getDisplayMetrics().density;
        // Button sizes are converted from dp to pixels by the density, and the cast drops
        // fractions: at density 2.0 the width is 140 * 2 = 280 px and the height 96 px.
        buttonWidth = (int) (buttonWidthDp * density);
        buttonHeight = (int) (buttonHeightDp * density);
        buttonTextSize = buttonTextSizeDp * density;

        rootLayout = new LinearLayout(this);
        bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        overlayLayout = new LinearLayout(this);
        overlayLayout.setOrientation(LinearLayout.VERTICAL);
        // Shown only while a request runs: the screens make it clickable to hold back taps then.
        overlayLayout.setVisibility(View.INVISIBLE);
        loadingLayout = new LinearLayout(this);
        // GONE takes no space in layout, unlike the overlay's INVISIBLE, which still lays out.
        loadingLayout.setVisibility(View.GONE);
        // The frame draws its children in the order they are added, so the loading layer sits over
        // the overlay and the overlay over the body.
        FrameLayout frame = new FrameLayout(this);
        rootLayout.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        frame.addView(bodyLayout);
        frame.addView(overlayLayout);
        frame.addView(loadingLayout);
        setContentView(rootLayout);

        // When the bind fails, onServiceConnected never runs, so the screen goes straight to
        // onServiceError, which by default finishes it.
        if (!bindService(new Intent(this, CloudService.class), this, BIND_AUTO_CREATE)) {
            onServiceError(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the addListener in onServiceConnected; cloudClient is null if the service never
        // connected or no hub was found.
        if (cloudClient != null) {
            cloudClient.removeListener(this);
        }
        serviceSession.release();
        // cloudService is null if binding failed or onServiceDisconnected has run, and then
        // unbindService is skipped.
        if (cloudService != null) {
            unbindService(this);
            cloudService = null;
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        serviceBinder = (CloudBinder) binder;
        cloudService = serviceBinder.getService();
        // Without a "serial" extra the service's current coordinator is used; with one,
        // getCoordinator is called with false as its second argument.
        String serial = getIntent().getStringExtra("serial");
        cloudClient = serial != null ? cloudService.getCoordinator(serial, false) : cloudService.getCurrentCoordinator();
        deviceManager = cloudClient;
        session = cloudClient;
        // All three aliases are assigned before this check, so on failure all three are null and
        // no listener gets registered.
        if (cloudClient == null) {
            onServiceError(null);
            return;
        }
        cloudClient.addListener(this);
        // onServiceStart runs before any ready hook, whether the hub is ready now or only after
        // requestDeviceInfo answers.
        onServiceStart();
        if (cloudClient.isReady()) {
            onHubReady();
        } else {
            cloudClient.requestDeviceInfo(new RequestCallback(serviceSession, null) {
                @Override
                public void onSuccess() {
                    onHubReady();
                }

                @Override
                public void onError(String msg) {
                    // A request error calls onConnectFailed and then onServiceError, so by default
                    // the screen closes after that hook; a demand for authentication skips
                    // onConnectFailed.
                    onConnectFailed();
                    onServiceError(cloudClient);
                }

                @Override
                public void onAuthRequired() {
                    onServiceError(cloudClient);
                }
            });
        }
    }

    /**
     * Runs the ready hooks in a fixed order: data loaded, the two update-complete hooks, then tile
     * labels. It is reached once per service connection, from either the ready branch or the
     * request's success.
     */
    private void onHubReady() {
        onDeviceDataLoaded();
        onUpdateComplete();
        onUpdateCompleted();
        refreshTileLabels();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference is cleared; the coordinator fields keep the last hub.
        cloudService = null;
    }

    // ---- hooks for the screens

    public void onServiceStart() {
    }

    /** The hub can't be had (coordinator null) or refused us: the screen closes. */
    public void onServiceError(Coordinator coordinator) {
        finish();
    }

    public void onDeviceDataLoaded() {
    }

    public void onUpdateComplete() {
    }

    public void onUpdateCompleted() {
    }

    public void onConnectFailed() {
    }

    public void onDisconnected() {
    }

    public void onTimedOut() {
    }

    public void onSubmitPasscode() {
    }

    public void refreshTileLabels() {
    }

    public void onDeviceChanged(Coordinator coordinator, HubDevice device) {
    }

    // ---- ConnectionListener

    @Override
    public void onCoordinatorReady() {
    }

    @Override
    public void onCoordinatorIdle() {
    }

    @Override
    public void onConnected(Coordinator coordinator) {
    }

    @Override
    public void onDisconnected(Coordinator coordinator) {
        // Forwards to the no-argument onDisconnected hook and drops the coordinator.
        onDisconnected();
    }

    @Override
    public void onDeviceUpdated(Coordinator coordinator, HubDevice device) {
        // Forwarded with both arguments to onDeviceChanged.
        onDeviceChanged(coordinator, device);
    }

    // ---- layout

    public Handler getHandler() {
        return handler;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * getBodyView, getContentView and getContentLayout all return the same body layout, which lies
     * under the overlay and loading layers.
     */
    public LinearLayout getBodyView() {
        return bodyLayout;
    }

    public LinearLayout getContentView() {
        return bodyLayout;
    }

    public LinearLayout getContentLayout() {
        return bodyLayout;
    }

    /**
     * getOverlayLayout and getProgressOverlay return the same view.
     */
    public LinearLayout getOverlayLayout() {
        return overlayLayout;
    }

    public LinearLayout getProgressOverlay() {
        return overlayLayout;
    }

    public LinearLayout getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * Returns the loading layer built in onCreate; no new layout is made.
     */
    public LinearLayout createLoadingLayout() {
        return loadingLayout;
    }

    public void setContentMargin(int margin) {
        // Applies the same margin as padding on all four sides of the body.
        bodyLayout.setPadding(margin, margin, margin, margin);
    }

    public void setContentOffset(float offset) {
        // translationY shifts only where the body is drawn; its laid-out position stays the same.
        bodyLayout.setTranslationY(offset);
    }

    /** Puts a title bar over the screen's content in the body; its back button closes the screen. */
    public TitlebarLayout setupTitlebar(View content, DeviceCategory category, boolean home) {
        // Each call appends a title bar and then the content to the vertical body, with the
        // content filling the rest; calling it twice stacks two pairs.
        TitlebarLayout titlebar = new TitlebarLayout(this);
        titlebar.setCategory(category);
        titlebar.setBackListener(v -> finish());
        bodyLayout.addView(titlebar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        bodyLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return titlebar;
    }

    public TitlebarLayout setContentWithTitlebar(View content, DeviceCategory category, boolean home) {
        // Same as setupTitlebar.
        return setupTitlebar(content, category, home);
    }

    /** The title bar keeps its own text size. */
    public void setTitleSize(int size) {
    }

    public void setTitlebarTextSize(int size) {
        // Delegates to setTitleSize, which does nothing.
        setTitleSize(size);
    }

    /** Screens without a title bar have no home button to set up. */
    public void configureTitlebarHome() {
    }

    public void closeActivity() {
        finish();
    }

    public void goBack() {
        // Goes through onBackPressed, so a screen's own back handling applies.
        onBackPressed();
    }

    public void handleInvalidIntent() {
        finish();
    }

    public void handleLoadError() {
        finish();
    }
}
