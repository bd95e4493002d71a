/*
 * Shows a string array on a wheel found in the given view; the wheel starts cyclic, and its text
 * size comes from the screen height, as in the other wheels.
 */
package com.elvivio.yueyue.widget.wheel;

import android.view.View;

import com.elvivio.yueyue.R;

public class StringWheel {
	private WheelView mWvString;
	private View mView;
	private int mScreenHeight;
	private String[] mStrings;

	public StringWheel(View view, int screenHeight, String[] strings,
			int current) {
		this.mView = view;
		mScreenHeight = screenHeight;
		mStrings = strings;

		mWvString = (WheelView) mView.findViewById(R.id.wv_string);
		mWvString.setAdapter(new ArrayWheelAdapter<String>(mStrings, mStrings.length));// 设置显示数据
		mWvString.setCyclic(true);// 可循环滚动

		int textSize = 0;
		// A height of 1280 gives (1280 / 100) * 3 = 36.
		textSize = (mScreenHeight / 100) * 3;
		mWvString.TEXT_SIZE = textSize;
		// current is an index into strings, applied after the adapter is in place.
		mWvString.setCurrentItem(current);
	}

	public void setCyclic(boolean enble) {
		mWvString.setCyclic(enble);
	}

	/**
	 * Returns the selected index into the strings array, not the string itself.
	 */
	public int getItem() {
		return mWvString.getCurrentItem();
	}

}
