/*
 * Every constructor attaches a PagerSnapHelper, so flings settle on one item. mCurrentPosition
 * holds the adapter position of the page last settled on or jumped to. Both scrollToPosition and
 * the idle scroll state feed setCurrentPosition, which is the only place the field changes. It
 * notifies each registered listener, in the order added, with the old and new positions.
 */
package com.elvivio.yueyue.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that snaps to one page at a time and tells its listeners when the page under the
 * centre changes.
 */
public class RecyclerViewPager extends RecyclerView {

	public interface OnPageChangedListener {
		void OnPageChanged(int oldPosition, int newPosition);
	}

	private PagerSnapHelper mSnapHelper = new PagerSnapHelper();
	private List<OnPageChangedListener> mListeners = new ArrayList<OnPageChangedListener>();
	/**
	 * Starts at 0, so settling on or jumping to position 0 first reports nothing.
	 */
	private int mCurrentPosition;

	public RecyclerViewPager(Context context) {
		super(context);
		mSnapHelper.attachToRecyclerView(this);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSnapHelper.attachToRecyclerView(this);
	}

	public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSnapHelper.attachToRecyclerView(this);
	}

	public void addOnPageChangedListener(OnPageChangedListener listener) {
		mListeners.add(listener);
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	@Override
	public void scrollToPosition(int position) {
		super.scrollToPosition(position);
		setCurrentPosition(position);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Read only at rest, so a swipe reports the page it settled on and not one it passed while
		// dragging.
		if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
			View snap = mSnapHelper.findSnapView(getLayoutManager());
			if (snap != null) {
				setCurrentPosition(getChildAdapterPosition(snap));
			}
		}
	}

	private void setCurrentPosition(int position) {
		// NO_POSITION (a snap view not yet bound to an adapter position) and a repeat of the
		// current page are dropped, so listeners never get equal old and new values.
		if (position == NO_POSITION || position == mCurrentPosition) {
			return;
		}
		int old = mCurrentPosition;
		mCurrentPosition = position;
		for (OnPageChangedListener listener : mListeners) {
			listener.OnPageChanged(old, position);
		}
	}
}
