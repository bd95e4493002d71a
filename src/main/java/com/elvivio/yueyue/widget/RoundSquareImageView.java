/*
 * Image view that gives each non-null bitmap passed to setImageBitmap rounded corners whose radius
 * scales with the bitmap's width.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvivio.yueyue.common.BitmapHelper;

public class RoundSquareImageView extends ImageView {
	public RoundSquareImageView(Context context) {
		super(context);
	}

	public RoundSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			// The radius is a fifteenth of the width in integer division: a 300 px wide bitmap
			// gets 20, and anything narrower than 15 px gets 0.
			super.setImageBitmap(BitmapHelper.toRoundCorner(bm, bm.getWidth() / 15));
		} else {
			super.setImageBitmap(bm);
		}
	}
}
