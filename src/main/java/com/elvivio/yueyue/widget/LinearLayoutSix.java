/*
 * Sizes a linear layout so its height follows its width, and forces that height on the children
 * too.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 高度为宽度六分之一的线性布局
 */
public class LinearLayoutSix extends LinearLayout {
	
	public LinearLayoutSix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutSix(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = ViewAction.measure(widthMeasureSpec);
		if (measuredWidth != 0) {
			// For example, a width of 600 gives 100, with integer division dropping any remainder.
			// A width of zero leaves the specs as given.
			int h = measuredWidth / 6;
			setMeasuredDimension(measuredWidth, h);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
