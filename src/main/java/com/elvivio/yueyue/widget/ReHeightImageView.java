/*
 * Sizes itself from its drawable's intrinsic size so the view's box matches the image's aspect
 * ratio.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the full width it is given and a height that keeps the image's aspect
 * ratio.
 */
public class ReHeightImageView extends ImageView {

	public ReHeightImageView(Context context) {
		super(context);
	}

	public ReHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReHeightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Normal measuring applies when there is no drawable, its width is unknown, or no width is
		// offered.
		if (d == null || d.getIntrinsicWidth() <= 0 || width == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Height is width times the image's height over its width, in integer math: a 400x300
		// image in 720 px gives 540 px; the incoming height spec is ignored.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
