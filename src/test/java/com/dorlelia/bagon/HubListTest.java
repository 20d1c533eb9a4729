package com.dorlelia.bagon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlelia.bagon.activity.prizm.ConnectionLogActivity;
import com.dorlelia.bagon.activity.prizm.InputSerialActivity;
import com.dorlelia.bagon.activity.prizm.PrizmListActivity;
import com.dorlelia.bagon.activity.prizm.PrizmListEditActivity;
import com.dorlelia.bagon.activity.prizm.PrizmManagerNameActivity;
import com.dorlelia.bagon.service.CloudService;
import com.dorlelia.bagon.service.CloudUrls;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.RequestCallback;
import com.dorlelia.bagon.service.ServiceSession;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.CloudStandIn;

/** The hub list from the launcher against the cloud stand-in: adding, opening, Back, deleting, the log. */
@RunWith(RobolectricTestRunner.class)
public class HubListTest {

	private AppRunner runner;
	private CloudService cloudService;
	private CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		cloud = new CloudStandIn("stubs/cloud/hubs.json", 0, 0);
		String directory = "http://127.0.0.1:" + cloud.getDirectoryPort();
		ReflectionHelpers.setStaticField(CloudUrls.class, "directory", directory);
		AppUpdater.source = directory;
		runner = new AppRunner();
		cloudService = runner.serveAppServices();
	}

	@After
	public void tearDown() throws Exception {
		runner.stop();
		cloud.stop();
		ReflectionHelpers.setStaticField(CloudUrls.class, "directory", "");
		AppUpdater.source = "";
	}

	/** Lets the app run until done holds (20 s of its time at most). */
	private void until(BooleanSupplier done) {
		for (int t = 0; t < 200 && !done.getAsBoolean(); t++) {
			runner.runFor(100, null);
		}
	}

	/** Lets the app run until a screen of this type is on top, and returns the top screen. */
	private Activity top(Class<? extends Activity> type) {
		until(() -> type.isInstance(runner.current()));
		return runner.current();
	}

	/** The hub list's row of this hub, or null. */
	private static View row(Activity list, String serial) {
		ArrayList<View> rows = new ArrayList<>();
		list.getWindow().getDecorView().findViewsWithText(rows, serial, View.FIND_VIEWS_WITH_TEXT);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Add Prizm on the list, the hub's serial and passcode, then the phone's name. */
	private void add(Activity list, String serial, String passcode, String name) {
		ArrayList<View> buttons = new ArrayList<>();
		list.getWindow().getDecorView().findViewsWithText(buttons, list.getString(R.string.add_prizm),
				View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		Activity input = top(InputSerialActivity.class);
		((EditText) input.findViewById(R.id.input_serial)).setText(serial);
		((EditText) input.findViewById(R.id.input_passcode)).setText(passcode);
		input.findViewById(R.id.serial_ok).performClick();
		Activity naming = top(PrizmManagerNameActivity.class);
		ViewGroup form = (ViewGroup) ((ViewGroup) naming.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(name);
		form.getChildAt(2).performClick();
		top(PrizmListActivity.class);
	}

	/** Runs one request of the hub against the stand-in until it has succeeded. */
	private void succeed(Consumer<RequestCallback> request) {
		final boolean[] done = new boolean[1];
		request.accept(new RequestCallback(new ServiceSession(new Handler(Looper.getMainLooper())), null) {
			@Override
			public void onSuccess() {
				done[0] = true;
			}
		});
		until(() -> done[0]);
	}

	/** Both hubs of the stand-in registered and stored, as on an earlier start. */
	private Coordinator[] storedHubs() {
		Coordinator home = cloudService.getCoordinator("OW321U39", true);
		succeed(cb -> home.registerDevice("1234", cb));
		Coordinator office = cloudService.getCoordinator("PZ000002", true);
		succeed(cb -> office.registerDevice("abcd", cb));
		cloudService.persistCoordinators();
		return new Coordinator[] {home, office};
	}

	@Test
	public void aHubJustAddedIsListedOnTheListTheAppReturnsTo() {
		runner.launch();
		Activity list = top(PrizmListActivity.class);

		add(list, "OW321U39", "1234", "Alice");
		until(() -> row(list, "OW321U39") != null);
		assertEquals(list, runner.current());
		assertNotNull(row(list, "OW321U39"));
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
		Coordinator hub = cloudService.getCoordinator("OW321U39", true);
		succeed(cb -> hub.registerDevice("1234", cb));
		succeed(cb -> hub.updateNick("My phone", cb));
		cloudService.addCoordinator(hub);
		cloudService.persistCoordinators();
		Activity splash = runner.launch();
		top(HomeActivity.class);

		runner.back();
		Activity list = top(PrizmListActivity.class);
		runner.runFor(1000, null);
		assertEquals(list, runner.current());
		runner.back();
		runner.runFor(1000, null);

		assertTrue(splash.isFinishing());
		assertTrue(runner.stack().isEmpty());
	}

	@Test
	public void deletingAHubUnregistersThisPhoneFromItOnly() {
		storedHubs();
		runner.launch();
		Activity list = top(PrizmListActivity.class);
		until(() -> row(list, "PZ000002") != null || row(list, "Office") != null);

		((ViewGroup) list.findViewById(R.id.title_layout)).getChildAt(2).performClick();
		Activity edit = top(PrizmListEditActivity.class);
		ViewGroup rows = (ViewGroup) edit.findViewById(R.id.edit_list);
		until(() -> rows.getChildCount() == 2);
		for (int i = 0; i < rows.getChildCount(); i++) {
			String name = ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString();
			if (name.equals("Home") || name.equals("OW321U39")) {
				((ViewGroup) rows.getChildAt(i)).getChildAt(2).performClick();
				break;
			}
		}
		edit.findViewById(R.id.edit_save).performClick();
		until(() -> cloud.phones("OW321U39") == 0);

		assertEquals(0, cloud.phones("OW321U39"));
		assertEquals(1, cloud.phones("PZ000002"));
	}

	@Test
	public void aLongPressOnAHubShowsItsConnectionLog() {
		Coordinator office = storedHubs()[1];
		runner.launch();
		Activity list = top(PrizmListActivity.class);
		until(() -> list.getWindow().getDecorView().findViewWithTag(office) != null);

		list.getWindow().getDecorView().findViewWithTag(office).performLongClick();
		Activity log = top(ConnectionLogActivity.class);
		ViewGroup entries = (ViewGroup) log.findViewById(R.id.log_list);
		until(() -> entries.getChildCount() > 0);

		assertEquals("PZ000002", log.getIntent().getStringExtra("serial"));
		assertEquals(1, entries.getChildCount());
	}
}
