/*
 * Stand-in for FlippableStackView (com.bartoszlipinski.flippablestackview): a ViewPager that shows
 * its pages as a stack (StackPageTransformer) and opens on its last page, so paging goes down to
 * page 0.
 */
package com.bartoszlipinski.flippablestackview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FlippableStackView extends ViewPager
{
	public FlippableStackView(Context context)
	{
		super(context);
	}

	public FlippableStackView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** numberOfStacked: how many pages show behind the current one. */
	public void initStack(int numberOfStacked, StackPageTransformer.Orientation orientation)
	{
		setPageTransformer(false, new StackPageTransformer(numberOfStacked, orientation));
		setOffscreenPageLimit(numberOfStacked + 1);
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		super.setAdapter(adapter);
		if (adapter != null && adapter.getCount() > 0)
		{
			setCurrentItem(adapter.getCount() - 1, false);
		}
	}
}
