/*
 * Checks the tile settings screen of hub OW321U39. Choices made in its energy and camera dialogs
 * must be stored as the hub settings energy_tile and cam_tile and shown again when the screen
 * reopens. On a fixed 360dp by 640dp screen, the title bar and tiles must span the full width with
 * no icon overlapping its label. The choice test first adds a camera through the cloud, since the
 * camera dialog lists the hub's IP cameras.
 */
package com.dorlelia.bagon.activity.setting;

import static com.dorlelia.bagon.activity.Screens.forHub;
import static com.dorlelia.bagon.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dorlelia.bagon.R;
import com.dorlelia.bagon.device.model.Component;
import com.dorlelia.bagon.model.DeviceKind;
import com.dorlelia.bagon.service.Coordinator;
import com.dorlelia.bagon.service.HubFixture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TileSettingActivityTest {
    private HubFixture cloud;
    private Coordinator hub;

    @Before
    public void setUp() throws Exception {
        cloud = new HubFixture();
        hub = cloud.addHub("OW321U39", "1234");
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    /**
     * Reads the text of the TextView with that id, such as a tile's current value.
     */
    private static String label(TileSettingActivity tiles, int id) {
        return ((TextView) tiles.findViewById(id)).getText().toString();
    }

    @Test
    public void tileChoicesAreStoredAsHubSettingsAndShownAgain() throws Exception {
        assertEquals("ok", cloud.call(cb -> hub.addIpCam("admin", "pw", "C7824", "127.0.0.1", "81", "Porch", "",
                "key", false, cb)));
        // addIpCam is answered before the hub's device list updates, so the test waits for the
        // camera to appear there.
        HubFixture.await(() -> hub.getDevices(DeviceKind.IPCAM).size() == 1);
        Component camera = (Component) hub.getDevices(DeviceKind.IPCAM).get(0);

        TileSettingActivity tiles = start(TileSettingActivity.class, forHub(TileSettingActivity.class, "OW321U39"));
        assertEquals(tiles.getString(R.string.energy_tile_t), label(tiles, R.id.energy_tile_value));
        // With no camera chosen yet, the camera tile shows two dashes.
        assertEquals("--", label(tiles, R.id.camera_tile_value));

        tiles.findViewById(R.id.energy_tile).performClick();
        // Item 1 of the energy dialog is the choice stored as m and shown with energy_tile_m.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tiles.findViewById(R.id.camera_tile).performClick();
        // Item 0 of the camera dialog is the only camera, so its component id becomes cam_tile.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("m", hub.getSetting("energy_tile"));
        assertEquals(camera.getId(), hub.getSetting("cam_tile"));

        // A second screen reads the settings back from the hub, showing the choices outlive the
        // first activity.
        TileSettingActivity again = start(TileSettingActivity.class, forHub(TileSettingActivity.class, "OW321U39"));
        assertEquals(again.getString(R.string.energy_tile_m), label(again, R.id.energy_tile_value));
        assertEquals("Porch", label(again, R.id.camera_tile_value));
    }

    /**
     * The fixed 360dp-wide xxhdpi screen gives a definite pixel width to compare the views
     * against.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void titleBarAndTilesSpanTheScreenAndNoIconCoversItsLabel() {
        TileSettingActivity tiles = start(TileSettingActivity.class, forHub(TileSettingActivity.class, "OW321U39"));
        int width = tiles.getResources().getDisplayMetrics().widthPixels;
        ViewGroup body = tiles.getContentLayout();
        // The content layout's first child and the energy tile must each be exactly the display
        // width.
        assertEquals(width, body.getChildAt(0).getWidth());
        assertEquals(width, tiles.findViewById(R.id.energy_tile).getWidth());

        int[][] iconAndLabel = {{R.id.energy_tile_icon, R.id.energy_tile_label}, {R.id.second_tile_icon, R.id.second_tile_label},
                {R.id.camera_tile_icon, R.id.camera_tile_label}, {R.id.fourth_tile_icon, R.id.fourth_tile_label}};
        for (int[] pair : iconAndLabel) {
            View icon = tiles.findViewById(pair[0]);
            // Each icon must be laid out with a nonzero width and end at or before its label's
            // left edge.
            assertTrue(icon.getWidth() > 0 && icon.getRight() <= tiles.findViewById(pair[1]).getLeft());
        }
    }
}
