package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can blur its bitmap: setBlur(radius) with 0 for sharp. The radius is kept, so an
 * image that arrives later (an async load) is blurred too.
 */
public class BlurImageView extends ImageView {
	private int mBlur;
	private Drawable mOriginal;

	public BlurImageView(Context context) {
		super(context);
	}

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBlur(int radius) {
		if (radius != mBlur) {
			mBlur = radius;
			super.setImageDrawable(blur(mOriginal));
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		mOriginal = drawable;
		super.setImageDrawable(blur(drawable));
	}

	/** Scales the bitmap down by the radius and back up, which smooths it out. */
	private Drawable blur(Drawable drawable) {
		if (mBlur <= 0 || !(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			return drawable;
		}
		Bitmap src = ((BitmapDrawable) drawable).getBitmap();
		Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / mBlur),
				Math.max(1, src.getHeight() / mBlur), true);
		return new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true));
	}
}
