/*
 * Shows a caller-supplied array of integers on a non-cyclic wheel found in the given view, with
 * the text size taken from the screen height.
 */
package com.elvivio.yueyue.widget.wheel;

import android.view.View;

import com.elvivio.yueyue.R;

public class NumberWheel {
	private WheelView mWvNumber;
	private View mView;
	private int mScreenHeight;
	private Integer[] mNumbers;

	public NumberWheel(View view, int screenHeight, Integer[] numbers) {
		this.mView = view;
		mScreenHeight = screenHeight;
		mNumbers = numbers;

		mWvNumber = (WheelView) mView.findViewById(R.id.wv_number);
		mWvNumber.setAdapter(new ArrayWheelAdapter<Integer>(mNumbers,
				mNumbers.length));// 设置显示数据
		mWvNumber.setCyclic(false);// 不可循环滚动

		int textSize = 0;
		textSize = (mScreenHeight / 100) * 3;
		mWvNumber.TEXT_SIZE = textSize;
	}

	public int getNumber() {
		// Returns the selected index, not the number at it; with numbers {5, 10, 15} and 10
		// selected, this gives 1.
		return mWvNumber.getCurrentItem();
	}

}
