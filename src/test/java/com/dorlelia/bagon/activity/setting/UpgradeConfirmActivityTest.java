/*
 * Checks the firmware upgrade confirm screen for hub OW321U39. setUp publishes a prizm device with
 * version 2.1.7 through the cloud and waits for the hub to list it, so the screen has a version to
 * show. The test opens the screen twice: it closes with RESULT_OK through the confirm button and
 * with RESULT_CANCELED through the cancel button.
 */
package com.dorlelia.bagon.activity.setting;

import static com.dorlelia.bagon.activity.Screens.forHub;
import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.model.DeviceType;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeConfirmActivityTest {
    private HubFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new HubFixture();
        Coordinator hub = cloud.addHub("OW321U39", "1234");
        // Pushes the hub's own device record, with version 2.1.7, through the cloud to the app.
        cloud.cloud.publish("OW321U39", new JSONObject().put("device", new JSONObject().put("id", "hub")
                .put("name", "Prizm").put("type", "prizm").put("version", "2.1.7")));
        // The record arrives asynchronously, so no screen opens until the hub holds exactly one
        // PRIZM device.
        HubFixture.await(() -> hub.getDevices(DeviceType.PRIZM).size() == 1);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void showsTheHubFirmwareAndClosesWithTheChoice() throws Exception {
        UpgradeConfirmActivity upgrade = start(UpgradeConfirmActivity.class, forHub(UpgradeConfirmActivity.class, "OW321U39"));
        String message = ((TextView) upgrade.findViewById(R.id.upgrade_message)).getText().toString();
        // The message is passed as the assertion text, so a failure shows what was displayed.
        assertTrue(message, message.contains("2.1.7"));
        upgrade.findViewById(R.id.upgrade_confirm_button).performClick();
        assertTrue(upgrade.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());

        // A separate screen instance checks the cancel path against the same hub.
        UpgradeConfirmActivity cancelled = start(UpgradeConfirmActivity.class, forHub(UpgradeConfirmActivity.class, "OW321U39"));
        cancelled.findViewById(R.id.upgrade_cancel_button).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
