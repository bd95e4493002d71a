/*
 * Pages through a list of views built beforehand. Each view is moved into the pager when its page
 * is created and removed on destroy. setViews replaces the whole list and tells the pager to
 * refresh.
 */
package com.elvivio.yueyue.adapter;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** A pager over a list of ready views. */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Starts empty, so the no-argument constructor gives zero pages until setViews is called.
	 */
	private List<View> mViews = new ArrayList<View>();

	public ViewPagerAdapter() {
	}

	public ViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	public void setViews(List<View> views) {
		mViews = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can have only one parent, and addView throws if the view is still attached
		// elsewhere, so it is detached from any old parent first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
