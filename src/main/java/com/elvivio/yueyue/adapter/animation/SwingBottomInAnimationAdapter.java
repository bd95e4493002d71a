/*
 * Wraps another BaseAdapter, forwarding count, items, ids, view types and data observers to it,
 * and slides rows up as getView returns them. mLastAnimated holds the highest position animated so
 * far, so each position animates once, going down the list. setListView must be called first: the
 * slide distance comes from the list's height, and without a list nothing animates.
 */
package com.elvivio.yueyue.adapter.animation;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.ObjectAnimator;

/** Wraps a list adapter so that each row shown for the first time swings in from below. */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

	private final BaseAdapter mAdapter;
	private ListView mListView;
	/**
	 * Starting at -1 lets position 0 count as new.
	 */
	private int mLastAnimated = -1;

	public SwingBottomInAnimationAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers sit on the wrapped adapter, so its notifyDataSetChanged reaches the list
		// directly.
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mAdapter.getView(position, convertView, parent);
		// Example: in an 800 px list a new row starts 400 px low and slides to 0 in 300 ms;
		// scrolling back to positions at or below mLastAnimated shows rows without animation.
		if (position > mLastAnimated && mListView != null) {
			mLastAnimated = position;
			ObjectAnimator.ofFloat(view, "translationY", mListView.getHeight() / 2f, 0).setDuration(300).start();
		}
		return view;
	}
}
