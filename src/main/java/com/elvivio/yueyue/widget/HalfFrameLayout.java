/*
 * Keeps a frame layout's height at half its measured width and passes that height to children as
 * an exact spec.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HalfFrameLayout extends FrameLayout {

	public HalfFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HalfFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measure = ViewAction.measure(widthMeasureSpec);
		if (measure != 0) {
			// For example, a width of 720 gives 720 * 320 / 640 = 360. A width of zero leaves the
			// incoming specs unchanged.
			int h = measure * 320 / 640;
			setMeasuredDimension(measure, h);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
