/*
 * Covers the home-screen shortcut widget of hub OW321U39. placeWidget binds action slot 1 to
 * component c1 as a Light labelled Lamp, ties the widget id to the hub, syncs the settings and
 * draws the widget. Presses and deletions only start CloudService with a command extra, so the
 * tests take that intent and run it through the fixture's service by hand. Other tests follow the
 * settings button through TopActivity to WidgetActivity, edit and save the slots, check text
 * contrast, survive a restart, and bind a new widget from the config screen.
 */
package com.dorlelia.bagon.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.TopActivity;
import com.dorlelia.bagon.activity.shortcut.WidgetActivity;
import com.dorlelia.bagon.device.model.SwitchDevice;
import com.dorlelia.bagon.service.ChannelIdStore;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** The home-screen widget of a hub on the cloud stand-in: drawn, pressed, deleted, its settings. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutWidgetTest {
    private HubFixture fixture;
    private Coordinator hub;
    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * Id of the widget created in placeWidget and tied to the hub.
     */
    private int widgetId;

    @Before
    public void placeWidget() throws Exception {
        fixture = new HubFixture();
        hub = fixture.addHub("OW321U39", "1234");
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(ShortcutWidgetProvider.class, R.layout.shortcut_widget);
        // Slot 1 points at component c1 with type Light and label Lamp, which the widget's first
        // button shows.
        hub.setAction("1", "c1", "Light", "Lamp");
        hub.setAppWidgetId(widgetId);
        // The hub's new action and widget id are synced before the provider draws the widget.
        fixture.service.syncSettings();
        // Draws the widget directly, as a system update would.
        new ShortcutWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { widgetId });
        // Drops the service starts made while drawing, so each test's getNextStartedService sees
        // only its own press.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void widgetShowsTheHubsActionAndItsButtonSwitchesThroughTheCloud() throws Exception {
        assertEquals("Lamp", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.action_label_1))
                .getText().toString());
        widgets.getViewFor(widgetId).findViewById(R.id.action_button_1).performClick();
        Intent press = shadowOf(app).getNextStartedService();
        assertEquals("widget_update", press.getStringExtra("command"));
        assertEquals("1", press.getStringExtra("widget_action"));
        // Starting a service does not run it here, so the press is run through onStartCommand by
        // hand.
        fixture.service.onStartCommand(press, 0, 1);
        SwitchDevice lamp = (SwitchDevice) hub.getDevice("c1");
        // The lamp turns on only after the cloud answers, so the test waits on its state.
        HubFixture.await(lamp::isOn);
    }

    @Test
    public void deletingTheWidgetUnbindsItsHub() {
        // The same deleted broadcast the system sends for this widget id.
        new ShortcutWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        Intent delete = shadowOf(app).getNextStartedService();
        assertEquals("widget_delete", delete.getStringExtra("command"));
        fixture.service.onStartCommand(delete, 0, 1);
        // A fresh store loads what the service saved, which must no longer map this widget id to
        // any hub.
        ChannelIdStore saved = new ChannelIdStore(app);
        assertTrue(saved.load());
        assertNull(saved.findByWidget(widgetId));
    }

    @Test
    public void settingsButtonOpensTheWidgetScreenThroughTopActivity() {
        widgets.getViewFor(widgetId).findViewById(R.id.setting_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the serial goes to this app's receiver alone, in an intent no other app can fill in
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the one the settings click just sent.
        Intent setting = sent.get(sent.size() - 1);
        assertEquals(WidgetSettingReceiver.class.getName(), setting.getComponent().getClassName());
        // The PendingIntent of a widget view is kept under the platform's internal
        // pending_intent_tag id and is read from there to check it is immutable.
        int tag = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.android.internal.R$id"), "pending_intent_tag");
        assertTrue(shadowOf((PendingIntent) widgets.getViewFor(widgetId).findViewById(R.id.setting_button).getTag(tag)).isImmutable());
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorlelia.bagon.TopActivity", top.getComponent().getClassName());
        assertEquals("widget", top.getStringExtra("action"));
        assertEquals("OW321U39", top.getStringExtra("serial"));
        // Running TopActivity's own routing shows which screen it opens for the widget action.
        TopActivity route = Robolectric.buildActivity(TopActivity.class, top).setup().get();
        Intent screen = shadowOf(route).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("OW321U39", screen.getStringExtra("serial"));
        // the route does not stay under the screen, so Save does not land on it again
        assertTrue(route.isFinishing());
    }

    @Test
    public void widgetScreenEditsTheHubsActionsAndRedrawsTheWidget() {
        Activity screen = Robolectric.buildActivity(WidgetActivity.class,
                new Intent().putExtra("serial", "OW321U39")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout slots = (LinearLayout) screen.findViewById(R.id.widget_slots);
        // Slots are read by position: child 3 is slot 1's label field, and the spinners at 5 and 6
        // set slot 2, which the asserts then find as component c2 with type Stand.
        EditText label = (EditText) slots.getChildAt(3);
        assertEquals("Lamp", label.getText().toString());
        label.setText("Reading lamp");
        ((Spinner) slots.getChildAt(5)).setSelection(2);
        ((Spinner) slots.getChildAt(6)).setSelection(4);
        // Save writes the hub's actions and redraws the widget before returning, since the asserts
        // follow without any wait.
        screen.findViewById(R.id.widget_save).performClick();

        assertEquals("Reading lamp", hub.getActionLabel("1"));
        assertEquals("c2", hub.getActionComponent("2"));
        assertEquals("Reading lamp", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.action_label_1))
                .getText().toString());
        assertEquals("Stand", hub.getActionType("2"));
        // a Light button and a Stand button are told apart by their colour
        View widget = widgets.getViewFor(widgetId);
        // Each button's drawable is a plain ColorDrawable, so its colour can be read and compared
        // directly.
        int light = ((ColorDrawable) ((ImageView) widget.findViewById(R.id.action_button_1)).getDrawable()).getColor();
        int stand = ((ColorDrawable) ((ImageView) widget.findViewById(R.id.action_button_2)).getDrawable()).getColor();
        assertNotEquals(light, stand);
        assertReadable(slots);
        assertReadable(screen.findViewById(R.id.widget_save));
    }

    /** Each text (a choice, a typed label, a button's word) stands out from the colour behind it. */
    private static void assertReadable(View view) {
        // Walks the whole view tree and checks every TextView leaf; EditText and Button count as
        // TextViews too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertReadable(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            View behind = view;
            // Climbs from the view itself up to the nearest view with a solid colour background,
            // the colour the text sits on.
            while (!(behind.getBackground() instanceof ColorDrawable)) {
                behind = (View) behind.getParent();
            }
            // The contrast ratio is (lighter luminance + 0.05) / (darker + 0.05) and must reach
            // 4.5; white text at 1.0 on black at 0.0 gives 1.05 / 0.05 = 21.
            double text = Color.luminance(((TextView) view).getCurrentTextColor());
            double back = Color.luminance(((ColorDrawable) behind.getBackground()).getColor());
            assertTrue(((TextView) view).getText().toString(),
                    (Math.max(text, back) + 0.05) / (Math.min(text, back) + 0.05) >= 4.5);
        }
    }

    @Test
    public void afterARestartTheWidgetScreenOpensTheHubAndSaveKeepsItsButtons() throws Exception {
        // restart ends and recreates the services, so the widget screen must find the hub again
        // from stored state.
        fixture.restart();
        widgets.getViewFor(widgetId).findViewById(R.id.setting_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TopActivity route = Robolectric.buildActivity(TopActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Activity screen = Robolectric.buildActivity(WidgetActivity.class,
                shadowOf(route).getNextStartedActivity()).setup().get();
        LinearLayout slots = (LinearLayout) screen.findViewById(R.id.widget_slots);
        // After a restart the slots fill in only once the hub is reached, so the test waits for a
        // first child.
        HubFixture.await(() -> slots.getChildCount() > 0);
        // The slot 1 spinner offers four choices and still selects Lamp, as before the restart.
        assertEquals(4, ((Spinner) slots.getChildAt(1)).getCount());
        assertEquals("Lamp", ((Spinner) slots.getChildAt(1)).getSelectedItem());
        screen.findViewById(R.id.widget_save).performClick();

        // Clears the service starts made by saving, so the next started service is the press.
        shadowOf(app).clearStartedServices();
        widgets.getViewFor(widgetId).findViewById(R.id.action_button_1).performClick();
        fixture.service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // The lamp is looked up through the restarted service's coordinator for the serial.
        SwitchDevice lamp = (SwitchDevice) fixture.service.getCoordinator("OW321U39", false).getDevice("c1");
        HubFixture.await(lamp::isOn);
    }

    @Test
    public void configScreenListsTheStoredHubsAndBindsTheChosenOne() {
        // Adds a second hub, PZ000002, and syncs, so the config screen has two stored hubs to
        // list.
        fixture.service.getCoordinator("PZ000002", true);
        fixture.service.syncSettings();
        int newId = widgets.createWidget(ShortcutWidgetProvider.class, R.layout.shortcut_widget);
        Activity config = Robolectric.buildActivity(ShortcutWidgetConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newId)).setup().get();
        // The rows sit two levels inside list_container, and each row's tag is its Coordinator.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) config.findViewById(R.id.list_container))
                .getChildAt(0)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((Coordinator) list.getChildAt(i).getTag()).getSerial().equals("OW321U39")) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        ChannelIdStore saved = new ChannelIdStore(app);
        saved.load();
        assertEquals("OW321U39", saved.findByWidget(newId).getSerial());
        assertEquals("Lamp", ((TextView) widgets.getViewFor(newId).findViewById(R.id.action_label_1))
                .getText().toString());
        // Binding also starts the service with widget_reload.
        assertEquals("widget_reload", shadowOf(app).getNextStartedService().getStringExtra("command"));
    }
}
