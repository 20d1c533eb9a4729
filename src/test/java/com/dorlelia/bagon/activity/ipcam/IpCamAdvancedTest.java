/*
 * Tests the camera's advanced screens against a CameraHub fixture whose camera keeps the settings
 * it receives: the menu into the Wi-Fi scan, joining an open and a secured network, changing the
 * password and resolution, and the timeout dialog. Each test gets a fresh fixture and an intent
 * naming its camera by component_id. Every next screen is built by hand from the intent the
 * previous one recorded, because Robolectric only records started activities. Results are read
 * from the camera's fields after awaiting a reboot or a field change.
 */
package com.dorlelia.bagon.activity.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.activity.Screens;
import com.dorlelia.bagon.service.CameraHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IpCamAdvancedTest {
    private CameraHub fixture;
    private Intent forCamera;

    @Before
    public void setUp() throws Exception {
        fixture = new CameraHub(true);
        // Every advanced screen finds its camera through component_id; tests copy this intent and
        // add extras where needed.
        forCamera = new Intent().putExtra("component_id", fixture.cameraComponentId());
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    /** The advanced menu, once it has connected the camera. */
    private IpCamAdvancedActivity menu() throws Exception {
        IpCamAdvancedActivity menu = Robolectric.buildActivity(IpCamAdvancedActivity.class, forCamera).setup().get();
        // wifiParams is set once the menu has read the camera, so its texts can be checked only
        // after this wait.
        CameraHub.await(() -> menu.wifiParams != null);
        return menu;
    }

    private IpCamAdvancedWifiActivity wifiScreenFromMenu() throws Exception {
        IpCamAdvancedActivity menu = menu();
        // Before the scan, the menu must show the camera's Wi-Fi as off; the Wi-Fi screen is then
        // built from the intent the click recorded.
        assertEquals("off", ((TextView) menu.findViewById(R.id.ipcam_advanced_option1_text2)).getText().toString());
        menu.findViewById(R.id.ipcam_advanced_option1_layout).performClick();
        Intent wifiIntent = shadowOf(menu).getNextStartedActivity();
        IpCamAdvancedWifiActivity wifi = Robolectric.buildActivity(IpCamAdvancedWifiActivity.class, wifiIntent).setup().get();
        // A real tap, so the test fails if something covers the toggle; the scan must then list
        // exactly two networks, which row finds by name.
        Screens.tap(wifi.findViewById(R.id.wifi_toggle));
        CameraHub.await(() -> wifi.scanItemViews.size() == 2);
        return wifi;
    }

    /**
     * Returns the scan row whose SSID text equals ssid. An AssertionError naming the missing
     * network fails the test instead of a later null click.
     */
    private ScanWifiItemView row(IpCamAdvancedWifiActivity wifi, String ssid) {
        for (Object o : wifi.scanItemViews) {
            ScanWifiItemView v = (ScanWifiItemView) o;
            if (((TextView) v.findViewById(R.id.text_ssid)).getText().toString().equals(ssid)) {
                return v;
            }
        }
        throw new AssertionError(ssid);
    }

    @Test
    public void wifiScanListsNetworksAndJoinsAnOpenOne() throws Exception {
        IpCamAdvancedWifiActivity wifi = wifiScreenFromMenu();
        row(wifi, "Garden").performClick();
        // Child 2 of the title bar is its action button, as in Screens.titlebarAction.
        wifi.titlebar.getChildAt(2).performClick();

        // The Wi-Fi fields are read only after the reboot count reaches 1.
        CameraHub.await(() -> fixture.camera.rebootCount == 1);
        assertEquals("Garden", fixture.camera.wifiSsid);
        assertEquals(1, fixture.camera.wifiEnabled);
        assertEquals(6, fixture.camera.wifiChannel);
    }

    @Test
    public void securedNetworkIsJoinedWithItsPassword() throws Exception {
        IpCamAdvancedWifiActivity wifi = wifiScreenFromMenu();
        row(wifi, "Office").performClick();
        wifi.titlebar.getChildAt(2).performClick();
        Intent passwordIntent = shadowOf(wifi).getNextStartedActivity();
        assertEquals("Office", passwordIntent.getStringExtra("ssid"));

        IpCamAdvancedWifiPasswordActivity password = Robolectric.buildActivity(IpCamAdvancedWifiPasswordActivity.class, passwordIntent).setup().get();
        // The password field is used only after the loading layer is GONE.
        CameraHub.await(() -> password.loadingLayout.getVisibility() == View.GONE);
        // an empty password sends nothing and leaves the screen open to taps
        password.passwordInput.setText("x");
        // Going from x to empty fires a text change, so the screen sees an emptied field rather
        // than one that was never touched.
        password.passwordInput.setText("");
        Screens.tap(password.titlebar.getChildAt(2));
        password.passwordInput.setText("office-key");
        Screens.tap(password.titlebar.getChildAt(2));

        CameraHub.await(() -> fixture.camera.rebootCount == 1);
        assertEquals("Office", fixture.camera.wifiSsid);
        assertEquals(3, fixture.camera.wifiAuth);
        assertEquals("office-key", fixture.camera.wifiKey);
    }

    @Test
    public void cameraPasswordChangesOnCameraAndHub() throws Exception {
        IpCamAdvancedActivity menu = menu();
        menu.findViewById(R.id.ipcam_advanced_option2_layout).performClick();
        IpCamAdvancedChangePasswordActivity screen = Robolectric.buildActivity(IpCamAdvancedChangePasswordActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        screen.newPasswordField.setText("n3w");
        // The mismatch error must show as soon as the two fields differ, before any tap.
        screen.confirmPasswordField.setText("n3x");
        TextView mismatch = (TextView) screen.findViewById(R.id.ipcam_advanced_change_password_mismatch);
        assertTrue(mismatch.isShown());
        assertEquals(screen.getString(R.string.change_password_error), mismatch.getText().toString());
        screen.confirmPasswordField.setText("n3w");
        Screens.tap(screen.titlebar.getChildAt(2));

        // The next screen is started only after the save; awaiting it without removing it lets the
        // camera's password be checked, and getNextStartedActivity then takes it.
        CameraHub.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("n3w", fixture.camera.password);
        assertEquals(IpSearchCamEditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resolutionChangeReachesTheCamera() throws Exception {
        IpCamAdvancedChangeResolutionActivity screen = Robolectric.buildActivity(IpCamAdvancedChangeResolutionActivity.class, forCamera).setup().get();
        // This screen hides its loading layer as INVISIBLE, not GONE as the password screen does,
        // so the wait matches this screen's value.
        CameraHub.await(() -> screen.loadingLayout.getVisibility() == View.INVISIBLE);
        screen.findViewById(R.id.ipcam_advanced_resolution_option3_layout).performClick();
        screen.titlebar.getChildAt(2).performClick();

        // Resolution option 3 must reach the camera as resolution 3, and the screen must then
        // start its next activity.
        CameraHub.await(() -> fixture.camera.resolution == 3);
        CameraHub.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void cameraThatDoesNotAnswerEndsInTheTimeoutDialog() throws Exception {
        // The camera is stopped before the screen opens, so none of its requests are answered; the
        // Wi-Fi screen is opened directly with the state extra set instead of through the menu.
        fixture.camera.stop();
        Intent intent = new Intent(forCamera).putExtra("state", true);
        IpCamAdvancedWifiActivity wifi = Robolectric.buildActivity(IpCamAdvancedWifiActivity.class, intent).setup().get();
        CameraHub.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(wifi.getString(R.string.timeout_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must finish the screen and start the edit screen, which the last
        // assertion checks.
        CameraHub.await(wifi::isFinishing);
        assertEquals(IpSearchCamEditActivity.class.getName(), shadowOf(wifi).getNextStartedActivity().getComponent().getClassName());
    }
}
