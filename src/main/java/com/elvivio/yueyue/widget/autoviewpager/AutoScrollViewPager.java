package com.elvivio.yueyue.widget.autoviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that, once startAutoScroll() is called, moves to the next page every interval. With
 * cycle on it goes from the last page back to the first. A touch pauses it until released.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long DEFAULT_INTERVAL = 4000;

	private boolean mAutoScroll;
	private boolean mCycle = true;

	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			postDelayed(this, DEFAULT_INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, DEFAULT_INTERVAL);
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	private void scrollOnce() {
		if (getAdapter() == null || getAdapter().getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next < getAdapter().getCount()) {
			setCurrentItem(next, true);
		} else if (mCycle) {
			setCurrentItem(0, false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mScrollTask);
		} else if (mAutoScroll && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
