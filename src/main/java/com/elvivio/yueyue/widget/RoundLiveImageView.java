/*
 * Image view that rounds every non-null bitmap passed to setImageBitmap through
 * BitmapHelper.fillet with fixed arguments.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvivio.yueyue.common.BitmapHelper;

public class RoundLiveImageView extends ImageView {
	private Context mContext;
	
	public RoundLiveImageView(Context context) {
		super(context);
		mContext = context;
	}

	public RoundLiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public RoundLiveImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			// Only bitmaps set through this method are processed; other image setters are not
			// overridden here.
			super.setImageBitmap(BitmapHelper.fillet(547120, bm, 50));
		} else {
			// A null bitmap is passed straight on, which clears the image.
			super.setImageBitmap(bm);
		}
	}
}
