/*
 * Starts the whole app from the launcher intent through AppRunner, against a cloud server on
 * 127.0.0.1. It covers the splash with its update download, sibling-app and USB branches, the hub
 * list, and the screens reached from it. setUp starts the server and points CloudUrls.directory
 * and AppUpdater.source at its directory port. It then has the runner serve the app's services,
 * and the CloudService it returns lets tests register and store hubs before launch, as an earlier
 * start would have. The app moves on through runner.runFor; succeed, until and top call it in 100
 * ms steps while waiting on a condition.
 */
package com.dorlelia.bagon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import com.dorlelia.bagon.activity.Screens;
import com.dorlelia.bagon.activity.ShadowZoomButtonsController;
import com.dorlelia.bagon.activity.ipcam.IpCamActivity;
import com.dorlelia.bagon.activity.ipcam.IpCamAdvancedActivity;
import com.dorlelia.bagon.activity.ipcam.IpCamDeleteActivity;
import com.dorlelia.bagon.activity.ipcam.IpCamSearchListActivity;
import com.dorlelia.bagon.activity.ipcam.IpSearchCamAddActivity;
import com.dorlelia.bagon.activity.ipcam.IpSearchCamEditActivity;
import com.dorlelia.bagon.activity.ipcam.RequestIpSearchCamAddingActivity;
import com.dorlelia.bagon.activity.ipcam.RequestIpSearchCamEditActivity;
import com.dorlelia.bagon.activity.prizm.ConnectionLogActivity;
import com.dorlelia.bagon.activity.prizm.InputSerialActivity;
import com.dorlelia.bagon.activity.prizm.NameDescLocationActivity;
import com.dorlelia.bagon.activity.prizm.PrizmListActivity;
import com.dorlelia.bagon.activity.prizm.PrizmListEditActivity;
import com.dorlelia.bagon.activity.prizm.PrizmManagerNameActivity;
import com.dorlelia.bagon.activity.prizm.RequestChangeInfoLoadingActivity;
import com.dorlelia.bagon.activity.setting.NameDescLocationEditActivity;
import com.dorlelia.bagon.portable.UsbAttachedActivity;
import com.dorlelia.bagon.service.CameraHub;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.CloudUrls;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager;

import stubs.cloud.CloudStandIn;
import stubs.ipcam.IpCamStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Start-up from the launcher intent: the splash, its guard and USB branches, and the hub list (adding,
 * opening, Back, deleting a hub, its connection log).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Replaced by a new AppRunner in the camera test to model a new process, so tearDown stops
	 * whichever runner is current.
	 */
	private AppRunner runner;
	/**
	 * The services of the current runner; storedHub registers, names and persists hubs through it.
	 */
	private CloudService cloudService;
	private CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		// The tests expect the data loaded from hubs.json to hold hubs OW321U39 and PZ000002, and
		// a camera Hall on PZ000002.
		cloud = new CloudStandIn("stubs/cloud/hubs.json", 0, 0);
		String directory = "http://127.0.0.1:" + cloud.getDirectoryPort();
		// Set before the runner starts, so the app's first directory lookup already reaches this
		// server.
		ReflectionHelpers.setStaticField(CloudUrls.class, "directory", directory);
		// Update checks go to the same directory, where release() publishes versions in the update
		// tests.
		AppUpdater.source = directory;
		runner = new AppRunner();
		cloudService = runner.serveAppServices();
	}

	@After
	public void tearDown() throws Exception {
		runner.stop();
		cloud.stop();
		// Restores both static fields so that later tests do not reach this stopped server.
		ReflectionHelpers.setStaticField(CloudUrls.class, "directory", "");
		AppUpdater.source = "";
	}

	@Test
	public void withNoHubsTheSplashShowsTheOwnVersionThenTheHubList() throws Exception {
		Activity splash = runner.launch();
		// After 2 s the status line reads "ver. <versionName> " with a trailing space; the
		// expected text is built from the package manager, so no version is written into the test.
		runner.runFor(2000, null);
		String own = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0).versionName;
		assertEquals("ver. " + own + " ",
				((TextView) splash.findViewById(R.id.splash_status)).getText().toString());

		// With no stored hub, start-up must end on the hub list with its empty view shown.
		Activity list = runner.runFor(20000, PrizmListActivity.class);
		assertTrue(list instanceof PrizmListActivity);
		assertTrue(list.findViewById(R.id.prizm_list_empty).isShown());
	}

	/** Runs one request of the hub against the stand-in until it has succeeded. */
	private void succeed(Consumer<RequestCallback> request) {
		// A one-element array, because the anonymous class can capture only effectively final
		// locals yet must report back.
		final boolean[] done = new boolean[1];
		request.accept(new RequestCallback(new ServiceSession(new Handler(Looper.getMainLooper())), null) {
			@Override
			public void onSuccess() {
				done[0] = true;
			}
		});
		// The reply is delivered only while runner.runFor advances the app, so the loop steps it
		// 100 ms at a time until onSuccess has set the flag.
		while (!done[0]) {
			runner.runFor(100, null);
		}
	}

	@Test
	public void storedHubsAreUpdatedAndListedAndAPickedOneOpensItsHome() throws Exception {
		// Named but not current, so start-up stops at the list and the user picks the hub there.
		Coordinator hub = storedHub("OW321U39", "1234", true, false);

		runner.launch();
		Activity list = runner.runFor(20000, PrizmListActivity.class);
		// The extra 500 ms lets the list refresh its rows once the hubs are updated.
		runner.runFor(500, null);
		ArrayList<View> rows = new ArrayList<>();
		// The row is found by the hub's name "Home", not by its serial; its text must end in "ON".
		list.getWindow().getDecorView().findViewsWithText(rows, "Home", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(((TextView) rows.get(0)).getText().toString().endsWith("ON"));
		rows.get(0).performClick();
		Activity home = runner.runFor(20000, HomeActivity.class);

		assertEquals("OW321U39", home.getIntent().getStringExtra("serial"));
		assertTrue(hub.isReady());
	}

	@Test
	public void aStoredCurrentHubIsOpenedAndRoutedThroughTopActivity() throws Exception {
		// A current hub with no phone name routes start-up to TopActivity with action
		// nick_from_splash instead of the list.
		Coordinator hub = storedHub("OW321U39", "1234", false, true);

		runner.launch();
		Activity top = runner.runFor(20000, TopActivity.class);

		assertTrue(hub.isReady());
		assertEquals("nick_from_splash", top.getIntent().getStringExtra("action"));
		assertEquals("OW321U39", top.getIntent().getStringExtra("serial"));
	}

	@Test
	public void aCompleteCurrentHubOpensItsHomeListingItsDevices() throws Exception {
		// Named and current, so start-up goes straight to the hub's home.
		Coordinator hub = storedHub("OW321U39", "1234", true, true);

		runner.launch();
		HomeActivity home = (HomeActivity) runner.runFor(20000, HomeActivity.class);
		// Rows arrive after the screen opens, so this waits up to 100 steps of 100 ms for c3.
		for (int t = 0; t < 100 && home.listView.findViewWithTag("c3") == null; t++) {
			runner.runFor(100, null);
		}

		assertEquals("OW321U39", home.getIntent().getStringExtra("serial"));
		assertTrue(home.listView.findViewWithTag("c1") != null && home.listView.findViewWithTag("c3") != null);
	}

	/** A hub this phone has registered with (and named itself on, made current) and stored, as on an earlier start. */
	private Coordinator storedHub(String serial, String password, boolean named, boolean current) {
		// registerDevice must succeed before updateNick can name the phone. persistCoordinators
		// then writes the hubs out, so the launched app loads them from storage.
		Coordinator hub = cloudService.getCoordinator(serial, true);
		succeed(cb -> hub.registerDevice(password, cb));
		if (named) {
			succeed(cb -> hub.updateNick("My phone", cb));
		}
		if (current) {
			cloudService.setCurrentCoordinator(hub);
		}
		cloudService.persistCoordinators();
		return hub;
	}

	/** Types into the screen's text field. */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	@Config(shadows = ShadowZoomButtonsController.class)
	public void detailsSavedInTheSettingsShowOnTheHomeTheListAndTheSettingsAtOnce() throws Exception {
		Coordinator hub = storedHub("OW321U39", "1234", true, true);
		runner.launch();
		HomeActivity home = (HomeActivity) runner.runFor(20000, HomeActivity.class);

		// Options item 5 opens NameDescLocationEditActivity.
		home.onOptionsItemSelected(new RoboMenuItem(5));
		CloudClientActivity edit = (CloudClientActivity) runner.runFor(5000, NameDescLocationEditActivity.class);
		type(edit, R.id.input_name_edittext, "Cabin");
		type(edit, R.id.input_email_edittext, "cabin@127.0.0.1");
		// 100 ms lets the screen react to the typed text before its title bar action is tapped.
		runner.runFor(100, null);
		Screens.tap(Screens.titlebarAction(edit));
		Activity loading = runner.runFor(5000, RequestChangeInfoLoadingActivity.class);
		assertTrue(loading instanceof RequestChangeInfoLoadingActivity);
		// The loading screen lasts until the request ends, so waiting for its destruction ensures
		// the save is finished before Back.
		while (!loading.isDestroyed()) {
			runner.runFor(100, null);
		}
		runner.back();

		// The home title must show the new name at once, without the home being reopened.
		assertEquals("Cabin", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
		home.onOptionsItemSelected(new RoboMenuItem(5));
		runner.runFor(500, null);
		// Reopening the edit screen must show the saved email read back.
		assertEquals("cabin@127.0.0.1", ((TextView) runner.current().findViewById(R.id.input_email_edittext)).getText().toString());
		runner.back();
		// The second Back leaves the home for the list, where exactly one row must show "Cabin".
		runner.back();
		Activity list = runner.runFor(5000, PrizmListActivity.class);
		runner.runFor(500, null);
		ArrayList<View> rows = new ArrayList<>();
		list.getWindow().getDecorView().findViewsWithText(rows, "Cabin", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, rows.size());
	}

	@Test
	@Config(shadows = ShadowZoomButtonsController.class)
	public void aHubNamedOnTheFormFromTheLauncherOpensItsHomeOnTheNextStart() throws Exception {
		Coordinator hub = storedHub("PZ000002", "abcd", true, true);
		// a hub placed but not named yet
		succeed(cb -> hub.setCoordinator("", "", "", "126.978", "37.5665", cb));
		// Stored again so the copy the launched app loads carries the blank name.
		cloudService.persistCoordinators();

		runner.launch();
		// Start-up stops on the naming form for this hub instead of its home.
		Activity form = runner.runFor(20000, NameDescLocationActivity.class);
		type(form, R.id.input_name_edittext, "Office");
		type(form, R.id.input_eail_edittext, "office@127.0.0.1");
		runner.runFor(100, null);
		((ViewGroup) form.findViewById(R.id.title_layout)).getChildAt(2).performClick();
		// The title bar's third child confirms the form, after which the hub's home opens.
		assertEquals(HomeActivity.class, runner.runFor(20000, HomeActivity.class).getClass());

		// Clearing the recorded screens lets the second launch act as a fresh start on the same
		// services.
		runner.screens.clear();
		runner.launch();
		Activity top = runner.runFor(20000, TopActivity.class);
		// On that start the now-named current hub goes through TopActivity with action
		// home_from_splash.
		assertEquals("home_from_splash", top.getIntent().getStringExtra("action"));
		assertEquals("PZ000002", top.getIntent().getStringExtra("serial"));
	}

	@Test
	public void aNewerReleaseIsDownloadedBeforeStartUpGoesOn() throws Exception {
		// A published release newer than the app's own version makes the splash queue a download
		// of its URL before start-up goes on.
		cloud.release(runner.app.getPackageName(), "1.1", "http://127.0.0.1:1/bagon-1.1.apk", false);

		Activity splash = runner.launch();
		runner.runFor(2000, null);

		DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
		// The request is looked up by the splash's downloadId, so the id the splash kept must
		// match one in the DownloadManager shadow.
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(
				((SplashActivity) splash).downloadId));
		assertEquals("http://127.0.0.1:1/bagon-1.1.apk", request.getUri().toString());
		// The progress dialog stays up while the download is pending.
		assertTrue(((SplashActivity) splash).progressDialog.isShowing());
	}

	@Test
	public void aFinishedUpdateIsInstalledFromItsDownloadedFile() throws Exception {
		cloud.release(runner.app.getPackageName(), "1.1", "http://127.0.0.1:1/bagon-1.1.apk", false);
		SplashActivity splash = (SplashActivity) runner.launch();
		runner.runFor(2000, null);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(splash.downloadManager).getRequest(splash.downloadId));
		// A jar holding only a manifest entry is written at the request's destination, so a file
		// exists where the download would have put it.
		File apk = new File(request.getDestination().getPath());
		apk.getParentFile().mkdirs();
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(apk))) {
			jar.putNextEntry(new JarEntry("AndroidManifest.xml"));
		}
		// The installed package and the archive report the same signature array, so the downloaded
		// file matches the running app.
		Signature[] own = {new Signature("0102")};
		shadowOf(runner.app.getPackageManager()).getInternalMutablePackageInfo(runner.app.getPackageName()).signatures = own;
		PackageInfo archive = new PackageInfo();
		archive.signatures = own;
		shadowOf(runner.app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		// The status is set first, then ACTION_DOWNLOAD_COMPLETE carries the splash's downloadId
		// to its receiver.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		splash.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, splash.downloadId));
		// Idling the main looper runs the receiver, which starts the install.
		shadowOf(Looper.getMainLooper()).idle();

		// The install is an ACTION_VIEW intent whose data path is the downloaded file.
		Intent install = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aFailedUpdateDownloadLetsStartUpGoOn() throws Exception {
		cloud.release(runner.app.getPackageName(), "1.1", "http://127.0.0.1:1/bagon-1.1.apk", false);
		SplashActivity splash = (SplashActivity) runner.launch();
		runner.runFor(2000, null);
		// Once the request reports failure, start-up must still reach the list.
		shadowOf(shadowOf(splash.downloadManager).getRequest(splash.downloadId)).setStatus(DownloadManager.STATUS_FAILED);

		assertTrue(runner.runFor(20000, PrizmListActivity.class) instanceof PrizmListActivity);
	}

	@Test
	public void aCancelledUpdateDownloadLetsStartUpGoOn() throws Exception {
		cloud.release(runner.app.getPackageName(), "1.1", "http://127.0.0.1:1/bagon-1.1.apk", false);
		SplashActivity splash = (SplashActivity) runner.launch();
		runner.runFor(2000, null);
		// Cancelling the dialog must both let start-up reach the list and clear polling.
		splash.progressDialog.cancel();

		assertTrue(runner.runFor(20000, PrizmListActivity.class) instanceof PrizmListActivity);
		assertTrue(!splash.polling);
	}

	@Test
	public void aShortFileNameInTheFilesFolderDoesNotStopStartUp() throws Exception {
		// a name that starts like a log's date but is too short for one
		new File(runner.app.getFilesDir(), "20240101").createNewFile();
		// The file's name must not stop start-up on its way to the list.
		runner.launch();

		assertTrue(runner.runFor(20000, PrizmListActivity.class) instanceof PrizmListActivity);
	}

	@Test
	public void aSiblingAppStopsStartUpWithAMessage() {
		ComponentName sibling = new ComponentName("com.dorlelia.ha", "com.dorlelia.ha.Main");
		// An activity in package com.dorlelia.ha with a MAIN/LAUNCHER filter makes the package
		// manager report it as a launchable app.
		shadowOf(runner.app.getPackageManager()).addActivityIfNotPresent(sibling);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(runner.app.getPackageManager()).addIntentFilterForActivity(sibling, filter);

		Activity splash = runner.launch();
		// The splash must finish and MessagePopupActivity must show other_app_installed.
		Activity popup = runner.runFor(1000, MessagePopupActivity.class);

		assertTrue(splash.isFinishing());
		assertEquals(runner.app.getString(R.string.other_app_installed),
				((TextView) popup.findViewById(R.id.popup_message)).getText().toString());
	}

	@Test
	public void anAttachedHubStickHandsOffToTheUsbScreen() {
		// IUsbSerialReader is loaded by name and implemented by a Proxy that returns null for
		// every call, only to fill that parameter of UsbDevice's constructor.
		Class<?> reader = ReflectionHelpers.loadClass(getClass().getClassLoader(),
				"android.hardware.usb.IUsbSerialReader");
		Object serial = Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[] {reader},
				(proxy, method, args) -> null);
		// The constructor is called reflectively with every parameter given its exact type, so the
		// call depends on the platform's parameter list.
		UsbDevice stick = ReflectionHelpers.callConstructor(UsbDevice.class,
				ClassParameter.from(String.class, "/dev/bus/usb/001/002"),
				ClassParameter.from(int.class, 0x0658), ClassParameter.from(int.class, 0x0200),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "stick"),
				ClassParameter.from(String.class, "stick"), ClassParameter.from(String.class, "1.0"),
				ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
				ClassParameter.from(reader, serial),
				ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false));
		// The boolean marks the device as one the app has permission for.
		shadowOf((UsbManager) runner.app.getSystemService(Context.USB_SERVICE))
				.addOrUpdateUsbDevice(stick, true);

		Activity splash = runner.launch();
		// With the device attached, the splash must hand over to UsbAttachedActivity within 3 s
		// and finish.
		Activity usb = runner.runFor(3000, UsbAttachedActivity.class);

		assertTrue(usb instanceof UsbAttachedActivity);
		assertTrue(splash.isFinishing());
	}

	/** Lets the app run until done holds (20 s of its time at most). */
	private void until(BooleanSupplier done) {
		// At most 200 steps of 100 ms; if done never holds it just returns, leaving the caller's
		// assertion to fail.
		for (int t = 0; t < 200 && !done.getAsBoolean(); t++) {
			runner.runFor(100, null);
		}
	}

	/** Lets the app run until a screen of this type is on top, and returns the top screen. */
	private Activity top(Class<? extends Activity> type) {
		// Returns the current screen even when the type was not reached, so callers check or cast
		// it.
		until(() -> type.isInstance(runner.current()));
		return runner.current();
	}

	/** The hub list's row of this hub, or null. */
	private static View row(Activity list, String serial) {
		ArrayList<View> rows = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the serial, ignoring case; the
		// first match is taken.
		list.getWindow().getDecorView().findViewsWithText(rows, serial, View.FIND_VIEWS_WITH_TEXT);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Add Prizm on the list, the hub's serial and passcode, then the phone's name. */
	private void add(Activity list, String serial, String passcode, String name) {
		ArrayList<View> buttons = new ArrayList<>();
		// The add button is found by the text of R.string.add_prizm.
		list.getWindow().getDecorView().findViewsWithText(buttons, list.getString(R.string.add_prizm),
				View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		Activity input = top(InputSerialActivity.class);
		((EditText) input.findViewById(R.id.input_serial)).setText(serial);
		((EditText) input.findViewById(R.id.input_passcode)).setText(passcode);
		input.findViewById(R.id.serial_ok).performClick();
		Activity naming = top(PrizmManagerNameActivity.class);
		// The naming form is the content view's first child; its second child is the name field
		// and its third the confirm button.
		ViewGroup form = (ViewGroup) ((ViewGroup) naming.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(name);
		form.getChildAt(2).performClick();
		top(PrizmListActivity.class);
	}

	/** Both hubs of the stand-in registered and stored, as on an earlier start. */
	private Coordinator[] storedHubs() {
		// Neither hub is named or current, so start-up stops at the list.
		return new Coordinator[] {storedHub("OW321U39", "1234", false, false), storedHub("PZ000002", "abcd", false, false)};
	}

	@Test
	public void aHubJustAddedIsListedOnTheListTheAppReturnsTo() {
		runner.launch();
		Activity list = top(PrizmListActivity.class);

		// After adding, the app must come back to this same list instance, which must then show
		// the new row.
		add(list, "OW321U39", "1234", "Alice");
		until(() -> row(list, "OW321U39") != null);
		assertEquals(list, runner.current());
		assertNotNull(row(list, "OW321U39"));
		// A second hub added with the same phone name must also be listed.
		add(list, "PZ000002", "abcd", "Alice");
		until(() -> row(list, "PZ000002") != null);
		assertNotNull(row(list, "PZ000002"));
	}

	@Test
	public void aHubNamedOnAddOpensOnTheFirstTap() {
		runner.launch();
		Activity list = top(PrizmListActivity.class);
		add(list, "OW321U39", "1234", "Alice");
		until(() -> row(list, "OW321U39") != null);

		row(list, "OW321U39").performClick();
		Activity home = top(HomeActivity.class);

		assertTrue(home instanceof HomeActivity);
		assertEquals("OW321U39", home.getIntent().getStringExtra("serial"));
	}

	@Test
	public void backGoesFromTheHomeToTheListAndFromTheListOutOfTheApp() {
		// Named and current, so launch opens the home directly; Back must lead to the list rather
		// than out of the app.
		Coordinator hub = storedHub("OW321U39", "1234", true, true);
		Activity splash = runner.launch();
		top(HomeActivity.class);

		runner.back();
		Activity list = top(PrizmListActivity.class);
		// Runs 1 s more to check the list stays on top.
		runner.runFor(1000, null);
		assertEquals(list, runner.current());
		runner.back();
		runner.runFor(1000, null);

		assertTrue(splash.isFinishing());
		// Back from the list finishes the splash too and leaves no screens on the runner's stack.
		assertTrue(runner.stack().isEmpty());
	}

	@Test
	public void deletingAHubUnregistersThisPhoneFromItOnly() {
		storedHubs();
		runner.launch();
		Activity list = top(PrizmListActivity.class);

		((ViewGroup) list.findViewById(R.id.title_layout)).getChildAt(2).performClick();
		// Opened by the list title bar's third child.
		Activity edit = top(PrizmListEditActivity.class);
		ViewGroup rows = (ViewGroup) edit.findViewById(R.id.edit_list);
		// Waits until both hubs have rows.
		until(() -> rows.getChildCount() == 2);
		for (int i = 0; i < rows.getChildCount(); i++) {
			String name = ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString();
			// OW321U39's row shows its name "Home" or its serial, so both are accepted; the row's
			// third child is its delete control.
			if (name.equals("Home") || name.equals("OW321U39")) {
				((ViewGroup) rows.getChildAt(i)).getChildAt(2).performClick();
				break;
			}
		}
		edit.findViewById(R.id.edit_save).performClick();
		// cloud.phones counts the phones registered on a hub; deleting must remove only this phone
		// from OW321U39 while PZ000002 keeps its one.
		until(() -> cloud.phones("OW321U39") == 0);

		assertEquals(0, cloud.phones("OW321U39"));
		assertEquals(1, cloud.phones("PZ000002"));
	}

	@Test
	public void theCameraScreensAndTheNextStartWorkOnTheHubOpenedFromTheList() throws Exception {
		Coordinator home = storedHub("OW321U39", "1234", true, false);
		// Office is current, so start-up opens its home first; the camera steps below must still
		// go to Home, opened from the list.
		Coordinator office = storedHub("PZ000002", "abcd", true, true);
		succeed(cb -> office.setCoordinator("Office", "", "office@127.0.0.1", "126.978", "37.5665", cb));
		// Camera Porch is started for the cloud's server port and stopped in finally even if a
		// step fails.
		IpCamStandIn porch = IpCamStandIn.start("VSTC000001ABCDE", "Porch", "00:11:22:33:44:55", cloud.getServerPort());
		try {
			runner.launch();
			top(HomeActivity.class);
			runner.back();
			Activity list = top(PrizmListActivity.class);
			until(() -> list.getWindow().getDecorView().findViewWithTag(home) != null);
			// The list row is tagged with the Coordinator object itself, so this opens OW321U39,
			// not the current Office.
			Screens.tap(list.getWindow().getDecorView().findViewWithTag(home));
			HomeActivity homeScreen = (HomeActivity) top(HomeActivity.class);
			homeScreen.onOptionsItemSelected(new RoboMenuItem(2));
			CloudClientActivity cameras = (CloudClientActivity) top(IpCamActivity.class);

			Screens.tap(Screens.titlebarAction(cameras));
			Activity search = top(IpCamSearchListActivity.class);
			// the LAN search takes 3 s of real time
			CameraHub.await(() -> row(search, porch.deviceId) != null);
			Screens.tap(row(search, porch.deviceId));
			CloudClientActivity form = (CloudClientActivity) top(IpSearchCamAddActivity.class);
			type(form, R.id.ipcam_search_add_name, "Porch");
			Screens.tap(Screens.titlebarAction(form));
			Activity adding = top(RequestIpSearchCamAddingActivity.class);
			// The retry button shows once the request has ended; by then Porch must be on the
			// cloud for OW321U39.
			until(() -> adding.findViewById(R.id.button_retry).isShown());
			assertEquals(Arrays.asList("Porch"), cloud.cameras("OW321U39"));
			Screens.tap(adding.findViewById(R.id.button_retry));
			until(() -> row(cameras, "Porch") != null);

			Screens.tap(row(cameras, "Porch"));
			CloudClientActivity edit = (CloudClientActivity) top(IpSearchCamEditActivity.class);
			type(edit, R.id.ipcam_manual_add_name_edit, "Front porch");
			// The title action is enabled only after the name changes, so the test waits for it
			// before tapping.
			until(() -> Screens.titlebarAction(edit).isEnabled());
			Screens.tap(Screens.titlebarAction(edit));
			Activity saving = top(RequestIpSearchCamEditActivity.class);
			until(() -> saving.findViewById(R.id.button_retry).isShown());
			Screens.tap(saving.findViewById(R.id.button_retry));
			assertEquals(Arrays.asList("Front porch"), cloud.cameras("OW321U39"));
			until(() -> row(cameras, "Front porch") != null);

			Screens.tap(cameras.findViewById(R.id.ipcam_item_advanced));
			Activity settings = top(IpCamAdvancedActivity.class);
			TextView wifi = (TextView) settings.findViewById(R.id.ipcam_advanced_option1_text2);
			// The advanced screen fills in the camera's setting after opening, so the test waits
			// until it reads "off".
			until(() -> "off".equals(wifi.getText().toString()));
			assertEquals("off", wifi.getText().toString());
			runner.back();
			runner.back();
			// Two Backs return to the home, which must list the renamed camera.
			assertNotNull(row(top(HomeActivity.class), "Front porch"));

			homeScreen.onOptionsItemSelected(new RoboMenuItem(2));
			Screens.tap(top(IpCamActivity.class).findViewById(R.id.ipcam_delete_open_button));
			ViewGroup rows = (ViewGroup) top(IpCamDeleteActivity.class).findViewById(R.id.ipcam_delete_list);
			until(() -> rows.getChildCount() == 1);
			Screens.tap(rows.getChildAt(0));
			// The row is selected first; its second child then deletes the camera.
			Screens.tap(((ViewGroup) rows.getChildAt(0)).getChildAt(1));
			until(() -> cloud.cameras("OW321U39").isEmpty());
			assertTrue(cloud.cameras("OW321U39").isEmpty());
			// Only OW321U39's camera goes; PZ000002 keeps Hall.
			assertEquals(Arrays.asList("Hall"), cloud.cameras("PZ000002"));
		} finally {
			porch.stop();
		}

		// a new process: its services load the hubs from storage
		runner.stop();
		// A fresh runner and services load the stored hubs, and start-up must open the home of
		// OW321U39, the hub last opened from the list, not the current Office.
		runner = new AppRunner();
		cloudService = runner.serveAppServices();
		runner.launch();
		assertEquals("OW321U39", top(HomeActivity.class).getIntent().getStringExtra("serial"));
	}

	@Test
	public void aLongPressOnAHubShowsItsConnectionLog() {
		// Index 1 is PZ000002, in the order storedHubs registers them.
		Coordinator office = storedHubs()[1];
		runner.launch();
		Activity list = top(PrizmListActivity.class);
		until(() -> list.getWindow().getDecorView().findViewWithTag(office) != null);

		list.getWindow().getDecorView().findViewWithTag(office).performLongClick();
		Activity log = top(ConnectionLogActivity.class);
		ViewGroup entries = (ViewGroup) log.findViewById(R.id.log_list);
		// Entries load after the screen opens, so the test waits for the first one before checking
		// there is exactly one.
		until(() -> entries.getChildCount() > 0);

		assertEquals("PZ000002", log.getIntent().getStringExtra("serial"));
		assertEquals(1, entries.getChildCount());
	}
}
