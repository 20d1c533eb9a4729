/*
 * Robolectric shadow that turns the three ZoomButtonsController calls into no-ops. A MapView can
 * therefore build and update its controller while no zoom buttons are built or shown.
 */
package com.dorlelia.bagon.activity;

import android.widget.ZoomButtonsController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * osmdroid's MapView keeps a ZoomButtonsController, whose zoom buttons don't build on the test
 * host; the map screens' tests run without them.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }

    @Implementation
    protected void setVisible(boolean visible) {
    }
}
