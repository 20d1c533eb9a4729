package com.dorlelia.bagon.activity.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorlelia.bagon.R;
import com.dorlelia.bagon.activity.Screens;
import com.dorlelia.bagon.device.model.IpCamDevice;
import com.dorlelia.bagon.service.CameraHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpCamEditTest {
    private CameraHub fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new CameraHub(true);
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void testConnectionShowsAStreamedFrameAndTheEditIsSaved() throws Exception {
        Intent intent = new Intent().putExtra("component_id", fixture.cameraComponentId());
        IpSearchCamEditActivity edit = Robolectric.buildActivity(IpSearchCamEditActivity.class, intent).setup().get();
        CameraHub.await(() -> edit.rtpSource != null);
        assertEquals("Porch", edit.nameEdit.getText().toString());

        // a real tap: nothing covers the form while no request runs
        Screens.tap(edit.findViewById(R.id.ipcam_manual_add_droidcam_test_layout));
        ImageView preview = (ImageView) edit.findViewById(R.id.ipcam_manual_add_droidcam_logo);
        CameraHub.await(() -> preview.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        edit.nameEdit.setText("Front porch");
        edit.userEdit.setText("viewer");
        CameraHub.await(() -> edit.titlebar.isActionEnabled());
        edit.titlebar.getChildAt(2).performClick();
        Intent saveIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals("Front porch", saveIntent.getStringExtra("name"));
        RequestIpSearchCamEditActivity save = Robolectric.buildActivity(RequestIpSearchCamEditActivity.class, saveIntent).setup().get();
        CameraHub.await(() -> edit.isFinishing());
        assertEquals(save.getString(R.string.ads_done_mac_settings), save.statusText.getText().toString());
        assertTrue(save.statusText.isShown());
        assertTrue(save.retryButton.isShown());
        assertEquals(save.getString(R.string.ok), save.retryButton.getText().toString());
        assertTrue(!save.busy);
        assertEquals("viewer", ((IpCamDevice) fixture.hub.getComponent(fixture.cameraComponentId())).getUsername());
    }
}
