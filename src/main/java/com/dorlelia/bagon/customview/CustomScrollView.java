/*
 * Forwards ScrollView's protected onScrollChanged to one optional listener, after the base class
 * has handled the scroll, and adds stopScrolling.
 */
package com.dorlelia.bagon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to one listener and can be stopped, e.g. in onPause.
 */
public class CustomScrollView extends ScrollView {

	/** Told of every scroll change. */
	public interface ScrollViewListener {
		void onScrollChanged(CustomScrollView view, int x, int y, int oldX, int oldY);
	}

	private ScrollViewListener scrollViewListener;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** null stops the reports. */
	public void setScrollViewListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	/** Ends a fling where it is. */
	public void stopScrolling() {
		smoothScrollBy(0, 0);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		// super runs first, so the view's own scroll handling is done before the listener hears of
		// it.
		super.onScrollChanged(x, y, oldX, oldY);
		// With no listener set, scrolling still works and only the report is skipped.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}
}
