/*
 * Shows a row of up to four badge icons: official, sale, VIP and hot. initView adds all four as
 * hidden ImageViews once, at construction. setImagesVisible then shows or hides each one from the
 * matching IcoInfo flag, and the row closes up around hidden badges.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.IcoInfo;

public class IconLinearLayout extends LinearLayout {
	private Context mContext;
	private static final int IMAGE_COUNT = 4;
	private ImageView[] mImages;
	/**
	 * The order must match the slots used in setImagesVisible: 0 official, 1 sale, 2 vip, 3 hot.
	 */
	private int[] mImageSrc = { R.drawable.ic_live_official,
			R.drawable.ic_live_sale, R.drawable.ic_live_vip,
			R.drawable.ic_live_hot, };

	public IconLinearLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public IconLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public IconLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public void initView() {
		mImages = new ImageView[IMAGE_COUNT];
		// One params object is shared by all four views, giving each a 2dp right margin.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, dp2px(2), 0);
		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView view = new ImageView(mContext);
			view.setLayoutParams(params);
			view.setVisibility(View.GONE);
			view.setImageResource(mImageSrc[i]);
			mImages[i] = view;
			addView(view);
		}
	}

	/**
	 * Each flag sets its own slot, so a new call fully replaces the previous state. GONE frees the
	 * space, unlike INVISIBLE.
	 */
	public void setImagesVisible(IcoInfo icoInfo) {
		if (icoInfo.isOfficial()) {
			mImages[0].setVisibility(View.VISIBLE);
		} else {
			mImages[0].setVisibility(View.GONE);
		}
		if (icoInfo.isSale()) {
			mImages[1].setVisibility(View.VISIBLE);
		} else {
			mImages[1].setVisibility(View.GONE);
		}
		if (icoInfo.isVip()) {
			mImages[2].setVisibility(View.VISIBLE);
		} else {
			mImages[2].setVisibility(View.GONE);
		}
		if (icoInfo.isHeat()) {
			mImages[3].setVisibility(View.VISIBLE);
		} else {
			mImages[3].setVisibility(View.GONE);
		}
	}
	
	private int dp2px(int dp){
		// Scales by display density, e.g. 2dp becomes 6px at density 3, truncated toward zero.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}
}
