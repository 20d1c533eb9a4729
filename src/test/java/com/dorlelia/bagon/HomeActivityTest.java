/*
 * Drives HomeActivity for hub OW321U39 under Robolectric against a HubFixture, and checks what it
 * shows and sends. Every test starts from openHome: it registers the hub with the fixture,
 * launches the activity with the serial extra, and waits until the c1 row exists. tearDown then
 * stops the fixture. Rows are found by their view tag, which is the component id, so row, label
 * and tap all depend on HomeActivity tagging rows that way. Cloud round-trips finish later than
 * the action that starts them, so checks on state go through HubFixture.await with a condition
 * rather than a single assertion.
 */
package com.dorlelia.bagon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorlelia.bagon.device.HubDevice;
import com.dorlelia.bagon.device.component.Component;

import org.json.JSONObject;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A hub's home against the cloud stand-in: its devices, control and channel events. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Owns the cloud and hub of one test; created in openHome and stopped in tearDown, so nothing
     * carries over between tests.
     */
    private HubFixture fixture;
    /**
     * The Coordinator that addHub returns; tests read its devices and settings directly to see
     * what the screen changed.
     */
    private Coordinator hub;
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        fixture = new HubFixture();
        hub = fixture.addHub("OW321U39", "1234");
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("serial", "OW321U39")).setup().get();
        // The c1 row appears only once the device list has arrived; without this wait, row would
        // return null and label or tap would throw NullPointerException.
        HubFixture.await(() -> row("c1") != null);
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    private View row(String id) {
        // Searches the list's view tree for the row tagged with the component id; yields null
        // while no such row is shown, which openHome and devIdFocusesThatDevice rely on.
        return home.listView.findViewWithTag(id);
    }

    private String label(String id, int field) {
        // Throws NullPointerException when the row is absent, so callers must already have waited
        // for it.
        return ((TextView) row(id).findViewById(field)).getText().toString();
    }

    /**
     * Clicks the first child of the row's first child, so any change to the nesting of the row
     * layout breaks every tap test.
     */
    private void tap(String id) {
        ((ViewGroup) ((ViewGroup) row(id)).getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void homeListsTheHubsDevicesWithCategoryAndState() {
        // The subtitle reads "<category>: <state>", e.g. "lighting: off" for c1; a dimmer adds its
        // level, as in "lighting: on 60%".
        assertEquals("Lamp", label("c1", R.id.item_title));
        assertEquals("lighting: off", label("c1", R.id.item_subtitle));
        assertEquals("Front door", label("c2", R.id.item_title));
        assertEquals("doorlock: locked", label("c2", R.id.item_subtitle));
    }

    @Test
    public void tappingASwitchTurnsItOnThroughTheCloud() throws Exception {
        // The tap only sends a command; the subtitle changes after the cloud reports the new
        // state, hence the await.
        tap("c1");
        HubFixture.await(() -> label("c1", R.id.item_subtitle).equals("lighting: on"));
    }

    @Test
    public void tappingALockUnlocksItThroughTheCloud() throws Exception {
        tap("c2");
        HubFixture.await(() -> label("c2", R.id.item_subtitle).equals("doorlock: unlocked"));
    }

    @Test
    public void slidingADimmerSetsItsLevelThroughTheCloud() throws Exception {
        // The dimmer row's second child is its SeekBar.
        SeekBar slider = (SeekBar) ((ViewGroup) row("c3")).getChildAt(1);
        // setProgress alone sends nothing; the test then calls the registered listener's
        // onStopTrackingTouch, as the end of a drag would, so the screen sends level 60.
        slider.setProgress(60);
        ((SeekBar.OnSeekBarChangeListener) shadowOf(slider).getOnSeekBarChangeListener()).onStopTrackingTouch(slider);
        HubFixture.await(() -> label("c3", R.id.item_subtitle).equals("lighting: on 60%"));
    }

    @Test
    public void channelEventChangesTheShownState() throws Exception {
        // An event published on the hub's channel with no action on the screen, so the new
        // subtitle can only come from the screen handling channel events.
        fixture.cloud.publish("OW321U39", new JSONObject("{\"component\":{\"id\":\"c1\",\"states\":{\"oper\":\"on\"}}}"));
        HubFixture.await(() -> label("c1", R.id.item_subtitle).equals("lighting: on"));
    }

    /** Long-presses a device and picks an entry of its menu. */
    private void menu(String id, int entry) {
        // The long click comes first so the selection applies to this row's device; RoboMenuItem
        // carries only the entry number as its item id.
        row(id).performLongClick();
        home.onContextItemSelected(new RoboMenuItem(entry));
    }

    /** Fills the open dialog's fields and presses OK. */
    private void fillAndConfirm(String... values) {
        // Fields are filled by position among the form's children, so values must follow the order
        // of the dialog's EditTexts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.getChildAt(i)).setText(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private HubDevice lampDevice() {
        // The cast assumes c1 is a Component; getDevice gives the HubDevice whose name,
        // description and configuration the tests read.
        return ((Component) hub.getDevice("c1")).getDevice();
    }

    @Test
    public void editingADeviceRenamesAndDescribesItOnTheCloud() throws Exception {
        menu("c1", ActionMenuItem.EDIT.ordinal());
        fillAndConfirm("Reading lamp", "by the window");
        // The screen changes the cloud, but the local device learns of it only through
        // requestDeviceInfo. Each round of the await refreshes the info and checks the name, so it
        // passes once the cloud holds "Reading lamp".
        HubFixture.await(() -> {
            try {
                assertEquals("ok", fixture.call(hub::requestDeviceInfo));
            } catch (Exception e) {
                // Wrapped so the condition lambda throws no checked exception; a failed request
                // fails the test at once.
                throw new AssertionError(e);
            }
            return lampDevice().getName().equals("Reading lamp");
        });
        // Checked only after the name matched, since the same refresh brought the description.
        assertEquals("by the window", lampDevice().getDescription());
    }

    @Test
    public void configurationIsReadAndChangedOnTheCloud() throws Exception {
        // The entry right after SYNC_USERCODE is the configuration entry, so this depends on the
        // order of ActionMenuItem.
        menu("c1", ActionMenuItem.SYNC_USERCODE.ordinal() + 1);
        // The configuration dialog appears only after its data has been read, so both the dialog
        // and its view must exist before fillAndConfirm touches it.
        HubFixture.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null);
        fillAndConfirm("0");
        HubFixture.await(() -> {
            try {
                // fetchConfig reloads the configuration into the local device before led is read.
                assertEquals("ok", fixture.call(lampDevice()::fetchConfig));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return lampDevice().getConfigParam("led").getValue().equals("0");
        });
    }

    @Test
    public void deletingADeviceDestroysItOnTheCloud() throws Exception {
        // Captured before the delete, because lampDevice looks c1 up again and that lookup may
        // fail once c1 is gone.
        HubDevice lamp = lampDevice();
        menu("c1", ActionMenuItem.DELETE.ordinal());
        HubFixture.await(() -> {
            try {
                // Repeats until a fetch on the captured device yields "error:no such device", i.e.
                // the cloud has destroyed it.
                return fixture.call(lamp::fetchConfig).equals("error:no such device");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void sceneMessagesOfADevicesComponentsReachTheSceneHost() throws Exception {
        // TRIGGER stores an item for this component in the hub's "scene" setting, a JSON object
        // keyed by item id, starting at "1".
        menu("c1", ActionMenuItem.TRIGGER.ordinal());
        HubFixture.await(() -> !hub.getSetting("scene").isEmpty());
        JSONObject item = new JSONObject(hub.getSetting("scene")).getJSONObject("1");
        assertEquals("component", item.getString("type"));
        assertEquals("c1", item.getString("component_id"));
        assertEquals("off", item.getJSONObject("states").getString("oper"));

        // After the lamp is turned on, a second TRIGGER must update the same item rather than add
        // one: the states hold oper on and the object still has one key.
        tap("c1");
        HubFixture.await(() -> label("c1", R.id.item_subtitle).equals("lighting: on"));
        menu("c1", ActionMenuItem.TRIGGER.ordinal());
        HubFixture.await(() -> hub.getSetting("scene").contains("\"oper\":\"on\""));
        assertEquals(1, new JSONObject(hub.getSetting("scene")).length());
    }

    @Test
    public void aStoredSceneItemWithoutStatesIsUpdated() throws Exception {
        // A stored item lacking states is completed from the device's current state (oper off) and
        // stays the only item.
        hub.setSetting("scene", "{\"1\":{\"id\":\"1\",\"type\":\"component\",\"component_id\":\"c1\",\"group\":0}}");
        menu("c1", ActionMenuItem.TRIGGER.ordinal());
        HubFixture.await(() -> hub.getSetting("scene").contains("\"oper\":\"off\""));
        assertEquals(1, new JSONObject(hub.getSetting("scene")).length());
    }

    @Test
    public void menuOpensTheHubsSettingsAndCameras() {
        // Item ids map to screens: 1 TileSettingActivity with the serial, 2 IpCamActivity, and 4,
        // 5, 6 the three settings screens listed below.
        shadowOf(home).clickMenuItem(1);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("com.dorlelia.bagon.activity.setting.TileSettingActivity", settings.getComponent().getClassName());
        assertEquals("OW321U39", settings.getStringExtra("serial"));
        shadowOf(home).clickMenuItem(2);
        assertEquals("com.dorlelia.bagon.activity.ipcam.IpCamActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String[] settingScreens = {"PasscodeChangeActivity", "NameDescLocationEditActivity", "UpgradeConfirmActivity"};
        for (int i = 0; i < settingScreens.length; i++) {
            // getNextStartedActivity consumes each recorded start, so every assertion sees the
            // intent of the click just made.
            shadowOf(home).clickMenuItem(4 + i);
            assertEquals("com.dorlelia.bagon.activity.setting." + settingScreens[i],
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void devIdFocusesThatDevice() throws Exception {
        // Replaces the home from openHome with one started with dev_id c2 and action
        // unchecked_noti.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("serial", "OW321U39")
                .putExtra("dev_id", "c2").putExtra("action", "unchecked_noti")).setup().get();
        HubFixture.await(() -> row("c2") != null);
        // The focused row gets a ColorDrawable in the doorlock category's accent color; other rows
        // keep no background.
        assertEquals(DeviceCategory.DOORLOCK.getAccentColor(),
                ((android.graphics.drawable.ColorDrawable) row("c2").getBackground()).getColor());
        assertEquals(null, row("c1").getBackground());
    }

    @Test
    public void topActivityHomeRouteOpensTheHomeOfAReadyHub() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class,
                new Intent().putExtra("action", "home").putExtra("serial", "OW321U39")).setup().get();
        // Idling the main looper runs the work TopActivity posted, so its start of HomeActivity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OW321U39", next.getStringExtra("serial"));
    }
}
