package com.elvivio.yueyue.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Holds a ViewPager nested inside an outer one; once the child pager is set, touches that start
 * here stay with it instead of being taken by the outer pager.
 */
public class ViewPagerLayout extends LinearLayout {
	private ViewPager mChildViewPager;

	public ViewPagerLayout(Context context) {
		super(context);
	}

	public ViewPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChild_viewpager(ViewPager childViewPager) {
		mChildViewPager = childViewPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mChildViewPager != null && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
