/*
 * Helpers the screen tests share to open activities and press views. start and tap both idle the
 * main looper, so work posted during setup or during a touch has run before the caller looks at
 * the screen. tap differs from performClick: it goes through the window's touch dispatch, so it
 * fails to reach a view that something else covers.
 */
package com.dorlelia.bagon.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.dorlelia.bagon.CloudClientActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starting the app's screens as their callers do, and the views the tests click. */
public final class Screens {
    /**
     * Never instantiated; the class only holds static helpers.
     */
    private Screens() {
    }

    /** An intent for the screen naming the hub by its serial, as the hub's screens pass it. */
    public static Intent forHub(Class<?> type, String serial) {
        // Uses the application context, since no activity of the caller's exists yet.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("serial", serial);
    }

    /** Creates, starts and resumes the screen, then lets the service binding arrive. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The title bar's action button (OK, APPLY) of a hub screen: the third view of the bar atop the body. */
    public static View titlebarAction(CloudClientActivity activity) {
        ViewGroup body = activity.getContentLayout();
        // Depends on layout order: child 0 of the content layout is the title bar, and child 2 of
        // the bar is its action button, so a change to the bar's layout breaks every caller.
        return ((ViewGroup) body.getChildAt(0)).getChildAt(2);
    }

    /**
     * Taps the middle of the view as a finger does, scrolled into sight first: a touch down and up
     * handed to the screen's window at that point, so whatever lies on top there takes it.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // Asks the parents to bring the whole view into sight at once rather than animated. The
        // idle before lets layout give the view its size, and the idle after lets the scroll land
        // before the position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's middle: a view at (40, 300) that is 200 by 48 is tapped
        // at (140, 324).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well short of a long press, so the pair counts
        // as a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the view posts on the up event before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
